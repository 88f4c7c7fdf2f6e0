package screens

import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.support.TaggedHolder
import app.vault.EntryForm
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.time.Instant

/** Job 10, the app settings and what they switch, each from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /** The app settings as a new install has them (the settings store outlives a test in the same run). */
    @Before
    fun defaultSettings() {
        await { app.settings.updateSettings { AppSettings() } }
    }

    /** Runs [block] off the main thread, which keeps running the app's coroutines meanwhile. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        rule.waitApp { result.isCompleted }
        return result.getCompleted()
    }

    /** Unlocks the database [name] on the unlock screen. */
    private fun unlock(name: String, password: String) {
        rule.waitFor(text = name)
        rule.onNodeWithText(name).performScrollTo().performClick()
        rule.waitFor(tag = "unlock.password")
        rule.onNodeWithTag("unlock.password").performTextInput(password)
        rule.onNodeWithTag("unlock.submit").performClick()
        rule.waitApp { app.vaults.current.value != null }
    }

    private fun entryTitles() = app.vaults.current.value!!.snapshot.entries.map { it.title }

    @Test
    fun backupIsKeptOnSaveAndTheLastOneIsRestored() {
        val uri = createDatabase(app, "Backups", "secret")
        val file = File(Uri.parse(uri).path!!)
        unlock("Backups", "secret")
        val backups = TaggedHolder(app, uri)
        val opened = backups.first as File
        assertArrayEquals("the file as it was opened", file.readBytes(), opened.readBytes())

        await { app.vaults.update(null) { it.addEntry(EntryForm(title = "Mail", username = "", password = "", url = ""), Instant.now()) } }
        assertArrayEquals("the last save", file.readBytes(), backups.readLastBackup())

        // The file goes back to an older copy (a sync tool, say); opening it again brings the last save back.
        opened.copyTo(file, overwrite = true)

        app.vaults.lock(LockReason.User)
        unlock("Backups", "secret")
        assertTrue("Mail" in entryTitles())
        rule.waitFor(text = "Restored")
    }
}
