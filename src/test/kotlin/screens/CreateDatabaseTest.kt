/*
 * Drives the create-database screen of MainActivity under Robolectric, once to success and once
 * with a key file that is gone by the time the database is created. Each test launches the
 * activity itself, fills the form by test tags, submits, and answers the document picker with a
 * file in the app's files directory. The result is read from app.vaults.current, and for the
 * success path also by decoding the written bytes directly.
 */
package screens

import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.raldania.dispatch.KeePassDatabaseUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File

/** Job 2: a new database made on the create screen is written where the picker says and opens empty. */
@RunWith(RobolectricTestRunner::class)
class CreateDatabaseTest {
    /**
     * An empty rule starts no activity, so each test launches MainActivity through
     * ActivityScenario and keeps the scenario to answer the picker with.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    @Test
    fun createdDatabaseOpensEmpty() {
        // The file does not exist yet; the app writes it at the location the picker returns.
        val file = File(app.filesDir, "new.kdbx")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithTag("databases.create").performClick()
            rule.onNodeWithTag("create.name").performTextInput("Family")
            rule.onNodeWithTag("create.password").performTextInput("correct horse")
            rule.onNodeWithTag("create.confirm").performTextInput("correct horse")
            rule.onNodeWithText("Fast").performScrollTo().performClick()
            rule.onNodeWithTag("create.submit").performScrollTo().performClick()
            // The location is asked for only after submit, so the picker is answered here and not
            // earlier.
            scenario.pickDocument(Uri.fromFile(file))
            rule.waitApp(30_000) { app.vaults.current.value != null }
            val vault = app.vaults.current.value!!
            assertEquals("Family", vault.name)
            assertEquals(0, vault.snapshot.entries.size)
            // Decoding the file outside the app, with the same password and no key file, shows
            // that the bytes on disk carry the name, not just the open vault.
            val reopened = KeePassDatabaseUtils.openDatabase(file.readBytes(), KeePassDatabaseUtils.createCredentials("correct horse", null))
            assertEquals("Family", reopened.content.meta.name)
        }
    }

    @Test
    fun aKeyFileGoneBeforeCreateGivesAnErrorAndCreateAgain() {
        val key = File(app.filesDir, "gone.key").apply { writeText("key") }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithTag("databases.create").performClick()
            rule.onNodeWithTag("create.name").performTextInput("Family")
            rule.onNodeWithText("Choose").performScrollTo().performClick()
            scenario.pickDocument(Uri.fromFile(key))
            // The key file is deleted after it is picked but before submit, so the create step
            // meets a missing file.
            key.delete()
            rule.onNodeWithTag("create.submit").performScrollTo().performClick()
            scenario.pickDocument(Uri.fromFile(File(app.filesDir, "keyed.kdbx")))
            rule.waitApp(30_000) { rule.onAllNodesWithText("No such file", substring = true).fetchSemanticsNodes().isNotEmpty() }
            // Submit is enabled again so the user can retry, and no vault is left open.
            rule.onNodeWithTag("create.submit").assertIsEnabled()
            assertEquals(null, app.vaults.current.value)
        }
    }
}
