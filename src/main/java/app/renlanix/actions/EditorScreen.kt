/*
 * Builds the editor's password and OTP pieces: the password field with its trailing icons, the
 * template chips, attachment rows, the generator sheet and the OTP sheet. The composable versions
 * hold the layout, and the overloads that take a Composer and a changed mask wrap them in
 * composeWith. The generator shares its options state with the caller and regenerates whenever a
 * new options value is set. Every option control writes through a FilePickCallback chosen by a
 * mode number. The OTP sheet sends every way of getting a secret through one TextStateUpdater,
 * which updates otp, invalidOtp and shown together.
 */
@file:OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)

package app.renlanix.actions

import android.content.Context
import android.text.format.Formatter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.AppButton
import app.content.AppTextField
import app.content.ButtonStyle
import app.content.CheckboxRow
import app.content.ListRow
import app.content.SectionHeader
import app.content.SegmentedControl
import app.content.SelectableChip
import app.content.SymbolIconButton
import app.renlanix.action.ActionCoroutine
import app.theme.KmColors
import app.theme.LocalKmColors
import app.theme.TextStyles
import app.vault.EntryTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import passwordgen.PasswordAnalyzer
import passwordgen.PasswordGenerator
import passwordgen.PasswordGeneratorOptions
import passwordgen.PasswordMode
import passwordgen.SeparatorKind
import tech.renlanix.android.R

/** Whether the flag held in [state] is set (the getter of a `var hidden by state`). */
fun isHidden(state: MutableState<*>): Boolean = state.value as Boolean

/** The editor's password field, with the generate and the show or hide icons. */
@Composable
fun PasswordField(value: String, onValueChange: (String) -> Unit, revealed: Boolean, onGenerate: () -> Unit, onReveal: () -> Unit) {
    // The theme colours are read once here and handed to PasswordTrailingIcons, which draws the
    // generate and reveal icons.
    val colors = LocalKmColors.current
    // The text stays masked until revealed is true. That flag lives with the caller and changes
    // only through onReveal. The trailing content is built first and then invoked with the text
    // field's row scope.
    AppTextField(
        value, onValueChange, label = stringResource(R.string.field_password), isPassword = true, passwordVisible = revealed, monospace = true,
        testTag = "editor.password", trailing = { PasswordTrailingIcons(colors, onGenerate, revealed, onReveal)(this) },
    )
}

/** The database's templates a new entry can start from; [selected] is the title of the one picked. */
@Composable
fun TemplatePicker(templates: List<EntryTemplate>, selected: String, onSelect: (EntryTemplate) -> Unit) {
    // The chips wrap onto new lines and are spaced 8 dp apart.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A chip counts as selected when its title equals selected, so templates that share a
        // title are all marked together and share one test tag.
        templates.forEach { template ->
            SelectableChip(template.title, template.title == selected, { onSelect(template) }, Modifier.testTag("editor.template.${template.title}"))
        }
    }
}

/** The template picker as SwitchingContentLambda kind 8 calls it, with its composer. */
@JvmName("TemplatePickerContent")
fun TemplatePicker(templates: List<*>, selected: String, onSelect: (Any?) -> Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
    m2.composeWith(composer) { @Suppress("UNCHECKED_CAST") TemplatePicker(templates as List<EntryTemplate>, selected) { onSelect(it) } }

/** An attachment of the entry being edited: its name and size, and a button that takes it off. */
@Composable
fun AttachmentRow(name: String, size: Int, onRemove: () -> Unit) {
    // The size is widened to Long and turned into a short, locale-formatted size by Formatter. The
    // test tags of both the row and its remove button carry the name.
    ListRow(
        name, Modifier.testTag("editor.attachment.$name"), icon = "\ue226", subtitle = Formatter.formatShortFileSize(LocalContext.current, size.toLong()),
        trailing = { SymbolIconButton("\ue92e", stringResource(R.string.action_remove), onRemove, Modifier.testTag("editor.attachment.remove.$name"), LocalKmColors.current.danger) },
    )
}

/** An attachment row as SwitchingContentLambda kind 9 calls it: its bytes give the size. */
fun AttachmentRow(name: String, data: ByteArray, onRemove: Function0<*>, composer: androidx.compose.runtime.Composer, changed: Int) =
    m2.composeWith(composer) { AttachmentRow(name, data.size) { onRemove() } }

/**
 * The password generator: password or passphrase, its options (FilePickCallback's modes, the character
 * set chips), the strength of what it made, and a button that hands the result to [onUse].
 */
@Composable
fun GeneratorSheet(options: MutableState<PasswordGeneratorOptions>, colors: KmColors, context: Context, onUse: (String) -> Unit) {
    // remember creates the first password only once, from the options as they are at first
    // composition, and keeps it across recompositions.
    val generated = remember { mutableStateOf(PasswordGenerator.generatePassword(options.value)) }
    // The effect is keyed on the options object, so it runs on first composition and again each
    // time a new PasswordGeneratorOptions is set. Changing a field inside the same object would
    // not trigger it.
    LaunchedEffect(options.value) { generated.value = PasswordGenerator.generatePassword(options.value) }
    // set(n) builds the callback for one control, with its mode number, writing to both options
    // and generated. The states are cast to MutableState<Any?> to match the callback's parameters.
    @Suppress("UNCHECKED_CAST")
    val set = { mode: Int -> FilePickCallback(context, options as MutableState<Any?>, generated as MutableState<Any?>, mode) }
    // Every control below reads from this one snapshot of the options, taken for this composition.
    val value = options.value
    Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SectionHeader(stringResource(R.string.generator_title))
        Text(generated.value, Modifier.testTag("generator.result"), style = TextStyles.mono)
        // The strength bar is left out whenever analyze returns null.
        PasswordAnalyzer.analyze(generated.value)?.let { PasswordStrengthBar(it) }
        // The segments list every PasswordMode, each one drawn by MultiRenderLambda kind 6.
        // Picking a segment goes through set(14).
        SegmentedControl(PasswordMode.entries, value.mode, set(14)) { option, selected -> MultiRenderLambda(6, colors).apply4(option, selected, currentComposer, 0) }
        // Only Password mode shows the length and character set controls; every other mode gets
        // the word count, separator and word options.
        if (value.mode == PasswordMode.Password) {
            Text(stringResource(R.string.generator_length, value.length))
            val lengths = PasswordGeneratorOptions.LENGTH_RANGE
            // The slider works in floats, so the ends of LENGTH_RANGE are converted. set(7)
            // receives the float the slider reports.
            Slider(value.length.toFloat(), set(7), Modifier.testTag("generator.length"), valueRange = lengths.first.toFloat()..lengths.last.toFloat())
            // The two chip rows pass the same options state twice and differ only in their last
            // argument, 0 or 1.
            FlowRow { CharacterSetChips(context, options, options, 0) }
            FlowRow { CharacterSetChips(context, options, options, 1) }
            CheckboxRow(value.avoidLookAlikes, set(9), stringResource(R.string.generator_avoid))
        } else {
            Text(stringResource(R.string.generator_words, value.words))
            val words = PasswordGeneratorOptions.WORD_COUNT_RANGE
            Slider(value.words.toFloat(), set(11), Modifier.testTag("generator.words"), valueRange = words.first.toFloat()..words.last.toFloat())
            // The Custom separator is removed from the choices, so it cannot be picked here. Each
            // separator is drawn by MultiRenderLambda kind 7.
            SegmentedControl(SeparatorKind.entries - SeparatorKind.Custom, value.separator, set(15)) { option, selected ->
                MultiRenderLambda(7, colors).apply4(option, selected, currentComposer, 0)
            }
            CheckboxRow(value.capitalize, set(5), stringResource(R.string.generator_capitalize))
            CheckboxRow(value.addNumber, set(6), stringResource(R.string.generator_number))
        }
        @Suppress("UNCHECKED_CAST")
        AppButton(stringResource(R.string.action_generate), ResetAction(options, generated, 6) as () -> Unit, style = ButtonStyle.Secondary)
        // onUse receives the password currently shown in generated, not a newly generated one.
        AppButton(stringResource(R.string.generator_use), { onUse(generated.value) }, Modifier.testTag("generator.use"))
    }
}

/**
 * The OTP sheet (OtpSheetContent): the camera scan once the permission is there, a QR code from a picked
 * image (ActionCoroutine kind 7), or the secret or URI typed in; what it takes goes into [otp].
 */
@Composable
fun OtpSheet(otp: MutableState<String>, invalidOtp: MutableState<Boolean>, shown: MutableState<Boolean>, colors: KmColors, context: Context) {
    // The scope runs on Dispatchers.Main.immediate, so work launched from the main thread starts
    // without waiting for a dispatch.
    val scope = rememberCoroutineScope { Dispatchers.Main.immediate }
    // scanning starts false and becomes true only when the camera permission result grants it.
    val scanning = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // The typed text is seeded from otp once. remember keeps it, so later changes to otp do not
    // overwrite what the user is typing.
    val text = remember { mutableStateOf(otp.value) }
    // Both messages are resolved here because stringResource can only be called during
    // composition, and the image callback runs outside it.
    val invalid = stringResource(R.string.otp_invalid)
    val noQr = stringResource(R.string.otp_no_qr)
    // The URI taken, the invalid mark and the sheet cleared (TextStateUpdater kind 1).
    @Suppress("UNCHECKED_CAST")
    val onSet: (String) -> Unit = TextStateUpdater(otp.let { it as MutableState<Any?> }, invalidOtp.let { it as MutableState<Any?> }, shown.let { it as MutableState<Any?> }, 1)
    // A granted permission turns scanning on; a denial sets it to false.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { scanning.value = it }
    // GetContent gives null when the pick is cancelled, and then nothing is launched. Otherwise
    // ActionCoroutine reads the image on the scope, with both messages and the error state.
    val image = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { ActionCoroutine(noQr, context, uri, onSet, invalid, error)(this) }
    }
    // The sheet opens fully expanded. Dismissing it sets shown to false, which removes the sheet
    // when the caller checks that flag.
    ModalBottomSheet({ shown.value = false }, sheetState = rememberModalBottomSheetState(true)) {
        // Every state and launcher the content needs is passed into OtpSheetContent, which is kept
        // as a remembered composable lambda.
        rememberComposableLambda(-1322470211, true, OtpSheetContent(colors, onSet, invalid, otp.value, scanning, error, context, permission, image, text))
            .invoke(this, currentComposer, 0)
    }
}
