/*
 * Drives the whole app under Robolectric to test biometric unlock. A database is created and
 * unlocked with its password and the biometric switch on, and a simulated sensor touch stores a
 * key for it. One test then locks the vault and opens it again with the sensor alone. The other
 * marks the key store alias invalidated, expects the password-only message, goes back and enrolls
 * again. A fake key store provider is installed before each test and removed after it, together
 * with its invalidated set.
 */
package screens

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.renlanix.tasks2.LockReason
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.security.Security

/**
 * Job 3, biometrics: enrolled on an unlock with the switch on, then the next unlock opens with the
 * sensor alone. The test plays the sensor (ShadowBiometricPrompt) and the key store.
 */
@RunWith(RobolectricTestRunner::class)
class BiometricUnlockTest {
    /**
     * The rule launches no activity of its own. Each test starts MainActivity through
     * ActivityScenario, and the rule only finds and drives its nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * The running application, used to create databases and to read biometric and vault state
     * directly.
     */
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    @Before fun keyStore() { Security.addProvider(FakeAndroidKeyStore()) }
    /**
     * Removes the provider by the name AndroidKeyStore and clears the invalidated set. Without the
     * clear, an invalidation from one test would carry into the next.
     */
    @After fun noKeyStore() {
        Security.removeProvider("AndroidKeyStore")
        FakeAndroidKeyStore.invalidated.clear()
    }

    /** Waits for the biometric prompt and touches the sensor. */
    private fun touchSensor(scenario: ActivityScenario<MainActivity>) {
        // Waits up to 10_000 for a current prompt so the touch is never sent before a prompt
        // exists.
        rule.waitApp(10_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        scenario.onActivity { androidx.biometric.touchSensor(it) }
    }

    /** Unlocks with the password and the biometric switch on, and touches the sensor to store the key. */
    private fun unlockAndEnroll(scenario: ActivityScenario<MainActivity>, uri: String, name: String) {
        rule.onNodeWithText(name).performScrollTo().performClick()
        rule.waitFor(tag = "unlock.password")
        rule.onNodeWithTag("unlock.password").performTextInput("long secret")
        rule.onNodeWithTag("unlock.biometrics").performScrollTo().performClick()
        rule.onNodeWithTag("unlock.submit").performClick()
        touchSensor(scenario)
        // Returns only once a key for this uri is stored, so the caller can lock right after.
        rule.waitApp { app.biometrics.has(uri) }
    }

    @Test
    fun enrolledOnUnlockThenUnlocksWithTheSensor() {
        val uri = createDatabase(app, "Unlock by fingerprint", "long secret")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitFor(text = "Unlock by fingerprint")
            unlockAndEnroll(scenario, uri, "Unlock by fingerprint")

            // Locks the open vault for the user reason; the test then waits for the database name
            // to show again.
            app.vaults.lock(LockReason.User)
            rule.waitFor(text = "Unlock by fingerprint")
            // The reset makes touchSensor wait for the new prompt instead of finding the one left
            // from enrollment.
            ShadowBiometricPrompt.reset()
            rule.onNodeWithText("Unlock by fingerprint").performScrollTo().performClick()
            touchSensor(scenario)
            // Passes once a vault is open, allowing a longer wait of 20_000.
            rule.waitApp(20_000) { app.vaults.current.value != null }
        }
    }

    @Test
    fun aNewFingerprintInvalidatesTheKeyAndThePasswordUnlockEnrollsANewOne() {
        val uri = createDatabase(app, "Fingerprint added", "long secret")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitFor(text = "Fingerprint added")
            unlockAndEnroll(scenario, uri, "Fingerprint added")
            app.vaults.lock(LockReason.User)
            // Marks the database-passwords alias invalidated in the fake key store, so its key no
            // longer counts as usable.
            FakeAndroidKeyStore.invalidated += "database-passwords"

            rule.waitFor(text = "Fingerprint added")
            rule.onNodeWithText("Fingerprint added").performScrollTo().performClick()
            // Opening the database now shows the invalidation message instead of asking for the
            // sensor.
            rule.waitFor(text = "Biometric key was invalidated. Unlock with your password.")
            // Going back returns to the list, so unlockAndEnroll can start again by clicking the
            // name.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitFor(text = "Fingerprint added")
            ShadowBiometricPrompt.reset()
            // The password unlock with the switch on stores a new key, and the helper waits until
            // biometrics has the uri again.
            unlockAndEnroll(scenario, uri, "Fingerprint added")
        }
    }
}
