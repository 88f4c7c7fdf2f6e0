package app.autofill.fields

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.FileNotFoundException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

/** The file behind [uri]: its bytes, its display name, and writing it over. */
class UriBytesReader(private val context: Context, val uri: Uri) {
    /** The file name the provider shows, or the last path segment when it gives none. */
    val source: String
        get() = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment.orEmpty()

    suspend fun readBytes(): ByteArray = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)?.use(InputStream::readBytes) ?: throw FileNotFoundException(uri.toString())
    }

    suspend fun write(bytes: ByteArray) = withContext(Dispatchers.IO) {
        (context.contentResolver.openOutputStream(uri, "wt") ?: throw FileNotFoundException(uri.toString())).use { it.write(bytes) }
    }
}
