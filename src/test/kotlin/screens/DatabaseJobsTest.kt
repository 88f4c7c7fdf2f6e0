/*
 * Exercises the database-level screens (settings, master key, export, import, merge and file sync)
 * against KDBX files made with createDatabase. Each test opens a database through app.vaults on a
 * background coroutine via await, navigates the activity's NavController to a route and drives
 * that screen through its semantics nodes. Results are checked by locking and reopening the file,
 * by reading exported files, or through app.vaults state. Screen coroutines run on the Robolectric
 * main looper, so every wait goes through waitUntil, which idles that looper while polling.
 * Document requests are answered only once the screen has made them, and changes from another
 * device are simulated by rewriting the file directly.
 */
package screens

import android.os.Looper
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.renlanix.tasks2.SyncMode
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import app.vault.CipherType
import app.vault.KdfBackend
import app.vault.EntryForm
import app.vault.KdfSettings
import kdbx.OpenResult
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import main.ForegroundObserver
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.time.Duration
import java.time.Instant

/** The database jobs of the app (settings, master key, export, import, merge), each from MainActivity on an open database. */
@RunWith(RobolectricTestRunner::class)
class DatabaseJobsTest {
    /**
     * The rule starts MainActivity before each test, so the navigation host exists before any
     * database is opened.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /** The app settings as a new install has them (the settings store outlives a test in the same run). */
    @Before
    fun defaultSettings() {
        // The reset goes through await so the main looper keeps turning while the store writes; a
        // Manual sync mode set by one test then never reaches the next.
        await { app.settings.updateSettings { AppSettings() } }
    }

    /** Runs [block] off the main thread, which keeps running the app's coroutines meanwhile. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        // The block runs on Dispatchers.IO because it may wait on work posted to the main looper,
        // which only advances while waitUntil idles it.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        waitUntil { result.isCompleted }
        // If the block failed, getCompleted rethrows its exception, so a failed open or update
        // fails the test at this point.
        return result.getCompleted()
    }

    /** Opens [uri] as the unlock screen does. */
    private fun open(uri: String, password: String, keyFile: String? = null) =
        await { app.vaults.openDatabase(app, uri, password, keyFile, null) }

    /** Opens [uri] as the unlock screen does and shows [route] in the activity's navigation host. */
    private fun show(uri: String, password: String, route: String) {
        // Asserting Opened first makes a wrong key fail here rather than later as a missing
        // screen.
        assertEquals(OpenResult.Opened, open(uri, password))
        rule.runOnUiThread { navController().navigate(route) }
        rule.waitForIdle()
    }

    /** The navigation host's controller, found among what the activity's lifecycle observers hold. */
    private fun navController(): NavController = rule.activity.navController()

    /**
     * Runs the main looper and the composition's clock (the screens' coroutines run on them) until [done] holds;
     * fails after a minute.
     */
    private fun waitUntil(done: () -> Boolean) = rule.waitUntil(60_000) {
        // Each poll moves the simulated main looper clock on by 50 ms before checking, so delayed
        // posts on it come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /**
     * Text fields are found by position in semantics order, so the indexes used below depend on
     * the screen's field order, and adding a field above shifts them.
     */
    private fun field(index: Int): SemanticsNodeInteraction = rule.onAllNodes(hasSetTextAction())[index]

    @Test
    fun databaseSettingsAreSavedAndTheFileOpensWithTheSameKey() {
        val uri = createDatabase(app, "Settings", "secret")
        show(uri, "secret", "dbsettings")
        // Going by the assertions below, field 0 is the name, field 1 the description and field 2
        // the history item limit.
        field(0).performTextReplacement("Work")
        field(1).performTextReplacement("Team vault")
        field(2).performTextReplacement("5")
        rule.onNodeWithText(CipherType.ChaCha20.label).performScrollTo().performClick()
        rule.onNodeWithText(KdfBackend.Argon2id.label).performScrollTo().performClick()
        // Fields 3 and 4 are the key derivation's iterations and memory; the 16 entered here is
        // checked below as 16 × 1024 × 1024 = 16,777,216 bytes.
        field(3).performTextReplacement("3")
        field(4).performTextReplacement("16")
        // One click turns the recycle bin off, which is why false is expected after the save.
        rule.onNode(hasContentDescription("Recycle bin")).performScrollTo().performClick()
        rule.onNodeWithTag("db.save").performScrollTo().performClick()
        waitUntil { navController().currentDestination?.route != "dbsettings" }
        // The save holds the repository's mutex until it has run on the main thread again, which a
        // runBlocking open would block.
        waitUntil { !app.vaults.mutex.isLocked }

        // Locking and reopening from the file checks what was written, and that the same password
        // still opens it after the cipher and key derivation changed.
        app.vaults.lock(LockReason.User)
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        val saved = app.vaults.database!!.editor.collectDatabaseEntry()
        assertEquals("Work", saved.name)
        assertEquals("Team vault", saved.description)
        assertEquals(5, saved.historyMaxItems)
        assertEquals(CipherType.ChaCha20, saved.cipher)
        // The fourth value of KdfSettings is not entered by this test.
        assertEquals(KdfSettings(KdfBackend.Argon2id, 3, 16L * 1024 * 1024, 2), saved.kdf)
        assertEquals(false, saved.recycleBinEnabled)
    }

    @Test
    fun theTemplatesGroupIsPickedFromTheDatabasesGroupsAndSaved() {
        val uri = createDatabase(app, "Templates", "secret")
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        // The group is added through the repository before the screen opens, so it is among the
        // choices the picker lists.
        await { app.vaults.update(null) { it.addGroup("Recipes", it.rootGroup.uuid, Instant.now()) } }
        // The id is needed because the picker's options are tagged db.templates.<group id>.
        val recipes = app.vaults.current.value!!.snapshot.groups.first { it.name == "Recipes" }.id
        rule.runOnUiThread { navController().navigate("dbsettings") }
        rule.onNodeWithTag("db.templates").performScrollTo().performClick()
        rule.waitFor(tag = "db.templates.$recipes")
        rule.onNodeWithTag("db.templates.$recipes").performClick()
        // The summary names the chosen group; the count reads 0 since no entry yet uses it as a
        // template.
        rule.onNodeWithText("Templates come from the group Recipes (0 used)").assertExists()
        rule.onNodeWithTag("db.save").performScrollTo().performClick()
        waitUntil { navController().currentDestination?.route != "dbsettings" }
        waitUntil { !app.vaults.mutex.isLocked }

        app.vaults.lock(LockReason.User)
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        assertEquals(recipes, app.vaults.database!!.editor.collectDatabaseEntry().templatesGroupId)
    }

    @Test
    fun changedMasterKeyRefusesTheOldKeyAndOpensWithTheNewOneAndItsWrittenKeyFile() {
        val uri = createDatabase(app, "MasterKey", "secret")
        // No file exists here; the screen writes the new key file to whatever location is picked.
        val keyFile = Uri.fromFile(File(app.filesDir, "MasterKey.keyx"))
        show(uri, "secret", "masterkey")
        // Field 0 takes the current password, fields 1 and 2 the new one and its confirmation.
        field(0).performTextReplacement("secret")
        field(1).performTextReplacement("better")
        field(2).performTextReplacement("better")
        rule.onNodeWithTag("masterkey.keyfile").performScrollTo().performClick()
        rule.activityRule.scenario.pickDocument(keyFile)
        rule.waitFor(text = "MasterKey.keyx")
        rule.onNodeWithTag("masterkey.save").performScrollTo().performClick()
        waitUntil { navController().currentDestination?.route != "masterkey" }

        app.vaults.lock(LockReason.User)
        // After the change the old password fails, and so does the new one alone, because the key
        // now also needs the written key file; only both together open it.
        assertEquals(OpenResult.WrongKey, open(uri, "secret"))
        assertEquals(OpenResult.WrongKey, open(uri, "better"))
        assertEquals(OpenResult.Opened, open(uri, "better", keyFile.toString()))
    }

    /** Answers the document request the screen makes once its coroutine gets there. */
    private fun pickWhenAsked(uri: Uri) {
        // A pending activity-for-result on the shadow means the screen has launched its document
        // request, so the answer comes after the request; asked is set inside onActivity, which
        // runs on the main thread.
        waitUntil { rule.activityRule.scenario.let { var asked = false; it.onActivity { a -> asked = shadowOf(a).peekNextStartedActivityForResult() != null }; asked } }
        rule.activityRule.scenario.pickDocument(uri)
    }

    @Test
    fun exportWritesXmlAndEscapedCsvAfterThePasswordCheck() {
        val uri = createDatabase(app, "Export", "secret")
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        await {
            app.vaults.update(null) {
                it.addEntry(EntryForm(title = "He said \"hi\", twice", username = "ann", password = "p,w", url = "", notes = "line 1\nline 2"), Instant.now())
            }
        }
        rule.runOnUiThread { navController().navigate("export") }
        // A wrong password must give an error before any file is chosen.
        field(0).performTextReplacement("guess")
        rule.onNodeWithText("Export").performScrollTo().performClick()
        rule.waitFor(text = "Wrong password or key file")

        val xml = File(app.filesDir, "export.xml")
        field(0).performTextReplacement("secret")
        rule.onNodeWithText("Export").performScrollTo().performClick()
        // The XML file is only created through the picker, once the password check has passed.
        pickWhenAsked(Uri.fromFile(xml))
        waitUntil { navController().currentDestination?.route != "export" }
        assert(xml.readText().let { it.contains("<KeePassFile") && it.contains("He said &quot;hi&quot;, twice") || it.contains("He said \"hi\", twice") })

        val csv = File(app.filesDir, "export.csv")
        rule.runOnUiThread { navController().navigate("export") }
        // The Csv option switches the format; the fresh screen needs the password again.
        rule.onNodeWithText("Csv").performClick()
        field(0).performTextReplacement("secret")
        rule.onNodeWithText("Export").performScrollTo().performClick()
        pickWhenAsked(Uri.fromFile(csv))
        waitUntil { navController().currentDestination?.route != "export" }
        val lines = csv.readText()
        // Every header cell is quoted, in this column order.
        assert(lines.startsWith("\"Group\",\"Title\",\"Username\",\"Password\",\"URL\",\"Notes\",\"TOTP\""))
        // Escaping traced: the title's inner quotes are doubled, the comma in the password stays
        // inside quotes, the empty URL is written as "" and the notes keep their newline within
        // the quoted cell.
        assert(lines.contains("\"He said \"\"hi\"\", twice\",\"ann\",\"p,w\",\"\",\"line 1\nline 2\""))
    }

    @Test
    fun importReadsCsvRowsIntoTheChosenGroupAndAnotherDatabase() {
        // A second database with a different password later serves as a KDBX import source, and is
        // locked again before the target is made.
        val source = createDatabase(app, "ImportSource", "other")
        assertEquals(OpenResult.Opened, open(source, "other"))
        await { app.vaults.update(null) { it.addEntry(EntryForm(title = "From KeePass", username = "kim", password = "k", url = ""), Instant.now()) } }
        app.vaults.lock(LockReason.User)
        val csv = File(app.filesDir, "chrome.csv")
        // Columns are named in the header, not fixed by position. The first row's quoted cell
        // holds a comma and its quoted note a newline; the Short row has only two cells; the last
        // row ends with an empty note.
        csv.writeText("name,url,username,password,note\n\"Shop, Inc\",https://shop.example,bob,pw,\"two\nlines\"\nShort,https://x\nMail,https://mail.example,ann,pw2,\n")
        val uri = createDatabase(app, "ImportTarget", "secret")
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        await { app.vaults.update(null) { it.addGroup("Imported", it.rootGroup.uuid, Instant.now()) } }
        rule.runOnUiThread { navController().navigate("import") }

        rule.onNodeWithText("Choose a file to import").performClick()
        pickWhenAsked(Uri.fromFile(csv))
        rule.waitFor(text = "Entries: 2")
        rule.onNodeWithText("Skipped: 4 (MissingColumns)").assertExists()
        rule.onNodeWithText("Imported").performScrollTo().performClick()
        rule.onNodeWithText("Import").performScrollTo().performClick()
        rule.waitFor(text = "2 entries imported")
        val imported = app.vaults.current.value!!.snapshot.groups.first { it.name == "Imported" }.id
        // Only the two parsed rows land in the chosen group, and the quoted comma survives in the
        // title.
        assertEquals(setOf("Shop, Inc", "Mail"), app.vaults.current.value!!.snapshot.entries.filter { it.groupId == imported }.map { it.title }.toSet())

        rule.runOnUiThread { navController().navigate("import") }
        rule.onNodeWithText("Choose a file to import").performClick()
        // Picking a KDBX file instead makes the screen ask for that file's password before
        // anything can be imported.
        pickWhenAsked(Uri.parse(source))
        rule.waitFor(tag = "import.password")
        rule.onNodeWithTag("import.password").performTextReplacement("other")
        rule.onNodeWithTag("import.open").performClick()
        // The password field going away means the source opened with the key given.
        rule.waitApp { rule.onAllNodesWithTag("import.password").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Import").performScrollTo().performClick()
        rule.waitFor(text = "1 entries imported")
        assert(app.vaults.current.value!!.snapshot.entries.any { it.title == "From KeePass" && it.username == "kim" })
    }

    @Test
    fun mergeBringsInTheOtherFilesEntriesAfterItsKeyIsChecked() {
        val other = createDatabase(app, "MergeOther", "other")
        assertEquals(OpenResult.Opened, open(other, "other"))
        await { app.vaults.update(null) { it.addEntry(EntryForm(title = "Remote", username = "rob", password = "r", url = ""), Instant.now()) } }
        app.vaults.lock(LockReason.User)
        val uri = createDatabase(app, "MergeTarget", "secret")
        show(uri, "secret", "merge")

        rule.onNodeWithText("Choose a database to merge").performClick()
        // The other database is chosen first; its password is checked only when Merge is pressed.
        pickWhenAsked(Uri.parse(other))
        field(0).performTextReplacement("guess")
        rule.onNodeWithText("Merge").performScrollTo().performClick()
        rule.waitFor(text = "Wrong password or key file")
        field(0).performTextReplacement("other")
        rule.onNodeWithText("Merge").performScrollTo().performClick()
        waitUntil { navController().currentDestination?.route != "merge" }
        rule.onNode(hasText("changes merged", substring = true)).assertExists()
        val vault = app.vaults.current.value!!
        val remote = vault.snapshot.entries.single { it.title == "Remote" }
        // mergedIds marks entries a merge brought in, the same set the sync test checks.
        assert(remote.id in vault.mergedIds)
    }

    /** Writes the database file as another device would: its content with an entry [title] more. */
    private fun changeElsewhere(uri: String, title: String) {
        // The path is read from the URI, so only file URIs work; the password is fixed to secret,
        // so only databases created with it can be changed this way.
        val file = File(Uri.parse(uri).path!!)
        val editor = DatabaseEditor(KeePassDatabaseUtils.openDatabase(file.readBytes(), KeePassDatabaseUtils.createCredentials("secret", null)))
        editor.addEntry(EntryForm(title = title, username = "", password = "", url = ""), Instant.now())
        // The bytes go straight to the file, past the app, so the open vault is now older than the
        // file.
        file.writeBytes(KeePassDatabaseUtils.saveDatabase(editor.database))
    }

    /**
     * The app comes back to the foreground as ForegroundObserver hears it (Robolectric starts no
     * ProcessLifecycleOwner), and the file's check has ended.
     */
    private fun comeBack() {
        ForegroundObserver(app).onStart(ProcessLifecycleOwner.get())
        // The check leaves a non-null syncState when the file differs; the test below expects it
        // back to null after a merge or an ignore.
        waitUntil { app.vaults.syncState.value != null }
    }

    @Test
    fun changesOfTheFileMadeElsewhereWaitInTheManualSyncModeThenAreMergedOrLeftOut() {
        // Manual mode keeps changes waiting for the user instead of merging them; the @Before
        // reset keeps this setting out of other tests.
        await { app.settings.updateSettings { it.copy(syncMode = SyncMode.Manual) } }
        val uri = createDatabase(app, "Sync", "secret")
        assertEquals(OpenResult.Opened, open(uri, "secret"))
        changeElsewhere(uri, "Phone")
        comeBack()
        rule.runOnUiThread { navController().navigate("vault") }
        rule.onNodeWithText("The database file has changed").performClick()
        // The changes screen counts the one entry added elsewhere.
        rule.waitFor(text = "+1 Added")
        rule.onNodeWithText("Phone").assertExists()
        rule.onNodeWithTag("changes.merge").performScrollTo().performClick()
        rule.waitFor(text = "1 changes merged")
        val phone = app.vaults.current.value!!.snapshot.entries.single { it.title == "Phone" }
        // After the merge the entry is marked as merged and nothing is left pending.
        assert(phone.id in app.vaults.current.value!!.mergedIds && app.vaults.syncState.value == null)
        rule.onNodeWithText("Show").performClick()
        // Show opens a destination whose filter argument is merged, where the merged entry is
        // listed.
        waitUntil { navController().currentBackStackEntry?.arguments?.getString("filter") == "merged" }
        rule.waitFor(text = "Phone")

        changeElsewhere(uri, "Tablet")
        comeBack()
        rule.runOnUiThread { navController().navigate("changes") }
        // Ignore leaves the file's change out: the pending state clears and Tablet never reaches
        // the vault.
        rule.onNodeWithTag("changes.ignore").performScrollTo().performClick()
        waitUntil { navController().currentDestination?.route != "changes" }
        assert(app.vaults.syncState.value == null && app.vaults.current.value!!.snapshot.entries.none { it.title == "Tablet" })
    }
}
