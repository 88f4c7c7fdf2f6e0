/*
 * Builds key-derivation settings from the form's text fields, using the database's current values
 * where a field does not parse, and passes them with the remaining form states to
 * app.vaults.update. The saving flag is cleared after the update returns either way; only success
 * shows the saved message and calls popBackStack.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import app.content.DialogState as DismissibleSnackbars
import app.vault.DatabaseSettings
import app.vault.KdfSettings
import app.vault.CipherType
import app.vault.KdfBackend as Secret
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

internal suspend fun saveDatabase(
    database: DatabaseSettings,
    app: RenlaNixApp,
    snackbars: DismissibleSnackbars,
    context: Context,
    onSaved: k6.z_2,
    credentials: MutableState<Secret>,
    historyLimitText: MutableState<String>,
    memoryLimitText: MutableState<String>,
    kdfRounds: MutableState<String>,
    compression: MutableState<String>,
    keyFile: MutableState<Boolean>,
    passwordState: MutableState<String>,
    keyFileState: MutableState<String?>,
    changedState: MutableState<CipherType>,
    savingState: MutableState<Boolean>,
) {
    val baseSettings = database.kdf
    val secret = credentials.value

    val parsedHistory = historyLimitText.value.toLongOrNull()
    // Iterations come from the history limit field; a value below 1 becomes 1, and unparsable text
    // keeps the existing iteration count.
    val iterations = parsedHistory?.coerceAtLeast(1) ?: baseSettings.iterations

    // Memory is entered in MiB and stored in bytes
    val memoryMbInput = memoryLimitText.value.toLongOrNull()
    val memoryMb = when {
        // Example: input 4096 is clamped to 1024 MiB, giving 1073741824 bytes; empty input
        // converts the stored byte count back to whole MiB, dropping any remainder.
        memoryMbInput != null -> memoryMbInput.coerceIn(1, 1024)
        else -> baseSettings.memory / 1024 / 1024
    }
    val memoryBytes = memoryMb * 1024 * 1024
    val parallelism = baseSettings.parallelism
    val merged = KdfSettings(
        kind = secret,
        iterations = iterations,
        memory = memoryBytes,
        parallelism = parallelism,
    )
    val vaults = app.vaults
    val success = vaults.update(null, DatabaseMetaUpdater(
        database,
        merged,
        kdfRounds,
        compression,
        keyFile,
        passwordState,
        keyFileState,
        changedState,
    ))
    savingState.value = false
    if (success) {
        snackbars.showMessage(context.getString(R.string.toast_saved))
        onSaved.popBackStack()
    }
}
