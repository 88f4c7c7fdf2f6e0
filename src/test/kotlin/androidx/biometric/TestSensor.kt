/*
 * Drives a pending biometric prompt to success under Robolectric. The view model's client callback
 * is swapped for a wrapper, then the shadow completes the session, which only works in that order.
 */
package androidx.biometric

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The biometric sensor, played by the tests: the shown prompt succeeds (ShadowBiometricPrompt), and
 * its result carries the prompt's crypto object back as a device's does (the shadow drops it).
 */
fun touchSensor(activity: FragmentActivity) {
    val model = ViewModelProvider(activity)[BiometricViewModel::class.java]
    // The callback and the crypto object are read before the wrapper is installed, so the wrapper
    // forwards to the app's callback and not to itself. Errors pass through unchanged.
    val client = model.clientCallback
    val crypto = model.cryptoObject
    model.setClientCallback(object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
            client.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(crypto, result.authenticationType))

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = client.onAuthenticationError(errorCode, errString)
    })
    // Must run after setClientCallback so that the success reaches the wrapper.
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
}
