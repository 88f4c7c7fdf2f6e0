package camera

import android.hardware.camera2.CameraCaptureSession

/** Session state callback that ignores both outcomes. */
class CaptureSessionStateCallback : CameraCaptureSession.StateCallback() {
    /**
     * Neither a failed nor a successful configuration triggers any action here.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
    }

    override fun onConfigured(session: CameraCaptureSession) {
    }
}
