/*
 * Makes a new key file from 32 random bytes and writes it over the document at uri. Only if the
 * write succeeds does it call persistOpenUriPermission and store the uri and its file name in the
 * two states; otherwise runCatching absorbs the failure and the states stay as they were.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.renlanix.storage.fileName
import app.renlanix.storage.persistOpenUriPermission
import app.raldania.kotpass.database.Credentials
import java.io.FileNotFoundException

internal class WriteKeyfileAction(
    private val context: Context,
    private val uri: Uri,
    private val uriState: MutableState<String?>,
    private val nameState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        val bytes = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
        val keyfileXml = Credentials.createKeyfile(bytes)
        runCatching {
            // The wt mode truncates any old content, and a null stream becomes a
            // FileNotFoundException so it counts as a failure.
            context.contentResolver.openOutputStream(uri, "wt")?.use {
                it.write(keyfileXml.toByteArray(Charsets.UTF_8))
            } ?: throw FileNotFoundException(uri.toString())
        }.onSuccess {
            persistOpenUriPermission(context, uri)
            uriState.value = uri.toString()
            nameState.value = fileName(context, uri)
        }
    }
}
