package app.renlanix.actions

import android.content.Context
import app.raldania.kotpass.database.modifiers.ModifierLambda
import files.KeyFileUpdate
import app.autofill.fields.UriBytesReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.content.DialogState
import prefs.PreferenceEdits
import runtime.MutableState
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.renlanix.tasks2.EntryUpdateContinuation
import app.renlanix.tasks2.OpenVault
import vault.SettingsDataStore
import app.renlanix.tasks2.SettingsUpdateContinuation

/**
 * Change the open database's master key.
 *
 * 1. Read the key file remembered for this database, if any, and check the current credentials
 *    with it.
 * 2. On failure, report the database path and stop.
 * 3. Otherwise read the new key file, if any, and apply the new credentials to the database.
 * 4. On success, forget what was stored for this database, update its saved entry, show a
 *    confirmation and call [onDone].
 */
class ChangeMasterKeyCoroutine(
    val app: RenlaNixApp,
    val databasePath: String,
    val dbItem: OpenVault,
    val snackbarHost: DialogState,
    val appContext: Context,
    val onDone: () -> Unit,
    val keyFileState: MutableState<Any?>,
    val busyState: MutableState<Any?>,
    val nameState: MutableState<Any?>,
    val keyTextState: MutableState<Any?>,
    val passwordState: MutableState<Any?>,
    val statusState: MutableState<Any?>,
) {
    suspend fun run() {
        // Step 1: read the key file remembered for this database, if any.
        val keyFileUri = dbItem.uri
        val settings = app.settings
        // first() takes the current list from the flow. The entry is matched by the database uri,
        // not by a key file.
        val remembered = settings.recentDatabases.first().firstOrNull { it.uri == keyFileUri }
        val currentKeyFileUri = remembered?.keyFileUri
        val prefilledKeyFile = currentKeyFileUri?.let {
            // Read on the IO dispatcher. Stays null when no key file is remembered for this
            // database.
            withContext(Dispatchers.IO, UriBytesReader(appContext, it, null, 1))
        }
        val ok = withContext(
            Dispatchers.Default,
            SettingsUpdateContinuation(app, prefilledKeyFile, keyFileState, null, 3),
        )
        // A failed check clears the busy flag, puts the path in nameState and leaves the database
        // unchanged.
        if (!ok) {
            busyState.value = false
            nameState.value = databasePath
            return
        }
        // A null value means the new credentials use no key file.
        val kf = keyTextState.value as String?
        val newKeyFile = kf?.let { uri -> withContext(Dispatchers.IO, UriBytesReader(appContext, uri, null, 2)) }
        val vaults = app.vaults
        val ok2 = vaults.update(
            null,
            ModifierLambda(
                15,
                newKeyFile,
                passwordState,
            ),
        )
        // Cleared before the result is checked, so both outcomes end the busy state.
        busyState.value = false
        if (!ok2) return
        // Forget what was stored for this database under the old key.
        app.biometrics.remove(keyFileUri)
        val updatedSettings = app.settings
        PreferenceEdits.edit(
            SettingsDataStore.of(updatedSettings.app),
            EntryUpdateContinuation(
                updatedSettings,
                keyFileUri,
                KeyFileUpdate(
                    keyTextState,
                    statusState,
                    3,
                ),
                null,
                1,
            ),
        )
        snackbarHost.showMessage(appContext.getString(R.string.toast_master_key_changed))
        onDone()
    }
}
