/*
 * Draws text as a barcode with ZXing, saves it as a PNG in the cache directory and passes its file
 * Uri to UriLoader kind 2. It runs under Robolectric with native graphics, so real bitmap decoding
 * takes place. The test decodes a QR image first and a Code 128 image second, checking that the
 * reader shared across calls still reads only QR codes after a successful decode.
 */
package app.renlanix.actions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** UriLoader (kind 2) decodes with the shared QR reader and leaves its QR-only hints as they are, for the camera scanner too. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class QrImageTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun image(text: String, format: BarcodeFormat, width: Int, height: Int): Uri {
        val matrix = MultiFormatWriter().encode(text, format, width, height)
        // Pixel index `it` maps to column it % width and row it / width. Set matrix bits become
        // black and the rest white.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        // The file name combines the format and the text's hash, so the two images get separate
        // files.
        val file = File(context.cacheDir, "$format-${text.hashCode()}.png")
        file.outputStream().use { Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * UriLoader is invoked inside runBlocking with that scope. Its result is cast to String?, and
     * null means nothing was decoded.
     */
    private fun decode(uri: Uri) = runBlocking { UriLoader(context, uri, 2).invoke(this) as String? }

    @Test
    fun readerKeepsToQrCodes() {
        // After a QR decode the shared reader still reads QR codes only: a Code 128 image gives nothing.
        val plain = decode(image("https://example.com/", BarcodeFormat.QR_CODE, 300, 300))
        assertEquals("https://example.com/", plain)
        // The Code 128 image is wide and short to suit a linear code. The reader still returns
        // null for it.
        assertNull(decode(image("JBSWY3DPEHPK3PXP", BarcodeFormat.CODE_128, 600, 200)))
    }
}
