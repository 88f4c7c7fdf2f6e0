package app.renlanix.tasks2

import javax.crypto.Cipher
import p3.c_2
import s8.g_2

/**
 * Resumes [continuation] with the authenticated [Cipher], or with `null` on error,
 * as long as the continuation is still active.
 */
class BiometricAuthCallback(
    private val continuation: g_2<Cipher?>,
) : c_2() {
    override fun R(result: s.p_2) {
        // Checking activity first keeps a late callback from resuming a continuation that is
        // already done.
        if (continuation.y()) continuation.m(result.a?.Q as Cipher?)
    }

    override fun Q(errString: CharSequence) {
        // Errors resume with null, so callers treat a missing cipher as a failed authentication.
        if (continuation.y()) continuation.m(null)
    }
}
