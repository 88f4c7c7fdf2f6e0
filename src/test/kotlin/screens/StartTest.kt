/*
 * Drives MainActivity under Robolectric: each test first writes a database with createDatabase,
 * then launches the activity and waits on the Compose tree for the list row or the unlock screen.
 * One test opens a listed database, backs out and removes it from the list; the other launches
 * with a VIEW intent carrying the database's uri and checks that the unlock screen names it.
 */
package screens

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp

/** Job 1: the app starts on the database list; a recent one opens or is forgotten; a VIEW intent goes to unlock. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * An empty rule starts no activity of its own; ActivityScenario launches it and the rule only
     * finds nodes and waits.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    @Test
    fun recentDatabaseOpensAndIsForgotten() {
        createDatabase(app, "Start list", "secret")
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitFor(text = "Start list")
            rule.onNodeWithText("Start list").performScrollTo().performClick()
            rule.waitFor(tag = "unlock.password")
            rule.onNodeWithContentDescription("Back").performClick()
            rule.waitFor(text = "Start list")
            // Several rows can offer Remove, so the button is picked by its ancestor that holds
            // the database's name.
            rule.onNode(hasContentDescription("Remove") and hasAnyAncestor(hasText("Start list"))).performScrollTo().performClick()
            // Passes only once no node shows the name at all.
            rule.waitApp { rule.onAllNodesWithText("Start list").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun viewIntentGoesToUnlock() {
        val uri = createDatabase(app, "Shared with us", "secret")
        // The explicit component sends the VIEW intent straight to MainActivity, with the uri
        // string that createDatabase returned as its data.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri), app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(intent).use {
            rule.waitFor(tag = "unlock.password")
            rule.waitFor(text = "Shared with us")
        }
    }
}
