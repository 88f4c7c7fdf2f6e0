/*
 * Unlocks a database from a path, an optional password and an optional selected file, then reports
 * the outcome through shared Compose state. open reads the selected file on Dispatchers.IO and
 * passes its bytes to renlaNixApp.vaults.saveBinary. On success it records the database in the
 * history store, clears the loading flag, calls onUnlocked and then settles the biometric data. On
 * failure, handleFailure turns the exception into the text shown in errorMessageState. Enrollment
 * is launched on renlaNixApp.scope, so it is not awaited and can outlive this call.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.edit
import data.historyDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.vault.VaultLockedException
import app.vault.VaultStateException
import app.vault.WrongPasswordException

/**
 * Opens a database: reads the file selected in [encryptedFileState] (if any),
 * unlocks the database, records it in the database history and then either
 * offers biometric enrollment or drops the stored biometric data.
 * Errors end up in [errorMessageState].
 */
class DatabaseOpener(
    val defaultMessage: String,
    val renlaNixApp: RenlaNixApp,
    val databasePath: String,
    val password: String?,
    val encryptedFileState: MutableState<String?>,
    val context: Context,
    val loadingState: MutableState<Boolean>,
    val errorMessageState: MutableState<String>,
    val onUnlocked: () -> Unit,
    val rememberBiometric: Boolean,
    val biometricEnrolled: Boolean,
    val biometricRequested: Boolean,
    val keyStatusState: MutableState<Boolean>,
    val biometricState: MutableState<Boolean>,
    val biometricHelper: b6.y_2,
    val successHint: String,
    val unlockErrorText: String,
    val unlockErrorOtherText: String,
) {
    suspend fun open() {
        // The let gives null when no file is selected, and also when readUriBytes returns null, so
        // a null here does not by itself mean that nothing was picked.
        val encryptedFileBytes = encryptedFileState.value?.let { uriString ->
            withContext(Dispatchers.IO) { readUriBytes(context, uriString) }
        }
        // Both null means no file was picked, and the unlock goes ahead. A set URI string with
        // null bytes means the pick failed, so the unlock is never attempted.
        if (encryptedFileState.value != null && encryptedFileBytes == null) {
            // Selected file could not be read.
            loadingState.value = false
            errorMessageState.value = defaultMessage
            return
        }

        val session = renlaNixApp.vaults
        val result = session.saveBinary(
            path = databasePath,
            password = password,
            encryptedFile = encryptedFileBytes,
        )

        result.onSuccess { db ->
            val history = renlaNixApp.settings
            // As a lambda, the entry is built from the state values as they are when putEntry
            // invokes it, not when this line runs.
            val historyEntry = { db.toHistoryEntry(encryptedFileState.value, keyStatusState.value) }
            (history.app as RenlaNixApp).historyDataStore.edit { preferences ->
                history.putEntry(preferences, databasePath, historyEntry)
            }
            // The loading flag is cleared only after the history write returns, so a slow
            // DataStore edit keeps the spinner up.
            loadingState.value = false
            onUnlocked()

            // Biometrics: offer enrollment, or drop the stored biometric data.
            if (!rememberBiometric && biometricState.value && biometricEnrolled &&
                !biometricRequested && !password.isNullOrEmpty()
            ) {
                // Enrollment is offered only if every one of these holds: not remembering yet, the
                // toggle is on, the helper reports enrollment, none was requested before, and the
                // password is non-empty. The strings are resolved here, before the launch.
                val subtitle = context.getString(R.string.biometric_enroll_subtitle)
                val cancelText = context.getString(R.string.action_cancel)
                renlaNixApp.scope.launch {
                    enrollBiometric(
                        renlaNixApp,
                        biometricHelper,
                        databasePath,
                        password,
                        successHint,
                        subtitle,
                        cancelText,
                    )
                }
            } else if (!rememberBiometric && !biometricState.value && biometricRequested) {
                // The toggle is off but data had been requested earlier, so the stored entry for
                // this path is removed.
                renlaNixApp.biometrics.remove(databasePath)
            }
        }.onFailure { error ->
            handleFailure(error)
        }
    }

    private fun handleFailure(error: Throwable) {
        loadingState.value = false
        // The message falls back to defaultMessage for VaultStateException, and for any other
        // exception whose message is null.
        var message = defaultMessage
        when (error) {
            is WrongPasswordException -> {
                message = unlockErrorText
            }
            is VaultLockedException -> {
                message = unlockErrorOtherText
            }
            is VaultStateException -> {
                // Keeps the default message
            }
            else -> {
                // Unknown exceptions show their own text, for example a raw I/O message, rather
                // than a localized string.
                if (error.message != null) {
                    message = error.message!!
                }
            }
        }
        errorMessageState.value = message
        // A wrong password drops the stored biometric data for this database.
        if (rememberBiometric && error is WrongPasswordException) {
            // This runs only when rememberBiometric is set. A wrong password with
            // rememberBiometric false leaves the stored data in place.
            renlaNixApp.biometrics.remove(databasePath)
        }
    }
}
