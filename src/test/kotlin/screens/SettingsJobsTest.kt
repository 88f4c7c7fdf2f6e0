/*
 * Checks the settings screen end to end: each setting is written to the settings store, read back
 * after the activity is recreated, and has its effect on the list, the theme, the language,
 * locking, the clipboard, biometrics, autofill and backups. defaultSettings resets the store
 * before and after every test, because the store outlives a test in the same run. Suspending work
 * goes through await, which runs it on the IO pool while waitApp runs the main looper, and stored
 * polls the store the same way until a condition holds. Most tests create a database, unlock it on
 * the unlock screen and open the settings tab before acting.
 */
package screens

import android.net.Uri
import android.content.ClipboardManager
import android.content.Intent
import android.provider.Settings
import android.view.MotionEvent
import androidx.biometric.touchSensor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.datastore.preferences.core.edit
import app.renlanix.tasks2.OtpMode
import app.renlanix.tasks2.store
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowBiometricPrompt
import tech.renlanix.android.autofill.AutofillSettings
import java.security.Security
import android.graphics.Color
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.test.core.view.captureToBitmapAsync
import app.renlanix.tasks2.LocaleHelper
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.concurrent.TimeUnit
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.renlanix.tasks2.SyncMode
import app.renlanix.tasks2.ThemeMode
import app.support.TaggedHolder
import app.vault.EntryForm
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.After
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

    /** The app settings as a new install has them, before and after (the settings store outlives a test in the same run). */
    @Before
    @After
    fun defaultSettings() {
        // AppSettings() is the set of defaults a new install has.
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
        // The unlock has finished once app.vaults.current is set.
        rule.waitApp { app.vaults.current.value != null }
    }

    private fun entryTitles() = app.vaults.current.value!!.snapshot.entries.map { it.title }

    /** Waits until the stored settings pass [check]. */
    private fun stored(check: (AppSettings) -> Boolean) = rule.waitApp { check(await { app.settings.settings.first() }) }

    /** Opens the settings tab of the open database's screen. */
    private fun settingsTab() {
        rule.waitFor(tag = "tab.settings")
        rule.onNodeWithTag("tab.settings").performClick()
        // The Auto-lock row showing means the tab has loaded.
        rule.waitFor(text = "Auto-lock")
    }

    /** Opens the row [row]'s dialog and picks [choice] in it. */
    private fun choose(row: String, choice: String) {
        rule.onNodeWithText(row).performScrollTo().performClick()
        rule.onNodeWithText(choice).performClick()
        // Lets the dialog close and the save start before the next step.
        rule.waitForIdle()
    }

    /** The switch of the row [label]. */
    private fun switch(label: String) = rule.onNode(hasContentDescription(label) or (isToggleable() and hasAnySibling(hasText(label))))

    @Test
    fun eachSettingIsStoredAndReadBackAfterARestart() {
        createDatabase(app, "Prefs", "secret")
        unlock("Prefs", "secret")
        settingsTab()
        // Each change is saved before the next (a row saves the whole settings as it shows them).
        var want = AppSettings()
        fun saved(change: AppSettings.() -> AppSettings) {
            // After Theme and then Sync mode, for example, expected is AppSettings() with theme
            // Dark and syncMode Manual.
            val expected = want.change().also { want = it }
            stored { it == expected }
        }
        choose("Theme", "Dark").also { saved { copy(theme = ThemeMode.Dark) } }
        choose("Sync mode", "Manual").also { saved { copy(syncMode = SyncMode.Manual) } }
        // 15 min is stored as 900 seconds, and 2 min below as 120.
        choose("Auto-lock", "15 min").also { saved { copy(autoLockSeconds = 900) } }
        choose("Clear clipboard", "2 min").also { saved { copy(clipboardSeconds = 120) } }
        // These three switches are on by default, so one click has to store false.
        switch("Show entries of subgroups").performScrollTo().performClick().also { saved { copy(showSubgroupEntries = false) } }
        switch("Lock when the screen turns off").performScrollTo().performClick().also { saved { copy(lockOnScreenOff = false) } }
        switch("Offer to save logins").performScrollTo().performClick().also { saved { copy(offerToSaveLogins = false) } }

        // Recreating the activity makes the screen read the stored values again.
        rule.activityRule.scenario.recreate()
        // The stored values show once the store is read again.
        listOf("Dark", "Manual", "15 min", "2 min").forEach { rule.waitFor(text = it) }
        switch("Show entries of subgroups").assertIsOff()
    }

    /** The mean brightness (0 to 255) of what the window shows. */
    private fun brightness(): Double {
        val future = rule.activity.window.decorView.captureToBitmapAsync()
        // The capture finishes on the main looper, so the looper is run in 20 ms steps, up to 250
        // of them, about 5 s of looper time.
        repeat(250) { if (!future.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        val bitmap = future.get(1, TimeUnit.SECONDS)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Each pixel counts as the mean of its three channels: white gives 255 and black 0, so a
        // window half white and half black gives 127.5.
        return pixels.map { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3.0 }.average()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun themeAndLanguageApplyAtOnceAndSubgroupEntriesChangeTheList() {
        createDatabase(app, "Looks", "secret")
        unlock("Looks", "secret")
        await {
            app.vaults.update(null) { editor ->
                val work = editor.addGroup("Work", editor.addGroup("Mail", editor.rootGroup.uuid, Instant.now()), Instant.now())
                editor.addEntry(EntryForm(title = "Boss", username = "", password = "", url = "", groupId = work), Instant.now())
            }
        }
        // A tab shows the stored settings once it has read them, so each look waits for the list to settle.
        fun bossInMail(shown: Boolean) {
            rule.onNodeWithTag("tab.entries").performClick()
            rule.onNodeWithTag("filter.groups").performClick()
            rule.onNodeWithTag("group.Mail").performClick()
            // Waits for the row to be present or absent, as asked.
            rule.waitApp { rule.onAllNodesWithTag("entry.Boss").fetchSemanticsNodes().isNotEmpty() == shown }
        }
        bossInMail(shown = true)
        settingsTab()
        switch("Show entries of subgroups").performClick()
        stored { !it.showSubgroupEntries }
        bossInMail(shown = false)

        settingsTab()
        choose("Theme", "Light")
        stored { it.theme == ThemeMode.Light }
        val light = brightness()
        choose("Theme", "Dark")
        // Dark has to lower the window's mean brightness by more than 50 out of 255.
        rule.waitApp { brightness() < light - 50 }

        rule.onNodeWithTag("settings.language").performScrollTo().performClick()
        rule.onNodeWithText("Русский").performClick()
        rule.waitForIdle()
        // The choice is saved before any restart happens.
        assertEquals("ru", LocaleHelper.savedLanguage(app))
        // The system's part: it applies the app's locale and starts the activity again.
        RuntimeEnvironment.setQualifiers("ru")
        rule.activityRule.scenario.recreate()
        // Waits for the Russian text, which shows once resources resolve for ru.
        rule.waitFor(text = "Автоблокировка")
    }

    @Test
    fun idleLockScreenOffLockAndClipboardClearFollowTheirSettings() {
        // Set before the unlock: auto-lock after 60 s, no lock on screen off, clipboard cleared
        // after 10 s.
        await { app.settings.updateSettings { it.copy(autoLockSeconds = 60, lockOnScreenOff = false, clipboardSeconds = 10) } }
        createDatabase(app, "Locks", "secret")
        unlock("Locks", "secret")
        await { app.vaults.update(null) { it.addEntry(EntryForm(title = "Mail", username = "", password = "hunter2", url = ""), Instant.now()) } }
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // Null when the clipboard is empty or its first item has no text.
        fun clip() = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        // Runs the main looper's clock on in small steps; the settings read on the way resumes on it.
        fun idle(seconds: Int) = repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Each step advances the looper clock by 100 ms and then sleeps 10 ms of real time so
            // that work on other threads keeps up; idle(1) makes 10 steps, 1 s of looper time.
            Thread.sleep(10)
        }

        rule.waitFor(text = "Mail")
        idle(1)
        rule.onNodeWithContentDescription("Copy password").performClick()
        assertEquals("hunter2", clip())
        // 11 s is past the 10 s clearing delay.
        idle(11)
        assertNull("cleared after the chosen 10 s", clip())

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle(1)
        // The vault stays open because lockOnScreenOff was set to false.
        assertNotNull("no lock on screen off when it is turned off", app.vaults.current.value)

        // Idle time runs from the last touch: a touch after a minute untouched keeps the vault open.
        app.vaults.lastActivity = System.currentTimeMillis() - 61_000
        // The touch on the activity counts as activity, so 6 s later the vault is still open
        // despite the 61 s set before.
        rule.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(6)
        assertNotNull(app.vaults.current.value)
        app.vaults.lastActivity = System.currentTimeMillis() - 61_000
        // Without a touch, this runs up to 10 rounds of 6 s, 60 s of looper time, and stops once
        // the vault locks.
        repeat(10) { if (app.vaults.current.value != null) idle(6) }
        assertNull("locked after the chosen minute (the default is five)", app.vaults.current.value)
    }

    @Test
    fun biometricUnlockIsTurnedOnWithThePasswordAndOffAgain() {
        // Registers the in-memory key store under the platform's name so that key generation works
        // under Robolectric; finally removes it again whatever the outcome.
        Security.addProvider(FakeAndroidKeyStore())
        try {
            val uri = createDatabase(app, "Fingerprint", "secret")
            unlock("Fingerprint", "secret")
            settingsTab()
            val row = switch("Biometric unlock for Fingerprint")
            row.performScrollTo().performClick()
            // onNode needs exactly one node that takes text: the password field for enrolling.
            rule.onNode(hasSetTextAction()).performTextInput("secret")
            rule.onNodeWithTag("settings.biometrics.enrol").performClick()
            rule.waitApp { ShadowBiometricPrompt.getCurrentPrompt() != null }
            // touchSensor answers the biometric prompt that is showing.
            rule.activityRule.scenario.onActivity { touchSensor(it) }
            // has(uri) turns true once the password is kept for this database's uri.
            rule.waitApp { app.biometrics.has(uri) }
            // Back on the tab later, the switch is on; turned off, the password is forgotten.
            rule.onNodeWithTag("tab.entries").performClick()
            settingsTab()
            // The same matcher finds the switch again, now on; clicking it turns it off.
            row.performScrollTo().performClick()
            rule.waitApp { !app.biometrics.has(uri) }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun autofillRowLinksToTheSystemSettingsAndOfferToSaveIsFollowed() {
        createDatabase(app, "Autofill", "secret")
        unlock("Autofill", "secret")
        settingsTab()
        rule.onNodeWithText("Autofill service").performScrollTo().performClick()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, started.action)
        // The data is package: followed by the app's package name.
        assertEquals("package:" + app.packageName, started.dataString)

        // Offering to save logins is on by default.
        assertTrue(await { AutofillSettings.offerToSave(app) })
        switch("Offer to save logins").performScrollTo().performClick()
        rule.waitApp { !await { AutofillSettings.offerToSave(app) } }
    }

    /** Each stored key is read into its own field; a key not stored, or a name no longer known, reads as the default. */
    @Test
    fun eachStoredKeyIsReadIntoItsField() {
        await {
            app.store.edit {
                it.clear()
                // Each key is written raw, as the store holds it; the theme is stored by its enum
                // name.
                it[OtpMode.autoLockSeconds] = 60
                it[OtpMode.lockOnScreenOff] = false
                it[OtpMode.clipboardSeconds] = 10
                it[OtpMode.syncMode] = "Hourly"
                it[OtpMode.theme] = ThemeMode.Dark.name
                it[OtpMode.showSubgroupEntries] = false
            }
        }
        val read = await { app.settings.settings.first() }
        // The expected value leaves syncMode at its default, so the stored Hourly has to read as
        // the default, and keys not written, such as offerToSaveLogins, keep their defaults too.
        assertEquals(AppSettings(autoLockSeconds = 60, lockOnScreenOff = false, clipboardSeconds = 10, theme = ThemeMode.Dark, showSubgroupEntries = false), read)
    }

    @Test
    fun backupIsKeptOnSaveAndTheLastOneIsRestored() {
        val uri = createDatabase(app, "Backups", "secret")
        val file = File(Uri.parse(uri).path!!)
        unlock("Backups", "secret")
        val backups = TaggedHolder(app, uri)
        // first, cast to a File, has to hold the bytes the database file had when it was opened.
        val opened = backups.first as File
        assertArrayEquals("the file as it was opened", file.readBytes(), opened.readBytes())

        await { app.vaults.update(null) { it.addEntry(EntryForm(title = "Mail", username = "", password = "", url = ""), Instant.now()) } }
        // After a save, the last backup holds the same bytes as the saved file.
        assertArrayEquals("the last save", file.readBytes(), backups.readLastBackup())

        // The file goes back to an older copy (a sync tool, say); opening it again brings the last save back.
        opened.copyTo(file, overwrite = true)

        app.vaults.lock(LockReason.User)
        // Unlocking again finds the older file and brings the last save back: Mail is present and
        // a Restored message shows.
        unlock("Backups", "secret")
        assertTrue("Mail" in entryTitles())
        rule.waitFor(text = "Restored")
    }
}
