/*
 * Lets the user supply an OTP secret in a bottom sheet by typing it, scanning a QR code with the
 * back camera, or decoding a QR code from a picked image. All three routes end in commit. commit
 * trims the text and passes it to onSet only if parseUri or Base32.decode accepts it. Otherwise it
 * sets the error text shown under the field. Image and camera decoding share one reader limited to
 * QR codes. The camera view appears only once the permission is already held or the prompt grants
 * it.
 */
package app.renlanix.actions

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import otp.Base32
import otp.parseUri
import app.theme.LocalKmColors
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import m2.composeWith
import java.util.concurrent.Executors
import tech.renlanix.android.R

/** QR-scan and manual-entry flow for OTP secrets. */
object QrScanDialogs {

    // Shared QR reader: QR codes only, trying harder.
    val qrReader: MultiFormatReader = MultiFormatReader().apply {
        // The hints are set once here, and each decodeWithState call reuses them instead of
        // setting them again.
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
                DecodeHintType.TRY_HARDER to true
            )
        )
    }

    /** Edit an existing secret or otpauth:// URI, with a QR scanner. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun EditDialog(
        current: String,
        title: String,
        onDismiss: () -> Unit,
        onSet: (String) -> Unit
    ) {
        val context = LocalContext.current
        val theme = LocalKmColors.current
        // Coroutines launched from the picked-image callback start on the main thread, and only
        // the decoding moves to IO, so error and onSet are touched on the main thread.
        val scope = rememberCoroutineScope { Dispatchers.Main.immediate }
        // Starts from current and is read only when OK is pressed; scanned or picked text goes to
        // commit directly and does not appear in the field.
        val input = remember { mutableStateOf(current) }
        // Starts false each time the sheet opens, even if the permission is already held; the scan
        // button checks the permission and sets this flag.
        val cameraGranted = remember { mutableStateOf(false) }
        // null means no message is shown.
        val error = remember { mutableStateOf<String?>(null) }

        // These strings are resolved during composition because the launcher callbacks and commit
        // run outside it.
        val noQr = stringResource(R.string.otp_no_qr)
        val invalidMsg = stringResource(R.string.otp_invalid)
        // A denial sets false, so the camera view stays hidden.
        val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            cameraGranted.value = granted
        }
        // Decode a picked image; report a missing QR code or pass the text on for validation.
        val imageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
            if (uri != null) {
                scope.launch {
                    val text = withContext(Dispatchers.IO) {
                        // A null stream, an image that cannot be decoded or a failed QR decode all
                        // yield null, which is reported as no QR code.
                        context.contentResolver.openInputStream(uri)?.use { stream ->
                            val bitmap = BitmapFactory.decodeStream(stream) ?: return@use null
                            // One ARGB int per pixel, so a 1000×800 image needs 800,000 entries.
                            val pixels = IntArray(bitmap.width * bitmap.height)
                            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                            // runCatching turns any decode exception, including no code found,
                            // into null.
                            runCatching { qrReader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
                        }
                    }
                    if (text == null) {
                        error.value = noQr
                    } else {
                        // A decoded code still goes through commit, so text that is neither an
                        // otpauth URI nor Base32 shows invalidMsg.
                        commit(onSet, invalidMsg, error, text)
                    }
                }
            }
        }

        // The sheet never closes itself on success; closing it after onSet is up to the caller.
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = theme.surface
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)
            ) {
                if (cameraGranted.value) {
                    // The height is fixed at 240 dp because QrCamera fills its parent.
                    Column(modifier = Modifier.fillMaxWidth().height(240.dp)) {
                        // QrCamera reports only its first decoded code, and that code is validated
                        // like typed input.
                        QrCamera { text -> commit(onSet, invalidMsg, error, text) }
                    }
                }
                // Typing also clears any earlier error.
                OutlinedTextField(
                    value = input.value,
                    onValueChange = { input.value = it; error.value = null },
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                )
                error.value?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                }
                Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                    // If the permission is already held, the camera shows at once without a
                    // prompt.
                    TextButton(onClick = {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            cameraGranted.value = true
                        } else {
                            permissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    }) {
                        Text(stringResource(R.string.otp_scan_qr))
                    }
                    TextButton(onClick = {
                        imageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }) {
                        Text(stringResource(R.string.action_pick_qr_image))
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // OK validates the typed text, and commit trims it.
                    TextButton(onClick = { commit(onSet, invalidMsg, error, input.value) }) {
                        Text(stringResource(R.string.action_ok))
                    }
                }
            }
        }
    }

    /** Accepts [raw] if it is an otpauth:// URI or a Base32 secret, otherwise shows [invalidMsg]. */
    fun commit(onSet: (String) -> Unit, invalidMsg: String, error: MutableState<String?>, raw: String) {
        // Trimming first keeps surrounding spaces or a trailing newline in a QR payload from
        // failing both parsers, and onSet receives the trimmed text.
        val value = raw.trim()
        // Either form is enough: text that parseUri rejects is still accepted if it decodes as a
        // raw Base32 secret.
        if (parseUri(value) == null && Base32.decode(value) == null) {
            error.value = invalidMsg
            return
        }
        // A success leaves any current error message in place.
        onSet(value)
    }

    /** QrCamera run under an explicit composer, as the OTP sheet's compiled-form body calls it. */
    @JvmName("QrCameraWithComposer")
    fun QrCamera(onResult: (String) -> Unit, composer: Composer, changed: Int) = composeWith(composer) { QrCamera(onResult) }

    /** Live camera preview that reports the first QR code it decodes. */
    @Composable
    fun QrCamera(onResult: (String) -> Unit) {
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        // One background thread runs the analyzer; remember keeps the same thread across
        // recompositions until disposal shuts it down.
        val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
        // Once set, further frames are neither decoded nor reported; the flag resets only when
        // QrCamera leaves composition and is created again.
        val handled = remember { mutableStateOf(false) }
        // Keyed on Unit, the effect is set up once, and its cleanup runs when the preview leaves
        // composition.
        DisposableEffect(Unit) {
            onDispose {
                // The unbind waits for the provider future and runs on the main executor, and the
                // analyzer thread is stopped after it.
                val disposeFuture = ProcessCameraProvider.getInstance(context)
                disposeFuture.addListener({
                    disposeFuture.get().unbindAll()
                    cameraExecutor.shutdown()
                }, ContextCompat.getMainExecutor(context))
            }
        }
        // The factory runs when the view is created, so the camera is bound once for each time the
        // view is created.
        AndroidView(
            factory = { viewContext ->
                val previewView = PreviewView(viewContext)
                val providerFuture = ProcessCameraProvider.getInstance(viewContext)
                providerFuture.addListener({
                    // get does not block here, because the listener runs only after the future has
                    // completed.
                    val provider = providerFuture.get()
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(previewView.surfaceProvider)
                    // With the keep-only-latest strategy, frames that arrive during a slow decode
                    // are dropped instead of queued.
                    val analysis = ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build()
                    analysis.setAnalyzer(cameraExecutor) { image ->
                        if (!handled.value) {
                            // Plane 0 of a YUV frame holds the luminance, which is all the
                            // luminance source needs.
                            val plane = image.planes[0]
                            val bytes = ByteArray(plane.buffer.remaining())
                            plane.buffer.get(bytes)
                            // The row stride is passed as the data width so row padding is
                            // skipped; with stride 1088 and width 1080, 8 bytes per row lie
                            // outside the crop.
                            val source = PlanarYUVLuminanceSource(
                                bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false
                            )
                            val text = runCatching { qrReader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
                            if (text != null) {
                                // Set before the hand-off so frames still arriving on the analyzer
                                // thread skip decoding, and onResult then runs on the main thread.
                                handled.value = true
                                ContextCompat.getMainExecutor(viewContext).execute { onResult(text) }
                            }
                        }
                        // Every frame is closed whether it was decoded or not, since CameraX
                        // delivers no new frames while one is still open.
                        image.close()
                    }
                    // Clearing earlier bindings first keeps a second factory run from clashing
                    // with use cases that are still bound.
                    provider.unbindAll()
                    // Binding to the lifecycle owner ties the camera to that owner, so it stops
                    // when the owner stops.
                    provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                }, ContextCompat.getMainExecutor(viewContext))
                previewView
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
