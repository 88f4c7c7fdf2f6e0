package app.renlanix.actions

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.renlanix.components.KmDivider
import app.renlanix.components.SystemBrightness
import app.renlanix.tasks2.AppSettings
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun GeneralSettingsGroup(
    themes: List<SelectionOption>,
    languages: ArrayList<SelectionOption>,
    themeState: State<AppSettings>,
    dialogState: MutableState<SettingsDialog?>,
    scope: CoroutineScope,
    app: RenlaNixApp,
    language: String,
) {
    // The trailing label is the option whose value matches the current theme; with no match it is
    // null.
    SystemBrightness(
        title = stringResource(R.string.settings_theme),
        icon = "\uE51C",
        iconColor = Color(0xFF8E8E93),
        trailing = themes.firstOrNull { it.value == themeState.value.theme }?.label,
        showArrow = true,
        onClick = { dialogState.value = SettingsDialog.Theme },
    )
    // The 56.dp argument is passed to every divider in this group.
    KmDivider(56.dp)
    SystemBrightness(
        title = stringResource(R.string.settings_subgroups),
        icon = "\uE2C8",
        iconColor = Color(0xFFAF52DE),
        control = {
            Switch(
                checked = themeState.value.showSubgroupEntries,
                onCheckedChange = { checked ->
                    scope.launch {
                        // Saves a copy of the whole current settings with only showSubgroupEntries
                        // changed, so the other fields keep their current values.
                        app.settings.updateSettings {
                            themeState.value.copy(showSubgroupEntries = checked)
                        }
                    }
                },
            )
        },
    )
    KmDivider(56.dp)
    SystemBrightness(
        title = stringResource(R.string.settings_language),
        modifier = Modifier.testTag("settings.language"),
        icon = "\uE8E2",
        iconColor = Color(0xFF30B0C7),
        trailing = languages.firstOrNull { it.value == language }?.label,
        showArrow = true,
        onClick = { dialogState.value = SettingsDialog.Language },
    )
}

/** An option of a settings dialog: its label and the value it stands for. */
typealias SelectionOption = Choice

/** The dialogs the general group opens. */
enum class SettingsDialog { Theme, Language }
