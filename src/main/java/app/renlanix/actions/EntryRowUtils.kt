/*
 * Lays out the entry editor's form from states the caller owns. Each field reads one MutableState
 * and writes back through its onChange; the only state created here is the colour picker's
 * visibility. The selected entry type decides which fields appear, and every type not handled by
 * name falls through to the template fields plus username, password and website. Rows in the group
 * card set flags such as groupPickerShown, and the blocks at the end show the matching sheet or
 * dialog while a flag is true, each clearing it on dismiss. The overload with a Composer wraps the
 * whole call in composeWith.
 */
@file:JvmName("EntryRowUtils")
@file:OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)

package app.renlanix.actions

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import app.autofill.fields.SwitchingContentLambda
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.SwitchLambda
import app.content.AppButton
import app.content.AppTextField
import app.content.ButtonStyle
import app.content.ColorPickerContent
import app.content.DateConfirmButton
import app.content.GroupCard
import app.content.ListRow
import app.content.SectionHeader
import app.content.SegmentedControl
import app.fields.ComposeBlock
import app.renlanix.tasks2.OpenVault
import app.theme.ItemColors
import app.theme.KmColors
import app.raldania.kotpass.database.modifiers.ModifierLambda
import app.vault.BinarySnapshot
import app.vault.EntryTemplate
import app.vault.EntryType
import app.vault.Field
import app.vault.VaultEntry
import otp.parseUri
import passwordgen.PasswordGeneratorOptions
import tech.renlanix.android.R
import m2.composeWith

/**
 * The entry editor's form (EntryListContent hands it the editor's states): the entry type, the fields of
 * that type, group, OTP, expiry and colour, notes, tags, custom fields and attachments, and the pickers and sheets
 * those rows open.
 */
@Composable
fun EntryListBody(
    vault: OpenVault, entry: VaultEntry?, groupId: MutableState<String>, type: MutableState<EntryType>, templateFields: List<Field>,
    showLoginFields: Boolean, host: MutableState<String>, port: MutableState<String>, otp: MutableState<String>,
    invalidOtp: MutableState<Boolean>, tagSuggestions: List<String>, colors: KmColors, title: MutableState<String>,
    username: MutableState<String>, customFields: SnapshotStateList<SettingEntry>, attachments: SnapshotStateList<BinarySnapshot>,
    newAttachments: SnapshotStateList<BinarySnapshot>, passwordVisible: MutableState<Boolean>, context: Context, template: EntryTemplate?,
    password: MutableState<String>, url: MutableState<String>, notes: MutableState<String>, tags: MutableState<String>,
    templateValues: SnapshotStateMap<String, String>, expiry: MutableState<Long?>, color: MutableState<String?>, pin: MutableState<String>,
    security: MutableState<String>, cardExpiry: MutableState<String>, cvv: MutableState<String>, groupPickerShown: MutableState<Boolean>,
    expiryPickerShown: MutableState<Boolean>, generatorShown: MutableState<Boolean>, otpSheetShown: MutableState<Boolean>,
    generatorOptions: MutableState<PasswordGeneratorOptions>, saving: MutableState<Boolean>, isNew: MutableState<Boolean>,
    filePicker: ActivityResultLauncher<Array<String>>, scope: ColumnScope,
) {
    // When the entry is a template the type control is hidden. Otherwise Template is removed from
    // the choices, so an entry cannot be turned into one here.
    if (type.value != EntryType.Template) {
        // Each type segment is drawn by EditorLambda kind 0.
        SegmentedControl(EntryType.entries - EntryType.Template, type.value, { type.value = it }) { option, selected ->
            EditorLambda(0, colors, context)(option, selected, currentComposer, 0)
        }
    }
    Spacer(Modifier.height(12.dp))
    AppTextField(title.value, { title.value = it }, label = stringResource(R.string.field_title), testTag = "editor.title")
    // field and secret are local composable lambdas that prefix the test tag, so "cardholder"
    // becomes "editor.cardholder".
    val field = @Composable { label: Int, state: MutableState<String>, tag: String ->
        AppTextField(state.value, { state.value = it }, label = stringResource(label), testTag = "editor.$tag")
    }
    // Same as field, but the text is masked through isPassword.
    val secret = @Composable { label: Int, state: MutableState<String>, tag: String ->
        AppTextField(state.value, { state.value = it }, label = stringResource(label), isPassword = true, testTag = "editor.$tag")
    }
    // A note adds no fields beyond the title; its text goes in the notes field below.
    when (type.value) {
        EntryType.Note -> Unit
        EntryType.Card -> {
            // A card reuses username for the cardholder and password for the card number, so those
            // values live in the same states as a login's.
            field(R.string.field_cardholder, username, "cardholder")
            secret(R.string.field_card_number, password, "number")
            field(R.string.field_expiry, cardExpiry, "card_expiry")
            secret(R.string.field_cvv, cvv, "cvv")
            secret(R.string.field_pin, pin, "pin")
        }
        EntryType.Wifi -> {
            // A Wi-Fi entry keeps its network name in username.
            field(R.string.field_network, username, "ssid")
            PasswordField(password.value, { password.value = it }, passwordVisible.value, { generatorShown.value = true }, { passwordVisible.value = !passwordVisible.value })
            // The security choice is one of four fixed strings, each drawn by MultiRenderLambda
            // kind 5.
            SegmentedControl(listOf("WPA2", "WPA3", "WEP", "None"), security.value, { security.value = it }) { option, selected ->
                MultiRenderLambda(5, colors).apply4(option, selected, currentComposer, 0)
            }
        }
        EntryType.Server -> {
            // Host and port are kept as text, so the port is not checked as a number here.
            field(R.string.field_host, host, "host")
            field(R.string.field_port, port, "port")
            field(R.string.field_username, username, "username")
            PasswordField(password.value, { password.value = it }, passwordVisible.value, { generatorShown.value = true }, { passwordVisible.value = !passwordVisible.value })
        }
        else -> {
            // Each template field's value comes from templateValues under the field's key, and a
            // missing key shows as empty. ModifierLambda kind 16 writes edits back under that key.
            templateFields.forEach { templateField ->
                AppTextField(templateValues[templateField.key].orEmpty(), ModifierLambda(16, templateValues, templateField) as (String) -> Unit, label = templateField.key,
                    isPassword = templateField.isProtected, testTag = "editor.template.${templateField.key}")
            }
            // Non-template types always get the login fields; a template gets them only when
            // showLoginFields is set. For example, a template with showLoginFields false shows
            // only its template fields.
            if (type.value != EntryType.Template || showLoginFields) {
                field(R.string.field_username, username, "username")
                PasswordField(password.value, { password.value = it }, passwordVisible.value, { generatorShown.value = true }, { passwordVisible.value = !passwordVisible.value })
                field(R.string.field_website, url, "url")
            }
        }
    }
    // The invalid-OTP message appears as a header above the group card for as long as invalidOtp
    // is true.
    if (invalidOtp.value) SectionHeader(stringResource(R.string.otp_invalid))
    Spacer(Modifier.height(12.dp))
    // The colour picker's flag is the only state owned here, and it resets when the form leaves
    // composition.
    val colorPickerShown = remember { mutableStateOf(false) }
    // The group, OTP and expiry rows (EntryDetailsContent's kind 0 draws the same; its file is not in the build yet).
    GroupCard {
        // groupId must hold a valid UUID string, or fromString throws. An id not found in the
        // vault gives an empty path, and the row then shows the vault name.
        val path = vault.snapshot.groupsById()[java.util.UUID.fromString(groupId.value)]?.path.orEmpty()
        ListRow(stringResource(R.string.field_group), Modifier.testTag("editor.group"), icon = "\ue2c7",
            subtitle = if (path.isEmpty()) vault.name else path.joinToString(" \u203a "), onClick = { groupPickerShown.value = true })
        // Only Login entries get the OTP row.
        if (type.value == EntryType.Login) {
            // A blank OTP shows the add title and no subtitle. Otherwise the subtitle is the
            // parsed issuer, then the label, and the configured text when parsing returns null.
            ListRow(stringResource(if (otp.value.isBlank()) R.string.otp_add else R.string.field_otp), Modifier.testTag("editor.otp"), icon = "\uf206",
                subtitle = otp.value.takeIf { it.isNotBlank() }?.let { otpauth -> parseUri(otpauth)?.let { it.issuer ?: it.label } ?: stringResource(R.string.otp_configured) },
                onClick = { otpSheetShown.value = true })
        }
        // Expiry is in epoch milliseconds and shown in the default date form; null reads as never.
        ListRow(stringResource(R.string.field_expires), Modifier.testTag("editor.expires"), icon = "\uefd6",
            subtitle = expiry.value?.let { java.text.DateFormat.getDateInstance().format(java.util.Date(it)) } ?: stringResource(R.string.never),
            onClick = { expiryPickerShown.value = true })
        // The icon is tinted with the colour parsed from color.value, and the subtitle shows that
        // raw string.
        ListRow(stringResource(R.string.editor_color), Modifier.testTag("editor.color"), icon = "\ue40a", iconColor = ItemColors.parse(color.value),
            subtitle = color.value, onClick = { colorPickerShown.value = true })
    }
    AppTextField(notes.value, { notes.value = it }, label = stringResource(R.string.field_notes), singleLine = false, minLines = 3, testTag = "editor.notes")
    AppTextField(tags.value, { tags.value = it }, label = stringResource(R.string.field_tags), testTag = "editor.tags")
    // Tags are split on commas and trimmed before comparing. With "work, home", every suggestion
    // except work and home stays offered.
    val unused = tagSuggestions.filter { it !in tags.value.split(',').map(String::trim) }
    FlowRow {
        // Each remaining suggestion is drawn by EditorLambda kind 1, which gets the list, its
        // index and the tags state.
        unused.indices.forEach { EditorLambda(1, unused, tags)(this, it, currentComposer, 0) }
    }
    SectionHeader(stringResource(R.string.field_custom))
    // Each custom field gets its own card. ComposeBlock receives the row, its index, the colours
    // and the list itself.
    customFields.forEachIndexed { index, row -> GroupCard { ComposeBlock(row, index, colors, customFields)(currentComposer, 0) } }
    // A new custom field starts with an empty key and value and its flag false.
    AppButton(stringResource(R.string.action_add_field), { customFields.add(SettingEntry("", "", false)) }, style = ButtonStyle.Ghost)
    // Existing and new attachments are listed together, existing first. Remove deletes from both
    // lists, so the attachment goes whichever one holds it.
    SectionHeader(stringResource(R.string.field_attachments))
    (attachments + newAttachments).forEach { attachment ->
        AttachmentRow(attachment.name, attachment.size, { attachments.remove(attachment); newAttachments.remove(attachment) })
    }
    // The add button runs FilePickerAction kind 0 with the file picker launcher.
    AppButton(stringResource(R.string.action_add_attachment), FilePickerAction(filePicker, 0) as () -> Unit, style = ButtonStyle.Ghost)

    if (groupPickerShown.value) {
        ModalBottomSheet({ groupPickerShown.value = false }, sheetState = rememberModalBottomSheetState(true)) {
            // The same filter as the move sheet: the recycle bin and its groups are not offered.
            val groups = ArrayList(vault.snapshot.groups.filter { !it.isRecycleBin && !it.isInRecycleBin })
            // Picking a group stores its id as a string back in groupId.
            val onSelect: (Any?) -> Unit = { groupId.value = (it as app.vault.GroupNode).id.toString() }
            LazyColumn {
                // The current group is parsed again from groupId, so the same valid-UUID rule
                // applies.
                VaultActionLambda(1, { groupPickerShown.value = false }, colors, onSelect, vault.name,
                    java.util.UUID.fromString(groupId.value), groups)(this)
            }
        }
    }
    if (expiryPickerShown.value) {
        // The picker starts at the current expiry, or now when there is none. The state is
        // remembered, so later changes to expiry do not move the picker.
        val dateState = rememberDatePickerState(expiry.value ?: System.currentTimeMillis())
        // Never clears the expiry and closes the picker (SwitchingContentLambda kind 6).
        val never = rememberComposableLambda(1914418063, true, SwitchingContentLambda(expiry as MutableState<Any?>, expiryPickerShown as MutableState<Any?>, colors))
        // Confirming goes through DateConfirmButton; dismissing from outside just closes the
        // picker and keeps the expiry.
        DatePickerDialog({ expiryPickerShown.value = false }, DateConfirmButton(expiry, dateState, expiryPickerShown, colors), dismissButton = { never(currentComposer, 0) }) {
            // The picker content is drawn by SwitchLambda kind 4 with the date state.
            rememberComposableLambda(-1136419772, true, SwitchLambda(4, dateState)).invoke(this, currentComposer, 0)
        }
    }
    if (colorPickerShown.value) {
        // The dialog's confirm slot is empty. ColorPickerContent receives the current colour, a
        // setter and a close action.
        AlertDialog({ colorPickerShown.value = false }, {}, title = rememberComposableLambda(1913524877, true, TitledSectionContent(colors, 1)) as @Composable () -> Unit,
            text = ColorPickerContent(color.value, colors, { color.value = it }, { colorPickerShown.value = false }), containerColor = colors.dialogBg)
    }
    if (generatorShown.value) {
        // Using a generated password stores it in password and closes the sheet. generatorOptions
        // belongs to the caller, so the options are kept when the sheet reopens.
        ModalBottomSheet({ generatorShown.value = false }, sheetState = rememberModalBottomSheetState(true)) { GeneratorSheet(generatorOptions, colors, context) { password.value = it; generatorShown.value = false } }
    }
    // OtpSheet draws its own bottom sheet and closes itself through otpSheetShown.
    if (otpSheetShown.value) OtpSheet(otp, invalidOtp, otpSheetShown, colors, context)
}


/** EntryListBody as the editor's body lambda (EntryListContent) calls it: run under [composer]. */
fun EntryListBody(vault: OpenVault, entry: VaultEntry?, groupId: MutableState<String>, type: MutableState<EntryType>, templateFields: List<Field>,
    showLoginFields: Boolean, host: MutableState<String>, port: MutableState<String>, otp: MutableState<String>,
    invalidOtp: MutableState<Boolean>, tagSuggestions: List<String>, colors: KmColors, title: MutableState<String>,
    username: MutableState<String>, customFields: SnapshotStateList<SettingEntry>, attachments: SnapshotStateList<BinarySnapshot>,
    newAttachments: SnapshotStateList<BinarySnapshot>, passwordVisible: MutableState<Boolean>, context: Context, template: EntryTemplate?,
    password: MutableState<String>, url: MutableState<String>, notes: MutableState<String>, tags: MutableState<String>,
    templateValues: SnapshotStateMap<String, String>, expiry: MutableState<Long?>, color: MutableState<String?>, pin: MutableState<String>,
    security: MutableState<String>, cardExpiry: MutableState<String>, cvv: MutableState<String>, groupPickerShown: MutableState<Boolean>,
    expiryPickerShown: MutableState<Boolean>, generatorShown: MutableState<Boolean>, otpSheetShown: MutableState<Boolean>,
    generatorOptions: MutableState<PasswordGeneratorOptions>, saving: MutableState<Boolean>, isNew: MutableState<Boolean>,
    filePicker: ActivityResultLauncher<Array<String>>, scope: ColumnScope, composer: Composer, changed: Int) =
    composeWith(composer) { EntryListBody(vault, entry, groupId, type, templateFields, showLoginFields, host, port, otp, invalidOtp, tagSuggestions, colors, title, username, customFields, attachments, newAttachments, passwordVisible, context, template, password, url, notes, tags, templateValues, expiry, color, pin, security, cardExpiry, cvv, groupPickerShown, expiryPickerShown, generatorShown, otpSheetShown, generatorOptions, saving, isNew, filePicker, scope) }
