/*
 * Drives the app's entry and group operations through MainActivity under Robolectric and checks
 * both the in-memory vault and the file on disk. Each test builds and opens a database with
 * openWith, seeds it through app.vaults.update run by await, then taps through the UI. Results are
 * read from the snapshot in app.vaults.current and, for saved changes, by decoding the file again
 * with reopen. waitApp and waitFor poll while running the main looper, so every UI step that
 * starts vault work is followed by a wait rather than an immediate assertion. Helpers such as
 * entry and group read app.vaults.current with !!, so they need an open database.
 */
package screens

import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.models.Group
import app.vault.EntryForm
import app.vault.HistoryEntry
import groups.findEntry
import kdbx.OpenResult
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.io.File
import java.time.Instant

/** The entry and group operations (recycle bin, move, duplicate, history, undo and redo, groups), from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class EntryOperationsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The same application instance backs the activity, so vault state set here is what the UI
     * shows.
     */
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /** Runs [block] off the main thread, which keeps running the app's coroutines meanwhile. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        // The block runs on the IO pool, not the test thread, while waitApp keeps idling the main
        // looper where the app's coroutines resume; blocking the test thread on the block would
        // stop that looper from running.
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        rule.waitApp { result.isCompleted }
        // getCompleted rethrows the block's exception if it failed, so a failing update fails the
        // test here.
        return result.getCompleted()
    }

    /** A new database named [name], opened, holding the entries made by [forms]; its uri. */
    private fun openWith(name: String, vararg forms: EntryForm): String {
        // createDatabase leaves the database locked, so it is opened again with the same password
        // and no key file.
        val uri = createDatabase(app, name, "secret")
        assertEquals(OpenResult.Opened, await { app.vaults.openDatabase(app, uri, "secret", null, null) })
        // Each form is added in its own update with no history step, in the order given.
        forms.forEach { form -> await { app.vaults.update(null) { it.addEntry(form, Instant.now()) } } }
        return uri
    }

    /** Shows the open database [name]'s vault: a tap on it in the database list. */
    private fun showVault(name: String) {
        rule.waitFor(text = name)
        rule.onNodeWithText(name).performClick()
        rule.waitFor(tag = "vault.list")
    }

    /** Whether the vault list holds the group [name]'s row (scrolled to by its key, the group's id). */
    private fun groupShown(name: String): Boolean {
        // A name with no group gives false without touching the UI; with several groups of that
        // name the first one is used.
        val id = app.vaults.current.value!!.snapshot.groups.firstOrNull { it.name == name }?.id ?: return false
        // performScrollToKey throws when the list has no item with that key, which runCatching
        // turns into false, so waitApp simply keeps polling.
        return runCatching { rule.onNodeWithTag("vault.list").performScrollToKey(id) }.isSuccess
    }

    /**
     * Null when no group has that name, and also when more than one does.
     */
    private fun group(name: String) = app.vaults.current.value!!.snapshot.groups.singleOrNull { it.name == name }

    private fun groupActions(name: String) {
        rule.waitApp { groupShown(name) }
        // A long press on the row tagged group.<name> opens its actions; the Rename item showing
        // means they are up.
        rule.onNodeWithTag("group.$name").performTouchInput { longClick() }
        rule.waitFor(text = "Rename")
    }

    /**
     * Throws unless exactly one entry has the title, so duplicates have to be told apart by id, as
     * the first test does.
     */
    private fun entry(title: String) = app.vaults.current.value!!.snapshot.entries.single { it.title == title }

    /**
     * Decodes the saved file itself with the same password, so assertions on it see what was
     * written to disk rather than the in-memory snapshot.
     */
    private fun reopen(uri: String) =
        KeePassDatabaseUtils.openDatabase(File(Uri.parse(uri).path!!).readBytes(), KeePassDatabaseUtils.createCredentials("secret", null))

    /** The navigation host's controller, found among what the activity's lifecycle observers hold. */
    private fun navController(): NavController = rule.activity.navController()

    /** Opens the entry screen's menu and picks the item [text]. */
    private fun menu(text: String) {
        // Waits first, since after a navigation the entry screen may still be composing.
        rule.waitFor(tag = "entry.more")
        rule.onNodeWithTag("entry.more").performClick()
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun entriesAreDuplicatedMovedDeletedRestoredAndDeletedForGood() {
        // One entry in the root group; Mail is added next as the target of the move.
        val uri = openWith("Operations", EntryForm(title = "Bank", username = "ann", password = "pw", url = ""))
        await { app.vaults.update(null) { it.addGroup("Mail", it.rootGroup.uuid, Instant.now()) } }
        val mail = group("Mail")!!.id
        val original = entry("Bank").id
        showVault("Operations")
        rule.onNodeWithTag("entry.Bank").performClick()
        menu("Duplicate")
        // Duplicating leaves two entries titled Bank; the copy is the one whose id differs from
        // the original's.
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.count { it.title == "Bank" } == 2 }
        val copy = app.vaults.current.value!!.snapshot.entries.single { it.title == "Bank" && it.id != original }.id
        // The app moves to the copy's screen: the back stack's id argument becomes the copy's id,
        // so the menu actions that follow apply to the copy.
        rule.waitApp { navController().currentBackStackEntry?.arguments?.getString("id") == copy.toString() }

        menu("Move")
        // Mail can match more than one node, so the last match is clicked.
        rule.onAllNodesWithText("Mail").onLast().performClick()
        rule.waitFor(text = "Moved to Mail")
        // The copy's groupId is now Mail's id.
        assertEquals(mail, app.vaults.current.value!!.snapshot.entries.single { it.id == copy }.groupId)

        menu("Move to recycle bin")
        rule.onNodeWithTag("dialog.confirm").performClick()
        rule.waitFor(text = "Moved to the recycle bin")
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.single { it.id == copy }.isTrashed }
        // Navigates to the copy's screen again to reach its menu; navigation has to run on the UI
        // thread.
        rule.runOnUiThread { navController().navigate("entry/$copy") }
        menu("Restore")
        rule.waitFor(text = "Restored")
        // Restore puts the copy back in Mail, the group it was trashed from, not in the root.
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.single { it.id == copy }.let { !it.isTrashed && it.groupId == mail } }

        // From the recycle bin it goes for good.
        menu("Move to recycle bin")
        rule.onNodeWithTag("dialog.confirm").performClick()
        // The second trashing is what makes Delete permanently reachable in the menu.
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.single { it.id == copy }.isTrashed }
        rule.runOnUiThread { navController().navigate("entry/$copy") }
        menu("Delete permanently")
        rule.onNodeWithTag("dialog.confirm").performClick()
        rule.waitFor(text = "Deleted")
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.none { it.id == copy } }
        // The reopened file has no such entry, so the deletion was saved.
        assertEquals(null, reopen(uri).content.group.findEntry(copy))
        // Only the original is left, so nothing else was removed along the way.
        assertEquals(listOf("Bank"), app.vaults.current.value!!.snapshot.entries.map { it.title })
    }

    @Test
    fun historyShowsWhatChangedAndRevertsToARevision() {
        val uri = openWith("Revisions", EntryForm(title = "Mail", username = "ann", password = "first", url = ""))
        val id = entry("Mail").id
        // Only the password changes, from first to second, which gives one revision for the
        // history screen to compare against.
        await { app.vaults.update(null) { it.applyEntryForm(entry("Mail"), EntryForm(title = "Mail", username = "ann", password = "second", url = "")) {} } }
        showVault("Revisions")
        rule.onNodeWithTag("entry.Mail").performClick()
        menu("History")
        // The history names the field that changed after the revision.
        rule.waitFor(text = "Changed after: Password")
        rule.onNodeWithText("Revert").performClick()
        rule.onNodeWithTag("dialog.confirm").performClick()
        rule.waitFor(text = "Reverted")
        rule.waitApp { entry("Mail").password == "first" }
        // findEntry gives a pair whose second element is the entry; its Password field in the
        // saved file holds the reverted value.
        assertEquals("first", reopen(uri).content.group.findEntry(id)!!.second.fields["Password"]!!.content)
    }

    @Test
    fun undoAndRedoFromTheVaultMenu() {
        openWith("Undo", EntryForm(title = "Mail", username = "ann", password = "pw", url = ""))
        // Unlike the other updates here, this one passes HistoryEntry.EditEntry, which makes it a
        // step for undo; the title goes from Mail to Post.
        await { app.vaults.update(HistoryEntry.EditEntry) { it.applyEntryForm(entry("Mail"), EntryForm(title = "Post", username = "ann", password = "pw", url = "")) {} } }
        showVault("Undo")
        rule.onNodeWithTag("vault.more").performClick()
        rule.onNodeWithTag("vault.undo").performClick()
        // The message names the step undone; single() below also checks that no entry was added.
        rule.waitFor(text = "Undo Edit")
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.single().title == "Mail" }
        rule.onNodeWithTag("vault.more").performClick()
        rule.onNodeWithTag("vault.redo").performClick()
        rule.waitFor(text = "Redo Edit")
        rule.waitApp { app.vaults.current.value!!.snapshot.entries.single().title == "Post" }
    }

    @Test
    fun groupsAreCreatedRenamedMovedAndDeleted() {
        // A database with no entries, since only groups matter here.
        val uri = openWith("Groups")
        await { app.vaults.update(null) { it.addGroup("Mail", it.rootGroup.uuid, Instant.now()) } }
        showVault("Groups")
        // Switches the list to show group rows, which groupShown and groupActions look for.
        rule.onNodeWithTag("filter.groups").performClick()
        rule.onNodeWithTag("vault.more").performClick()
        rule.onNodeWithText("New group").performClick()
        // The last node that takes text is the new group dialog's name field.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Travel")
        rule.onNodeWithText("Create").performClick()

        groupActions("Travel")
        rule.onNodeWithText("Rename").performClick()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Trips")
        rule.onNodeWithText("Save").performClick()
        // The rename is saved once a group named Trips exists in the snapshot.
        rule.waitApp { group("Trips") != null }

        groupActions("Trips")
        rule.onNodeWithText("Move").performClick()
        rule.onAllNodesWithText("Mail").onLast().performClick()
        rule.waitFor(text = "Moved to Mail")
        // path runs from below the root down to the group itself, so Mail then Trips means Trips
        // now sits inside Mail.
        assertEquals(listOf("Mail", "Trips"), group("Trips")!!.path)

        // Deleted once into the recycle bin, then from there for good.
        rule.onNodeWithTag("group.Mail").performClick()
        groupActions("Trips")
        rule.onNodeWithText("Delete").performClick()
        rule.waitFor(text = "Group moved to the recycle bin")
        // Clicking the Mail text leads back to where the Recycle Bin group's row shows.
        rule.onNodeWithText("Mail").performClick()
        rule.waitApp { groupShown("Recycle Bin") }
        rule.onNodeWithTag("group.Recycle Bin").performClick()
        // A second Delete, on the group inside the recycle bin, removes it for good.
        groupActions("Trips")
        rule.onNodeWithText("Delete").performClick()
        rule.waitFor(text = "Group deleted")
        assertEquals(null, group("Trips"))
        // Collects every group name in the tree depth first, the root's own name included.
        fun names(group: Group): List<String> = listOf(group.name) + group.groups.flatMap(::names)
        assertTrue("Trips" !in names(reopen(uri).content.group))
    }
}
