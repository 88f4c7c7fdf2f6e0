/*
 * Reads content at a URI inside a coroutine. Kinds 0 and 1 return the raw bytes, and any other
 * kind decodes the content as an image and returns the text of a QR code found in it. Both paths
 * open the stream through the content resolver and return null instead of throwing when the stream
 * can't be opened, read or decoded.
 */
package app.renlanix.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import app.renlanix.actions.QrScanDialogs.qrReader as qrCodeReader
import kotlinx.coroutines.CoroutineScope

class UriLoader(
    val context: Context,
    val uri: Uri,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> loadBytes()
        1 -> loadBytes()
        else -> decodeQr()
    }

    private suspend fun loadBytes(): ByteArray? =
        runCatching {
            // A null stream from openInputStream also yields null, and use closes the stream after
            // reading.
            context.contentResolver.openInputStream(uri)?.use {
                it.readBytes()
            }
        }.getOrNull()

    private suspend fun decodeQr(): String? {
        val bitmap = runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input)
            }
        }.getOrNull() ?: return null
        // Wide images are scaled down to 1600 px before scanning
        val sized = if (bitmap.width > 1600) {
            // Integer division keeps the aspect ratio, so a 3200×2400 image becomes 1600×1200.
            val h = bitmap.height * 1600 / bitmap.width
            Bitmap.createScaledBitmap(bitmap, 1600, h, true)
        } else bitmap
        val pixels = IntArray(sized.height * sized.width)
        // Pixels are filled as ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        sized.getPixels(pixels, 0, sized.width, 0, 0, sized.width, sized.height)
        val source = RGBLuminanceSource(sized.width, sized.height, pixels)
        // When no code is found, ZXing throws, and runCatching turns that into null.
        return runCatching {
            // The shared reader is not thread-safe
            synchronized(qrCodeReader) {
                val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
                qrCodeReader.decodeWithState(binaryBitmap).text
            }
        }.getOrNull()
    }
}
