/*
 * Tests the unlock screen reached from the database list: openUnlock taps the database's row and
 * waits for the password field, then each test types a password or picks a key file, taps submit
 * and polls app.vaults.current until a database is open. A wrong password must show the error text
 * and leave current null.
 */
package screens

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.renlanix.actions.WriteKeyfileAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File

/** Job 3: unlocking with the password, with a key file, and the wrong key's error. */
@RunWith(RobolectricTestRunner::class)
class UnlockTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /**
     * Precondition: the database was created before launch, so its row is on the start list;
     * returns once the unlock screen's password field exists.
     */
    private fun openUnlock(name: String) {
        rule.waitFor(text = name)
        rule.onNodeWithText(name).performScrollTo().performClick()
        rule.waitFor(tag = "unlock.password")
    }

    @Test
    fun wrongPasswordShowsTheErrorThenTheRightOneUnlocks() {
        createDatabase(app, "Unlock by password", "right one")
        ActivityScenario.launch(MainActivity::class.java).use {
            openUnlock("Unlock by password")
            rule.onNodeWithTag("unlock.password").performTextInput("wrong one")
            rule.onNodeWithTag("unlock.submit").performClick()
            rule.waitFor(text = "Wrong password or key file")
            assertNull(app.vaults.current.value)

            // Replacement rather than input, since input would append to the wrong text still in
            // the field.
            rule.onNodeWithTag("unlock.password").performTextReplacement("right one")
            rule.onNodeWithTag("unlock.submit").performClick()
            // Opening derives the key, which can take a while, so this wait is given 20 seconds.
            rule.waitApp(20_000) { app.vaults.current.value != null }
            assertEquals("Unlock by password", app.vaults.current.value!!.name)
        }
    }

    @Test
    fun keyFilePickedOnTheScreenUnlocks() {
        val keyFile = Uri.fromFile(File(app.filesDir, "work.key"))
        // The key file is written and awaited first because the database created next uses it,
        // with an empty password, as its key.
        runBlocking { WriteKeyfileAction(app, keyFile, mutableStateOf(null), mutableStateOf(null))() }
        createDatabase(app, "Unlock by key file", "", keyFile.toString())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openUnlock("Unlock by key file")
            // The key file remembered with the database is filled in; it is removed and picked again.
            rule.onNodeWithContentDescription("Remove key file").performScrollTo().performClick()
            rule.onNodeWithText("Choose").performScrollTo().performClick()
            // Hands keyFile back to the screen as the document chosen after tapping Choose.
            scenario.pickDocument(keyFile)
            rule.onNodeWithTag("unlock.submit").performClick()
            rule.waitApp(20_000) { app.vaults.current.value != null }
            assertEquals("Unlock by key file", app.vaults.current.value!!.name)
        }
    }
}
