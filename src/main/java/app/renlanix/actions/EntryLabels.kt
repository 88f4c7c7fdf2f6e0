/*
 * Holds the shared row composables of the entry, recent-database and merged-change lists. FieldRow
 * is the core: a label over a value, with an optional click and trailing buttons. LabeledField,
 * DetailRow, q and SecretField adapt it for callers that pass a Composer, a changed mask and a
 * defaults bitmask, turning set bits into default arguments before calling it. RecentDatabaseRow,
 * StatusLine and ChangedItemRow draw through ListRow or a plain Row, and formatDate gives entry
 * dates one shared format.
 */
package app.renlanix.actions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import m2.composeWith
import java.time.Instant
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.content.ListRow
import app.content.SymbolIcon
import app.content.SymbolIconButton
import app.renlanix.tasks2.RecentDatabase
import app.theme.LocalKmColors
import tech.renlanix.android.R
import java.text.DateFormat
import java.util.Date

/** Rows and labels of the entry, database and change lists, as the compiled-form pieces call them. */
object EntryLabels {
    /** The favourites section's title row in the vault list, and the title of the entries after it. */
    val sectionHeader: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.filter_favorites)) }
    /**
     * Both headers are composable values, not functions. They are emitted as lazy items around the
     * favourites.
     */
    val sectionFooter: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.section_all_entries)) }

    /**
     * A recent database: its name, where it is and when it was last opened; [open] marks the one
     * open now, [biometric] one that unlocks with biometrics. A tap runs [onClick], the remove
     * button [onDismiss].
     */
    @JvmStatic
    @Composable
    fun RecentDatabaseRow(recent: RecentDatabase, open: Boolean, biometric: Boolean, onClick: () -> Any?, onDismiss: () -> Any?) {
        val colors = LocalKmColors.current
        // A source that is empty or only whitespace is replaced by the device label.
        val source = recent.source.ifBlank { stringResource(R.string.source_device) }
        // The subtitle is the source, a middle dot, then lastOpened, read as epoch milliseconds,
        // in the medium date form. open sets both the icon and the highlight.
        ListRow(
            recent.name,
            Modifier.fillMaxWidth().testTag("databases.recent"),
            icon = if (open) "\ue898" else "\ue2c7",
            subtitle = source + " · " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(recent.lastOpened)),
            highlighted = open,
            onClick = { onClick() },
        ) {
            Row {
                // The biometric icon appears only when biometric is true; the remove button is
                // always there.
                if (biometric) SymbolIcon("\ue90d", color = colors.textTertiary)
                SymbolIconButton("\ue5cd", stringResource(R.string.action_remove), { onDismiss() }, tint = colors.textTertiary)
            }
        }
    }

    /** An entry's date in the medium date and short time form; null for none. */
    @JvmStatic
    fun formatDate(instant: Instant?): String? =
        instant?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date.from(it)) }

    /** EntryDetails.copyToClipboard as VaultActionLambda's OTP copy (kind 2) calls it. */
    @JvmStatic
    fun copyFieldValue(
        app: tech.renlanix.android.RenlaNixApp, scope: kotlinx.coroutines.CoroutineScope, snackbars: app.content.DialogState, context: android.content.Context,
        favoriteIds: androidx.compose.runtime.State<*>, entry: app.vault.VaultEntry, labelType: String, params: String, isOtp: Boolean,
    ) = EntryDetails.copyToClipboard(app, scope, snackbars, context, favoriteIds, entry, labelType, params, isOtp)

    /** A line with the glyph [icon] and [text] in [color] (an entry's expiry, a broken reference). */
    @JvmStatic
    @JvmName("StatusLine")
    fun StatusLine(icon: String, text: String, color: Color, composer: Composer, changed: Int) = composeWith(composer) {
        // The icon and text sit 8 dp apart, centred vertically, with 4 dp of padding above and
        // below.
        Row(Modifier.padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            SymbolIcon(icon, color = color)
            Text(text, color = color, style = TextStyles.caption)
        }
    }

    /**
     * A field of the entry: [label] over [value] (in [color], mono where [mono]); a tap runs [onClick]
     * (the copy). [trailing] holds the row's buttons.
     */
    @Composable
    fun FieldRow(label: String, value: String, mono: Boolean, color: Color, onClick: (() -> Unit)?, testTag: String?, trailing: (@Composable RowScope.() -> Unit)?) {
        val colors = LocalKmColors.current
        // clickable is added only when onClick is non-null, so a row without an action gets no
        // click handling or ripple.
        Row(
            Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes the text column take all the width left over, which pushes the
            // trailing buttons to the end.
            Column(Modifier.weight(1f)) {
                Text(label, color = colors.textSecondary, style = TextStyles.footnote)
                // The test tag goes on the value text only. Color.Unspecified falls back to the
                // theme's primary text colour.
                Text(
                    value, if (testTag != null) Modifier.testTag(testTag) else Modifier, color = if (color == Color.Unspecified) colors.textPrimary else color,
                    style = if (mono) TextStyles.mono else TextStyles.body,
                )
            }
            // The trailing content runs in the row's scope after the text column, so it is drawn
            // at the end of the row.
            trailing?.invoke(this)
        }
    }

    /** FieldRow as the compiled-form rows call it, under its names LabeledField, DetailRow and q; bits of [defaults] leave an argument at its default. */
    @JvmStatic
    fun LabeledField(label: String, value: String, mono: Boolean, color: Any?, onClick: Function0<*>?, testTag: String?, trailing: Any?, composer: Composer, changed: Int, defaults: Int) =
        composeWith(composer) {
            // The defaults bits each reset one argument: 4 turns mono off, 8 or a colour of 0L
            // gives Color.Unspecified, 32 drops the test tag and 64 drops the trailing content.
            // For example, defaults of 72 (64 + 8) gives the theme colour and no buttons.
            @Suppress("UNCHECKED_CAST")
            FieldRow(
                label, value, defaults and 4 == 0 && mono, if (defaults and 8 != 0 || color == 0L) Color.Unspecified else f3.colorOf(color),
                onClick?.let { { it() } }, if (defaults and 32 != 0) null else testTag,
                (if (defaults and 64 != 0) null else trailing)?.let { content ->
                    {
                        // The trailing content can arrive as a ComposableLambda or as a plain
                        // Function3. Both are invoked with the row scope, the current composer and
                        // a changed mask of 0.
                        if (content is ComposableLambda) content.invoke(this, currentComposer, 0)
                        else (content as Function3<RowScope, Composer, Int, Any?>)(this, currentComposer, 0)
                    }
                },
            )
        }

    /**
     * Same forwarding as LabeledField, under another name.
     */
    @JvmStatic
    fun DetailRow(label: String, value: String, mono: Boolean, color: Any?, onClick: Function0<*>?, testTag: String?, trailing: Any?, composer: Composer, changed: Int, defaults: Int) =
        LabeledField(label, value, mono, color, onClick, testTag, trailing, composer, changed, defaults)

    /**
     * Same forwarding as LabeledField, under another name.
     */
    @JvmStatic
    fun q(label: String, value: String, mono: Boolean, color: Any?, onClick: Function0<*>?, testTag: String?, trailing: Any?, composer: Composer, changed: Int, defaults: Int) =
        LabeledField(label, value, mono, color, onClick, testTag, trailing, composer, changed, defaults)

    /**
     * A secret field: hidden until its eye button shows it ([shown] is how it reads then, the value
     * itself when null); mono where [mono] or for a [password]. A tap on the row runs [onCopy].
     */
    @JvmStatic
    fun SecretField(
        label: String, value: String, shown: String?, mono: Boolean, password: Boolean, onCopy: Function0<*>?, testTag: String?,
        composer: Composer, changed: Int, defaults: Int,
    ) = composeWith(composer) {
        // Each row keeps its own reveal flag. It starts hidden and resets whenever the row leaves
        // composition.
        val revealed = remember { mutableStateOf(false) }
        // The button's description follows the flag, so it always names the action the next tap
        // will take.
        val description = stringResource(if (revealed.value) R.string.action_hide_password else R.string.action_show_password)
        // While hidden, the value is replaced by eight bullets whatever its length. Once revealed,
        // shown is used unless bit 4 is set, falling back to value when null. Mono applies only
        // when revealed: bit 8 turns off mono and bit 16 turns off password. For example, password
        // true, mono false and defaults 16 gives body text. Bit 64 drops the test tag.
        FieldRow(
            label, if (revealed.value) (if (defaults and 4 != 0) null else shown) ?: value else "•".repeat(8),
            revealed.value && (defaults and 8 == 0 && mono || defaults and 16 == 0 && password), Color.Unspecified,
            onCopy?.let { { it() } }, if (defaults and 64 != 0) null else testTag,
        ) {
            // The icon switches with the flag, and a tap flips it.
            SymbolIconButton(if (revealed.value) "\ue8f5" else "\ue8f4", description, { revealed.value = !revealed.value })
        }
    }

    /** A merged change in the changes list: its title over where it is. */
    @JvmStatic
    fun ChangedItemRow(change: app.merge.ChangedItem, index: Int, composer: Composer, changed: Int) = composeWith(composer) {
        // The icon depends on isGroup. The group path's names are joined with a separator into the
        // subtitle.
        ListRow(change.title, Modifier.fillMaxWidth(), icon = if (change.isGroup) "\ue2c7" else "\ue897", subtitle = change.groupPath.joinToString(" \u203a "))
    }
}

