package app.scan

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/** The OTP sheet's Scan button: with the camera permission the scanner opens, otherwise the permission is asked for. */
class ScanClickAction(
    private val context: Context,
    private val permissionLauncher: ActivityResultLauncher<String>,
    private val scanning: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanning.value = true
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
