package app.renlanix.actions

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.activity.ComponentActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import camera.standin.ImageCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The OTP sheet's camera scan: the stand-in camera's frames go through QrCamera's analyser into the shared reader. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class QrCameraTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun camera() {
        ProcessCameraProvider.shutdown().get()
        ProcessCameraProvider.configureInstance(ImageCamera.config)
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun show(text: String) {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 480, 360)
        ImageCamera.frame = Bitmap.createBitmap(IntArray(480 * 360) { if (matrix[it % 480, it / 480]) Color.BLACK else Color.WHITE }, 480, 360, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun scannedCodeSetsTheOtp() {
        val stored = mutableListOf<String>()
        rule.setContent { QrScanDialogs.EditDialog("", "", {}, { stored.add(it) }) }
        show("otpauth://totp/Acme?secret=JBSWY3DPEHPK3PXP")
        rule.onNodeWithText("Scan QR code").performClick()
        // Frames are analysed on the camera's threads; the result is posted to the main looper.
        repeat(100) { if (stored.isEmpty()) { Thread.sleep(100); rule.waitForIdle() } }
        assertEquals(listOf("otpauth://totp/Acme?secret=JBSWY3DPEHPK3PXP"), stored)
    }
}
