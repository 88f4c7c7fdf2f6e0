package app.autofill.fields

import android.content.Context
import android.net.Uri
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

/** Reads every byte behind [uriString]; null when no stream is available or reading fails. */
internal fun uriBytesReader(
    context: Context,
    uriString: String
): suspend CoroutineScope.() -> ByteArray? = {
    val uri = Uri.parse(uriString)
    runCatching {
        // openInputStream may return null, giving null; use closes the stream even when readBytes
        // throws, and any exception becomes null through getOrNull.
        context.contentResolver.openInputStream(uri)?.use(InputStream::readBytes)
    }.getOrNull()
}
