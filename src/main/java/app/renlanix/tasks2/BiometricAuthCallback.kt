package app.renlanix.tasks2

import androidx.biometric.BiometricPrompt
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes [continuation] with the authenticated [Cipher], or with `null` on error,
 * as long as the continuation is still active.
 */
class BiometricAuthCallback(
    private val continuation: CancellableContinuation<Cipher?>,
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // Checking activity first keeps a late callback from resuming a continuation that is
        // already done.
        if (continuation.isActive) continuation.resume(result.cryptoObject?.cipher)
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Errors resume with null, so callers treat a missing cipher as a failed authentication.
        if (continuation.isActive) continuation.resume(null)
    }
}
