/*
 * Draws the templates-group row of the database settings as an icon chip. The chip shows the
 * group's name, or the "none" string when there is no group or the group has no name. It drives
 * the Composer directly: a replace group wraps the choice of value, and the click action built by
 * SettingsStateReset over the settings state is stored once in the composition slot.
 */
package app.renlanix.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.content.IconChip
import app.vault.GroupNode
import res.StringResources
import tech.renlanix.android.R

/**
 * The templates group row of the database settings; a tap sets [settings] to open the picker
 * (SwitchLambdaRest's kind 8, moved here under the name DatabaseFormContent calls).
 */
@Composable
fun EntryTypesSection(group: GroupNode?, settings: MutableState<Boolean>) {
    val composer = currentComposer
    // The label is looked up before either replace group is opened, so it stays outside the
    // branch-dependent groups.
    val label = StringResources.stringOf(R.string.db_templates_group, composer)
    val groupName = group?.name
    val value = if (groupName != null) {
        // Each branch opens a group with its own key, so switching between a named
        // and an unnamed group is seen as different content. The endGroup below
        // closes whichever one was opened.
        composer.startReplaceGroup(1715301521)
        groupName
    } else {
        composer.startReplaceGroup(1715301986)
        StringResources.stringOf(R.string.db_templates_none, composer)
    }
    composer.endReplaceGroup()
    val mod = Modifier.testTag("db.templates")
    // rememberedValue reads the slot at this position. Composer.Empty appears only when the slot
    // has never been written, so the action is built and stored on the first composition alone.
    var lambda = composer.rememberedValue()
    // The open action is remembered without a changed check, so it keeps the
    // first settings cell seen at this position.
    if ((lambda === Composer.Empty)) {
        lambda = SettingsStateReset(settings, 2)
        composer.updateRememberedValue(lambda)
    }
    IconChip(label, mod, "\ue873", null, value, 0L, 0L, true, lambda as () -> Any?, null, composer, 113246640, 616)
}
