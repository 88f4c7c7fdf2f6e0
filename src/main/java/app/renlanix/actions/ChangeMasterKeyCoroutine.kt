package app.renlanix.actions

import android.content.Context
import app.raldania.kotpass.database.modifiers.ModifierLambda
import app.autofill.fields.uriBytesReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.content.DialogState
import runtime.MutableState
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.renlanix.tasks2.OpenVault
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
    val keyFileState: MutableState<String>,
    val busyState: MutableState<Boolean>,
    val nameState: MutableState<String?>,
    val keyTextState: MutableState<String?>,
    val passwordState: MutableState<String>,
    val statusState: MutableState<String?>,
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
            withContext(Dispatchers.IO, uriBytesReader(appContext, it))
        }
        @Suppress("UNCHECKED_CAST")
        val ok = withContext(
            Dispatchers.Default,
            SettingsUpdateContinuation(app, prefilledKeyFile, keyFileState, null, 3) as suspend CoroutineScope.() -> Boolean,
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
        val newKeyFile = kf?.let { uri -> withContext(Dispatchers.IO, uriBytesReader(appContext, uri)) }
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
        updatedSettings.updateRecent(
            keyFileUri,
        ) {
            it.copy(keyFileUri = keyTextState.value as String?, keyFileName = statusState.value as String?)
        }
        snackbarHost.showMessage(appContext.getString(R.string.toast_master_key_changed))
        onDone()
    }
}
