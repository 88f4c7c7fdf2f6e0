/*
 * Builds the vault screen's settings tab and its dialogs. SettingsScreen collects the app settings
 * and the current vault as state, then composes five group cards. For choice settings, rows do not
 * change the setting themselves; instead they set one of two dialog states: general for theme and
 * language, and dialog for the string keys. A ChoiceDialog then shows the options and hands the
 * picked value to a handler. A resume counter, bumped by a lifecycle observer and when certain
 * dialogs close, keys the re-reading of the autofill status and the saved language.
 * BiometricEnrolDialog appears whenever app.biometricRequest holds a database.
 */
package app.renlanix.actions

import android.view.autofill.AutofillManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.autofill.fields.SwitchingContentLambda
import app.content.DialogEffectContent
import app.content.DismissButton
import app.content.GroupCard
import app.content.KmTextField
import app.autofill.fields.uriBytesReader
import app.functions.Producer
import app.renlanix.components.KmDivider
import app.renlanix.components.SystemBrightness
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LocaleHelper
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.SettingsUpdateContinuation
import app.renlanix.tasks2.SyncMode
import app.renlanix.tasks2.ThemeMode
import app.theme.LocalKmColors
import app.theme.TextStyles
import java.util.Locale
import util.keeMacApp
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Draws the general group's theme, subgroup-entries and language rows. The theme and language rows
 * only set dialogState, which SettingsScreen turns into a ChoiceDialog, while the switch writes
 * its setting at once.
 */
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
    // The trailing text is the label of the option whose value equals the current theme; if none
    // matches it is null and no label shows.
    SystemBrightness(
        title = stringResource(R.string.settings_theme),
        icon = "\uE51C",
        iconColor = Color(0xFF8E8E93),
        trailing = themes.firstOrNull { it.value == themeState.value.theme }?.label,
        showArrow = true,
        onClick = { dialogState.value = SettingsDialog.Theme },
    )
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
                            it.copy(showSubgroupEntries = checked)
                        }
                    }
                },
            )
        },
    )
    KmDivider(56.dp)
    // language is the saved language tag, matched against the option values the same way as the
    // theme.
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

/**
 * The vault screen's settings tab: the general group (theme, subgroup entries, language, sync
 * mode), the security group (ScreenContent mode 1), autofill, the database menu and About, with
 * the dialogs their rows open.
 */
@Composable
fun SettingsScreen(nav: NavController) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val scope = rememberCoroutineScope()
    val colors = LocalKmColors.current
    // Until the flow emits, the screen is composed with a default AppSettings.
    val settings = app.settings.settings.collectAsState(AppSettings())
    val vault = app.vaults.current.collectAsState()
    // The rows' dialogs: the general group's, and the string keys the compiled-form rows set.
    val general = remember { mutableStateOf<SettingsDialog?>(null) }
    // Only the values lock, clipboard and sync open a dialog below; null or any other value shows
    // none.
    val dialog = remember { mutableStateOf<Any?>(null) }
    val licences = remember { mutableStateOf(false) }
    // Counts the screen's resumes, so what the system settings hold is read again on return.
    val resumes = remember { mutableIntStateOf(0) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on the lifecycle, so a new lifecycle owner gets its own observer and the old one is
    // removed on dispose.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventHandler(0, resumes)
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // Re-read whenever resumes changes; if the system returns no AutofillManager the result is
    // false.
    val autofillOn = remember(resumes.intValue) {
        context.getSystemService(AutofillManager::class.java)?.hasEnabledAutofillServices() == true
    }
    // Also keyed on resumes, which the language dialog bumps on close, so the trailing label shows
    // the newly saved language.
    val language = remember(resumes.intValue) { LocaleHelper.savedLanguage(context) }
    val themes = listOf(
        SelectionOption(stringResource(R.string.theme_system), ThemeMode.System),
        SelectionOption(stringResource(R.string.theme_light), ThemeMode.Light),
        SelectionOption(stringResource(R.string.theme_dark), ThemeMode.Dark),
    )
    val languages = ArrayList(LocaleHelper.supportedLanguages.map { tag ->
        val locale = Locale.forLanguageTag(tag)
        // Each language is named in its own locale with the first letter title-cased in that
        // locale; for example, the tag de gives Deutsch. An empty tag gets the system-language
        // string instead.
        SelectionOption(if (tag.isEmpty()) stringResource(R.string.settings_language_system) else locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }, tag)
    })
    // Values are seconds, with 0 shown as never; for example, 300 is labeled as 5 minutes and 3600
    // as 1 hour.
    val lockTimes = listOf(30, 60, 300, 900, 3600, 0).map { SelectionOption(durationLabel(it), it) }
    val clipboardTimes = listOf(10, 30, 60, 120, 0).map { SelectionOption(durationLabel(it), it) }
    val syncModes = listOf(
        SelectionOption(stringResource(R.string.sync_automatic_short), SyncMode.Automatic),
        SelectionOption(stringResource(R.string.sync_manual), SyncMode.Manual),
    )
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.settings_title), Modifier.padding(top = 8.dp), color = colors.textPrimary, style = TextStyles.largeTitle)
        GroupCard {
            // general is passed as the group's dialogState, so its theme and language rows open
            // the dialogs handled below.
            GeneralSettingsGroup(themes, languages, settings, general, scope, app, language)
            KmDivider(56.dp)
            (rememberComposableLambda(-1163459041, true, SwitchingContentLambda(syncModes, settings, dialog, 15)) as @Composable () -> Unit)()
        }
        GroupCard {
            (rememberComposableLambda(1410532187, true, ScreenContent(lockTimes, clipboardTimes, settings, dialog, scope, app, vault, resumes)) as @Composable () -> Unit)()
        }
        GroupCard {
            (rememberComposableLambda(-1606426430, true, AutofillSettingsContent(autofillOn, colors, context, scope, app, settings)) as @Composable () -> Unit)()
        }
        GroupCard {
            (rememberComposableLambda(1548462593, true, SettingsMenu(nav as NavHostController)) as @Composable () -> Unit)()
        }
        GroupCard {
            (rememberComposableLambda(-1815546104, true, SettingsActions(licences, 1)) as @Composable () -> Unit)()
        }
    }
    // Each branch clears general on dismiss, which removes the dialog on the next composition.
    when (general.value) {
        SettingsDialog.Theme -> ChoiceDialog(stringResource(R.string.settings_theme), themes, settings.value.theme, SettingChangeHandler(scope, app, 4)) { general.value = null }
        // Picking a language goes to AppLambda with SET_LOCALE; closing also bumps resumes so
        // language is read again.
        SettingsDialog.Language -> ChoiceDialog(stringResource(R.string.settings_language), languages, language, AppLambda(context, AppLambda.SET_LOCALE)) {
            general.value = null
            resumes.intValue++
        }
        null -> {}
    }
    // Each of the three string-keyed dialogs marks the current value from settings as selected and
    // clears dialog when dismissed.
    if (dialog.value == "lock") ChoiceDialog(stringResource(R.string.settings_autolock), lockTimes, settings.value.autoLockSeconds, SettingChangeHandler(scope, app, 6)) { dialog.value = null }
    if (dialog.value == "clipboard") ChoiceDialog(stringResource(R.string.settings_clipboard), clipboardTimes, settings.value.clipboardSeconds, SettingChangeHandler(scope, app, 3)) { dialog.value = null }
    if (dialog.value == "sync") ChoiceDialog(stringResource(R.string.settings_sync_mode), syncModes, settings.value.syncMode, SettingChangeHandler(scope, app, 5)) { dialog.value = null }
    // Shown while app.biometricRequest holds a database; closing bumps resumes.
    app.biometricRequest.value?.let { BiometricEnrolDialog(app, it) { resumes.intValue++ } }
    // licences is also passed to SettingsActions; both Done and a dismiss request set it back to
    // false.
    if (licences.value) {
        AlertDialog(
            onDismissRequest = { licences.value = false },
            confirmButton = { TextButton({ licences.value = false }) { Text(stringResource(R.string.action_done), color = colors.accent) } },
            title = (rememberComposableLambda(-1307815290, true, TitledSectionContent(colors, 3)) as @Composable () -> Unit),
            text = { Text(stringResource(R.string.settings_licenses_text), color = colors.textSecondary, style = TextStyles.bodyMedium) },
            containerColor = colors.dialogBg,
        )
    }
}

/** A time in [seconds] as the duration choices show it; 0 is never. */
@Composable
private fun durationLabel(seconds: Int) = when {
    // Checked in order, so each range excludes the ones above it.
    seconds == 0 -> stringResource(R.string.never)
    seconds < 60 -> stringResource(R.string.seconds_short, seconds)
    // Integer division truncates: 90 seconds shows as 1 minute and 5400 as 1 hour.
    seconds < 3600 -> stringResource(R.string.minutes_short, seconds / 60)
    else -> stringResource(R.string.hours_short, seconds / 3600)
}

/** A settings dialog: [title] over the [choices] (DialogEffectContent variant 3), the one whose value is [selected] marked. */
@Composable
private fun ChoiceDialog(title: String, choices: List<SelectionOption>, selected: Any?, onSelect: (Any?) -> Any?, onDismiss: () -> Unit) {
    val colors = LocalKmColors.current
    // The confirm button is empty, so a choice is made only in the list, which receives both
    // onSelect and onDismiss; the dismiss button calls onDismiss through a Producer.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = (rememberComposableLambda(2067328234, true, DismissButton(object : Producer { override fun invoke() = onDismiss() }, colors, 1)) as @Composable () -> Unit),
        title = { Text(title, color = colors.textPrimary, style = TextStyles.titleLarge) },
        text = (rememberComposableLambda(-1401924165, true, DialogEffectContent(choices, selected, colors, onSelect, onDismiss, 3)) as @Composable () -> Unit),
        containerColor = colors.dialogBg,
    )
}

/**
 * Asks for the password of [database] whose biometric switch was turned on: once it matches the
 * open database's key (SettingsUpdateContinuation kind 3, with the key file remembered for it),
 * the biometric prompt stores it. [onClosed] follows, so the row reads the stored state again.
 */
@Composable
private fun BiometricEnrolDialog(app: RenlaNixApp, database: OpenVault, onClosed: () -> Unit) {
    val colors = LocalKmColors.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val password = remember { mutableStateOf("") }
    val wrong = remember { mutableStateOf(false) }
    // Clearing biometricRequest is what removes this dialog, since SettingsScreen shows it only
    // while the request is set.
    val close = {
        app.biometricRequest.value = null
        onClosed()
    }
    AlertDialog(
        onDismissRequest = close,
        confirmButton = {
            TextButton({
                scope.launch {
                    // The key file URI comes from the recent entry whose uri matches the
                    // database's; if no entry matches or it has no key file URI, keyFile is null.
                    // first() takes only the first list the flow emits.
                    val keyFile = app.settings.recentDatabases.first().firstOrNull { it.uri == database.uri }?.keyFileUri
                        ?.let { withContext(Dispatchers.IO, uriBytesReader(context, it)) }
                    @Suppress("UNCHECKED_CAST")
                    val matches = withContext(Dispatchers.Default, SettingsUpdateContinuation(app, keyFile, password, null, 3) as suspend CoroutineScope.() -> Boolean)
                    // wrong drives the field's error display, so a failed try marks the field and
                    // a later match clears it.
                    wrong.value = !matches
                    if (matches) {
                        // The composition's context must be a FragmentActivity here, or the cast
                        // throws.
                        app.biometrics.enroll(context as FragmentActivity, database.uri, password.value, context.getString(R.string.biometric_title))
                        // The dialog closes only on a match; a wrong password leaves it open for
                        // another try.
                        close()
                    }
                }
            }, Modifier.testTag("settings.biometrics.enrol")) { Text(stringResource(R.string.action_done), color = colors.accent) }
        },
        dismissButton = { TextButton(close) { Text(stringResource(R.string.action_cancel), color = colors.textSecondary) } },
        title = (rememberComposableLambda(-1740351447, true, TitledSectionContent(colors, 4)) as @Composable () -> Unit),
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                (rememberComposableLambda(-1296419510, true, TitledSectionContent(colors, 5)) as @Composable () -> Unit)()
                KmTextField(password.value, { password.value = it }, stringResource(R.string.unlock_password), isPassword = true, showError = wrong.value)
            }
        },
        containerColor = colors.dialogBg,
    )
}

/** An option of a settings dialog: its label and the value it stands for. */
typealias SelectionOption = Choice

/** The dialogs the general group opens. */
enum class SettingsDialog { Theme, Language }
