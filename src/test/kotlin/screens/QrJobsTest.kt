/*
 * Exercises the OTP sheet of a new login entry in three ways: a camera scan, an image picked from
 * a file, and typed text. Before each test, newEntryWithOtpSheet sets the camera provider up with
 * ImageCamera.config, creates and opens a database, opens an empty editor, picks the login type,
 * gives it a title and opens the sheet. Each test first feeds input that must be refused, then
 * input carrying a TOTP secret, and ends in savedWithOtp, which saves the entry and checks both
 * the stored secret and the code on the entry screen. QR images are drawn from the bit matrix
 * ZXing encodes, and camera frames are given by setting ImageCamera.frame.
 */
package screens

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.vault.OtpKind
import camera.standin.ImageCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import kdbx.OpenResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import otp.Base32
import otp.OtpGenerator
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.time.Instant

/** QR codes and OTP set-up in the entry editor's OTP sheet, from MainActivity: camera, picked image, typed secret or URI. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrJobsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()
    private val uri = "otpauth://totp/Acme:bob?secret=JBFHX9CSUMMI2IFV&issuer=Acme"

    @Before
    fun newEntryWithOtpSheet() {
        // The provider is shut down first so that configureInstance can take ImageCamera.config,
        // even after an earlier test set it up.
        ProcessCameraProvider.shutdown().get()
        ProcessCameraProvider.configureInstance(ImageCamera.config)
        val database = createDatabase(app, "Qr", "secret")
        assertEquals(OpenResult.Opened, runBlocking { app.vaults.openDatabase(app, database, "secret", null, null) })
        // Empty id and group arguments give the editor for a new entry.
        rule.runOnUiThread { rule.activity.navController().navigate("edit?id=&group=") }
        rule.waitForIdle()
        // The tag is looked up in the unmerged tree, since the type option's node is otherwise
        // merged into its parent.
        rule.onNodeWithTag("editor.type.login", useUnmergedTree = true).performClick()
        rule.onNodeWithTag("editor.title").performScrollTo().performTextReplacement("Mail")
        rule.onNodeWithTag("editor.otp").performScrollTo().performClick()
    }

    private fun qr(text: String, width: Int, height: Int): Bitmap {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        // Pixels are filled row by row: index it maps to column it % width and row it / width, so
        // at width 480 index 961 is column 1 of row 2. Set bits are black, the rest white.
        return Bitmap.createBitmap(IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * True when at least one node has the text; unlike an assertion, it never fails when the text
     * is absent.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The sheet closed with the code set: the editor's OTP row names the issuer; saved, the entry has the TOTP secret and its screen shows the code. */
    private fun savedWithOtp(secret: String) {
        // With the Done button gone the sheet has closed; then either the issuer's name or the
        // set-up message has to show in the editor.
        rule.waitApp { !shows("Done") && shows("Acme") || !shows("Done") && shows("One-time code set up") }
        rule.onNodeWithTag("editor.save").performClick()
        // Saved once the snapshot has an entry and the app has moved to the entry screen's route.
        rule.waitApp { app.vaults.current.value?.snapshot?.entries?.isNotEmpty() == true && rule.activity.navController().currentDestination?.route == "entry/{id}" }
        val otp = app.vaults.current.value!!.snapshot.entries.single().otp!!
        assertEquals(OtpKind.Totp, otp.kind)
        // The secret is compared in Base32, the form in which it was given.
        assertEquals(secret, Base32.encode(otp.secret))
        // The screen shows the code split after three characters, so 123456 shows as 123 456;
        // polling retries in case the code changes between generating it here and showing it.
        rule.waitApp { runCatching { rule.onNodeWithTag("entry.otp", useUnmergedTree = true).assertTextEquals(OtpGenerator.generate(otp, Instant.now()).let { it.take(3) + " " + it.drop(3) }) }.isSuccess }
    }

    @Test
    fun cameraScanAsksPermissionRefusesOtherTextAndSetsTheOtp() {
        rule.onNodeWithText("Scan").performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        // Scan asks for the camera permission and nothing else.
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The grant and the answer are both given by hand: the shadow only records the request,
        // and the activity learns the outcome through onRequestPermissionsResult.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // A QR code holding a plain web address, not an OTP, which the sheet has to refuse.
        ImageCamera.frame = qr("https://example.com/", 480, 360)
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        rule.waitApp { shows("Invalid secret or otpauth URI") }
        // The second scan sees a QR code holding the otpauth URI.
        ImageCamera.frame = qr(uri, 480, 360)
        rule.onNodeWithText("Scan").performClick()
        savedWithOtp("JBFHX9CSUMMI2IFV")
    }

    @Test
    fun pickedImageWithoutQrIsReportedAndAQrImageSetsTheOtp() {
        // Writes the bitmap as a PNG to the cache, taps From image, then answers the picker that
        // the tap started with the file's uri.
        fun pick(bitmap: Bitmap, name: String) {
            val file = File(app.cacheDir, name)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            rule.onNodeWithText("From image").performClick()
            rule.runOnUiThread {
                val shadow = shadowOf(rule.activity)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
        }
        // An all-white 200 by 200 image holds no QR code.
        pick(Bitmap.createBitmap(IntArray(200 * 200) { Color.WHITE }, 200, 200, Bitmap.Config.ARGB_8888), "blank.png")
        rule.waitApp { shows("No QR code found") }
        // Wider than 1600 px: the loader scales it down before decoding.
        pick(qr(uri, 2400, 700), "otp.png")
        savedWithOtp("JBFHX9CSUMMI2IFV")
    }

    @Test
    fun typedTextIsCheckedThenASecretIsSet() {
        // The sheet's text field is the last node that takes text; it is looked up once and used
        // for both inputs.
        val field = rule.onAllNodes(hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }
        // Neither a Base32 secret nor an otpauth URI, so Done has to refuse it.
        field.performTextReplacement("my code: 123!")
        rule.onNodeWithText("Done").performScrollTo().performClick()
        rule.waitApp { shows("Invalid secret or otpauth URI") }
        field.performTextReplacement("GEZDGNBVGY3TQOJQ")
        rule.onNodeWithText("Done").performScrollTo().performClick()
        savedWithOtp("GEZDGNBVGY3TQOJQ")
    }
}
