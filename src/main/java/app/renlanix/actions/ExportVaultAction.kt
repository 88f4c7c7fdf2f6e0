/*
 * Holds two export steps. ExportVaultAction loads a vault's stored binary by id and writes it to a
 * content URI. ExportResultAction turns a Result into either a toast plus callback or an error
 * message in UI state.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.vault.BinarySnapshot
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import tech.renlanix.android.ui.components.Toaster

class ExportVaultAction(
    private val app: RenlaNixApp,
    private val remoteType: BinarySnapshot,
    private val context: Context,
    private val uri: Uri
) {
    suspend operator fun invoke() {
        val file = app.vaults.loadBinary(remoteType.id)
        // Failures from opening or writing the stream are caught here and not passed on. A null
        // stream from the resolver skips the write.
        runCatching {
            // Mode "wt" opens the target for writing and truncates it, so earlier content at the
            // URI is replaced.
            context.contentResolver.openOutputStream(uri, "wt")?.use { stream ->
                stream.write(file)
            }
        }
    }
}

class ExportResultAction(
    private val result: Result<Any?>,
    private val toaster: Toaster,
    private val context: Context,
    private val onExported: () -> Unit,
    private val error: MutableState<String?>
) {
    suspend operator fun invoke() {
        if (result.isSuccess) {
            toaster.show(context.getString(R.string.toast_exported))
            onExported()
        } else {
            // A failure whose exception has no message sets the error state to null.
            error.value = result.exceptionOrNull()?.message
        }
    }
}
