/*
 * Runs as a suspend function that takes a coroutine scope, splitting its work by dispatcher: the
 * key file is read on IO, and the database is built by CreateTrashDatabase on Default. The result
 * then goes to VaultWorkerJob along with the scope. The state objects are both inputs (key file,
 * preset, KDF, name, password, cipher) and outputs. On each failure the code handles, loadingState
 * is set to false and errorState gets the message, while success records the database and calls
 * onDone.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.autofill.fields.UriBytesReader
import app.renlanix.storage.fileName
import app.renlanix.tasks2.RecentDatabase
import app.autofill.fields.VaultWorkerJob
import app.renlanix.tasks2.OpenVault
import app.vault.CipherType
import app.vault.Credentials2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Creates the new database at uri, opens it and, on success, adds it to the recent databases.
internal class OpenDatabaseAction(
    private val app: RenlaNixApp,
    private val uri: Uri,
    private val keyFileUriState: MutableState<String?>,
    private val context: Context,
    private val presetState: MutableState<PresetKind>,
    private val kdfState: MutableState<Credentials2>,
    private val nameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val cipherState: MutableState<CipherType>,
    private val onDone: () -> Unit,
    private val keyFileNameState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Read once here to decide whether a key file is loaded; the recent entry later reads
        // keyFileUriState again.
        val path = keyFileUriState.value
        val editor = try {
            // With no key file chosen, keyFileBytes stays null and CreateTrashDatabase makes a
            // password-only key.
            val keyFileBytes = path?.let {
                withContext(Dispatchers.IO) {
                    UriBytesReader(context, Uri.parse(it)).readBytes()
                }
            }
            withContext(Dispatchers.Default) {
                CreateTrashDatabase(keyFileBytes, context, presetState, kdfState, nameState, passwordState, cipherState)()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures reading the key file or building the database end here; errorState becomes
            // null if the exception has no message.
            loadingState.value = false
            errorState.value = e.message
            return
        }
        @Suppress("UNCHECKED_CAST")
        (VaultWorkerJob(app.vaults, uri.toString(), editor).invoke(scope) as Result<OpenVault>)
            .onSuccess {
                // The recent entry stores the trimmed name, the name fileName returns for uri, and
                // the current time in milliseconds.
                app.settings.addRecent(
                    RecentDatabase(
                        uri = uri.toString(),
                        name = nameState.value.trim(),
                        source = fileName(context, uri),
                        lastOpened = System.currentTimeMillis(),
                        keyFileUri = keyFileUriState.value,
                        keyFileName = keyFileNameState.value,
                    ),
                )
                loadingState.value = false
                onDone()
            }
            .onFailure { error ->
                loadingState.value = false
                errorState.value = error.message
            }
    }
}
