/*
 * Exercises the application object's vault repository, settings store and clipboard helper end to
 * end under Robolectric. Each vault test writes a new KeePass 4.x database to the app's files
 * directory and opens it through app.vaults. It then checks one behaviour: saving and reopening, a
 * wrong key, undo and redo, the several ways the vault locks, settings round-tripping, or
 * clipboard clearing. Timed behaviour is driven by advancing the main looper's clock, where the
 * app's coroutines run. The locking tests also back-date the activity timestamps, so a limit has
 * already passed when the looper next runs.
 */
package core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.Meta
import androidx.lifecycle.ProcessLifecycleOwner
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.renlanix.tasks2.SyncMode
import app.renlanix.tasks2.ThemeMode
import app.renlanix.tasks2.performOpen
import app.vault.HistoryEntry
import kdbx.OpenResult
import main.ForegroundObserver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.time.Duration
import java.time.Instant

/** The app's core as RenlaNixApp.onCreate builds it: repository, settings, clipboard, locks. */
@RunWith(RobolectricTestRunner::class)
class VaultRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /** Writes a new database with [password] and gives back its uri. */
    private fun createDatabase(password: String): String {
        val credentials = KeePassDatabaseUtils.createCredentials(password, null)
        val db = KeePassDatabase.Ver4x.create("Personal", Meta(name = "Personal"), credentials)
        val file = File(app.filesDir, "personal.kdbx")
        file.writeBytes(KeePassDatabaseUtils.saveDatabase(db))
        // The repository opens databases by uri string, so the file is handed over as a file: uri.
        return Uri.fromFile(file).toString()
    }

    /**
     * Blocks the test thread until openDatabase finishes and hands back its OpenResult: Opened on
     * success, WrongKey on a bad password.
     */
    private fun open(uri: String, password: String) = runBlocking { app.vaults.openDatabase(app, uri, password, null, null) }

    /**
     * Adds a group under the root through the repository's update, whose Boolean result the first
     * test asserts to be true.
     */
    private suspend fun addGroup(name: String) =
        app.vaults.update(null) { it.addGroup(name = name, parentUuid = it.rootGroup.uuid, editedAt = Instant.now()) }

    /**
     * Throws if no vault is open, so it is only called after a successful open.
     */
    private fun groupNames() = app.vaults.current.value!!.snapshot.groups.map { it.name }

    /** Runs the main looper until [done] holds; the app's coroutines run on it. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds of 100 ms of looper time, about 20 simulated seconds. After that it
        // returns whether or not [done] became true, and the callers assert for themselves.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun editSavedThroughTheRepositoryIsThereAfterReopening() {
        val uri = createDatabase("secret")
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        assertTrue(runBlocking { addGroup("Mail") })
        // Locking drops the open vault, so the second open below has to read the saved file rather
        // than memory.
        app.vaults.lock(LockReason.User)

        assertEquals(OpenResult.Opened, open(uri, "secret"))
        assertTrue("Mail" in groupNames())
        // Opening also puts the database first in the recent list.
        assertEquals(uri, runBlocking { app.settings.recentDatabases.first() }.first().uri)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val uri = createDatabase("secret")
        assertEquals(OpenResult.WrongKey, open(uri, "guess"))
        assertNull(app.vaults.current.value)
    }

    @Test
    fun undoThenRedoRestoresTheEdit() {
        assertEquals(OpenResult.Opened, open(createDatabase("secret"), "secret"))
        runBlocking { addGroup("Mail") }
        val mail = app.vaults.current.value!!.snapshot.groups.first { it.name == "Mail" }.id
        // Reads the current snapshot on each call, so it sees the state after every undo or redo.
        fun trashed() = app.vaults.current.value!!.snapshot.groupsById().getValue(mail).isInRecycleBin
        runBlocking {
            // Deleting here moves the group into the recycle bin under a DeleteGroup history
            // entry, which undo and redo then report back.
            app.vaults.update(HistoryEntry.DeleteGroup) { it.moveGroup(mail, it.ensureRecycleBin(Instant.now())!!, Instant.now()) }
        }
        assertTrue(trashed())

        // performOpen with false undoes the last edit and returns its history entry, which then
        // waits as the redo.
        assertEquals(HistoryEntry.DeleteGroup, runBlocking { performOpen(app.vaults, false) })
        assertTrue(!trashed())
        assertEquals(HistoryEntry.DeleteGroup, app.vaults.ids.value.redo)

        assertEquals(HistoryEntry.DeleteGroup, runBlocking { performOpen(app.vaults, true) })
        assertTrue(trashed())
        // With nothing left to redo, the call returns null.
        assertNull(runBlocking { performOpen(app.vaults, true) })
    }

    @Test
    fun lockEmptiesTheCurrentVault() {
        assertEquals(OpenResult.Opened, open(createDatabase("secret"), "secret"))
        assertNotNull(app.vaults.current.value)
        app.vaults.lock(LockReason.User)
        assertNull(app.vaults.current.value)
        assertNull(app.vaults.database)
    }

    @Test
    fun locksAfterTheIdleTime() {
        assertEquals(OpenResult.Opened, open(createDatabase("secret"), "secret"))
        // Runs the looper for its full 20 simulated seconds, far below the idle limit, so the
        // vault must still be open.
        idleUntil { false }
        assertNotNull("still in use", app.vaults.current.value)
        // Untouched for longer than the default five minutes.
        app.vaults.lastActivity = System.currentTimeMillis() - 6 * 60_000
        // Waits for the repository's idle check to act on the back-dated time.
        idleUntil { app.vaults.current.value == null }
        assertNull(app.vaults.current.value)
    }

    @Test
    fun locksOnReturnAfterTheBackgroundTime() {
        assertEquals(OpenResult.Opened, open(createDatabase("secret"), "secret"))
        val observer = ForegroundObserver(app)
        // Leaving and coming back at once, with no time between onStop and onStart, must not lock.
        observer.onStop(ProcessLifecycleOwner.get())
        observer.onStart(ProcessLifecycleOwner.get())
        idleUntil { false }
        assertNotNull("back at once", app.vaults.current.value)

        // Six minutes in the past is enough for the next onStart to lock.
        app.lastActive = System.currentTimeMillis() - 6 * 60_000
        observer.onStart(ProcessLifecycleOwner.get())
        idleUntil { app.vaults.current.value == null }
        assertNull(app.vaults.current.value)
    }

    @Test
    fun settingsAreReadBackUnderTheirOwnKeys() {
        // Every field is given a value, passed by position, that the read-back must reproduce. If
        // two settings shared a storage key, the equality check would fail.
        val changed = AppSettings(60, false, 10, SyncMode.Manual, false, ThemeMode.Dark, false, false)
        runBlocking { app.settings.updateSettings { changed } }
        assertEquals(changed, runBlocking { app.settings.settings.first() })
    }

    @Test
    fun locksWhenTheScreenTurnsOff() {
        assertEquals(OpenResult.Opened, open(createDatabase("secret"), "secret"))
        // Screen-off arrives as an ordinary broadcast. Its receiver runs once the looper is idled.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idleUntil { app.vaults.current.value == null }
        assertNull(app.vaults.current.value)
    }

    @Test
    fun clipboardIsClearedAfterItsTimeoutOnlyWhenUnchanged() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // Returns null both when there is no clip and when the clip has no items, which is how a
        // cleared clipboard reads.
        fun text() = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()

        // The 30 is the timeout in seconds, as the looper checks at 29 and 31 seconds bear out.
        app.vaults.clipboard.copy("Password", "hunter2", true, 30)
        assertEquals("hunter2", text())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertEquals("hunter2", text())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(text())

        app.vaults.clipboard.copy("Password", "hunter2", true, 30)
        // Another clip replaces this one before the timeout, so the clearing must leave it alone.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "groceries"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals("groceries", text())
    }
}
