/*
 * Handles the editor's save action. While a save is already running, the call does nothing. For a
 * login whose OTP text is not blank and parses neither as an otpauth URI nor as Base32, it only
 * sets invalidInput. In every other case it sets isSubmitting and launches SaveEntryAction in
 * scope with the editor's state holders, not their current values.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavHostController
import otp.Base32
import otp.parseUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.ui.components.Toaster
import app.vault.BinarySnapshot
import app.vault.EntryTemplate
import app.vault.Field
import app.vault.EntryType
import app.vault.VaultEntry

/** Saves the editor form; for a login, an OTP value that is neither a URI nor Base32 is rejected first. */
class SaveAction(
    val context: Context,
    val editorState: Toaster,
    val templates: List<Field>,
    val navController: NavHostController,
    val isSubmitting: MutableState<Boolean>,
    val input: MutableState<String>,
    val screenMode: MutableState<EntryType>,
    val invalidInput: MutableState<Boolean>,
    val nameField: MutableState<String>,
    val userField: MutableState<String>,
    val passwordField: MutableState<String>,
    val urlField: MutableState<String>,
    val notesField: MutableState<String>,
    val tagsField: MutableState<String>,
    val expiryFlag: MutableState<String>,
    val expiresAt: MutableState<String>,
    val iconField: MutableState<String>,
    val colorField: MutableState<String>,
    val autoTypeField: MutableState<String>,
    val historyFlag: MutableState<String>,
    val attachmentFlag: MutableState<String>,
    val saveFlag: MutableState<Long?>,
    val loadingFlag: MutableState<String>,
    val template: EntryTemplate?,
    val vault: VaultEntry?,
    val scope: CoroutineScope,
    val renlaNixApp: RenlaNixApp,
    val tagList: SnapshotStateList<SettingEntry>,
    val attachmentList: SnapshotStateList<BinarySnapshot>,
    val historyList: SnapshotStateList<BinarySnapshot>,
    val customFields: SnapshotStateMap<String, String>,
    val isNew: Boolean
) : () -> Unit {
    override fun invoke() {
        // This guard drops repeated taps; nothing here resets the flag, and SaveEntryAction
        // receives it.
        if (!isSubmitting.value) {
            // Only logins are checked, and a blank OTP field passes; the text is trimmed before
            // each parser sees it.
            if (input.value.isNotBlank()
                && screenMode.value == EntryType.Login
                && parseUri(input.value.trim()) == null
                && Base32.decode(input.value.trim()) == null
            ) {
                // Rejected OTP text leaves isSubmitting false, so the user can correct it and save
                // again.
                invalidInput.value = true
            } else {
                // The flag is set before the launch, so a second call that arrives before the
                // coroutine starts is ignored.
                isSubmitting.value = true

                // The arguments are positional, so their order must follow SaveEntryAction's own
                // parameter order, not the field order of this class.
                val saveEntryAction = SaveEntryAction(
                    renlaNixApp,
                    vault,
                    editorState,
                    context,
                    navController,
                    templates,
                    isNew,
                    template,
                    tagList,
                    attachmentList,
                    historyList,
                    screenMode,
                    nameField,
                    userField,
                    passwordField,
                    urlField,
                    customFields,
                    notesField,
                    tagsField,
                    expiryFlag,
                    expiresAt,
                    iconField,
                    colorField,
                    autoTypeField,
                    historyFlag,
                    attachmentFlag,
                    input,
                    saveFlag,
                    loadingFlag,
                    isSubmitting
                )

                // The save runs as a coroutine in scope, and this call returns without waiting for
                // it.
                scope.launch { saveEntryAction() }
            }
        }
    }
}
