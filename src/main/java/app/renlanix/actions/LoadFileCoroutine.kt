/*
 * Reads a picked file fully into memory, parses its KDBX header and reports the outcome through
 * three states. Any exception while opening, reading or parsing becomes null. messageState gets
 * errorName when no bytes were read, gets fallbackName when the header did not parse, and is left
 * untouched on success.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.files.displayName
import app.raldania.dispatch.KeePassDatabaseUtils
import app.vault.KdbxHeaderInfo
import java.io.InputStream

fun loadFile(
    uriText: String,
    context: Context,
    errorName: String,
    fallbackName: String,
    nameState: MutableState<String?>,
    headerState: MutableState<KdbxHeaderInfo?>,
    messageState: MutableState<String?>
) {
    val uri = Uri.parse(uriText)
    nameState.value = context.displayName(uri)
    // A null stream from openInputStream also leaves bytes null.
    val bytes: ByteArray? = runCatching {
        (context as b6.y_2).contentResolver.openInputStream(uri)
            ?.use(InputStream::readBytes)
    }.getOrNull()
    val header: KdbxHeaderInfo? = bytes?.let {
        runCatching {
            KeePassDatabaseUtils.readHeaderInfo(it)
        }.getOrNull()
    }
    headerState.value = header
    if (bytes == null) messageState.value = errorName
    else if (headerState.value == null) messageState.value = fallbackName
}
