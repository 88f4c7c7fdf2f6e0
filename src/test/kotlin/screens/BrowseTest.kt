/*
 * Seeds a database through the repository, then drives MainActivity's vault list with Compose test
 * actions and checks what each view shows. The views are the full list, search with a negated
 * term, the two sort orders, and the recent, favourites and groups filters. The test also moves an
 * entry to the recycle bin, empties it, and creates a group from the menu. Rows are found by
 * scrolling the lazy list to an item's key, since rows off screen are not composed. The
 * repository's snapshot is read directly to learn ids and to wait for edits to land.
 */
package screens

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.raldania.kotpass.database.EditorActionHandler
import app.vault.EntryForm
import app.vault.HistoryEntry
import kotlin.jvm.internal.Ref
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onLast
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.time.Instant

/** Job 4: the vault's entries, groups, favourites, recent, search, sort and recycle bin. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    /** Whether the vault list holds the entry or group [name]'s row (scrolled to by its key, the item's id). */
    private fun exists(name: String): Boolean {
        val snapshot = app.vaults.current.value!!.snapshot
        // Entries are matched by title before groups by name. A name matching neither gives false
        // without touching the UI.
        val id = snapshot.entries.firstOrNull { it.title == name }?.id ?: snapshot.groups.firstOrNull { it.name == name }?.id ?: return false
        // A favourite in the favourites section is keyed "f" + its id.
        return listOf(id, "f$id").any { key -> runCatching { rule.onNodeWithTag("vault.list").performScrollToKey(key) }.isSuccess }
    }

    @Test
    fun groupsFavouritesSearchAndRecycleBin() {
        val uri = createDatabase(app, "Browse", "pw")
        runBlocking {
            app.vaults.openDatabase(app, uri, "pw", null, null)
            // All three entries are added in one update. Shop's edit time is a minute later, which
            // the sort by modified relies on.
            app.vaults.update(null) { editor ->
                val mail = editor.addGroup("Mail", editor.rootGroup.uuid, Instant.now())
                editor.addEntry(EntryForm(title = "Inbox", username = "me", password = "p1", url = "mail.example", groupId = mail), Instant.now())
                editor.addEntry(EntryForm(title = "Bank", username = "owner", password = "p2", url = "bank.example", groupId = editor.rootGroup.uuid), Instant.now())
                editor.addEntry(EntryForm(title = "Shop", username = "buyer", password = "p3", url = "shop.example", groupId = editor.rootGroup.uuid), Instant.now().plusSeconds(60))
            }
            val bank = app.vaults.current.value!!.snapshot.entries.first { it.title == "Bank" }
            // Favourites are kept in settings per database uri, keyed by the entry id as a string.
            app.settings.setFavorite(uri, bank.id.toString(), true)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // The open database is a tap away on the list.
            rule.waitFor(text = "Browse")
            rule.onNodeWithText("Browse").performScrollTo().performClick()
            rule.waitApp { exists("Shop") }
            assertTrue(exists("Inbox") && exists("Bank"))

            // The query language's "-bank" leaves Inbox and Shop: by title Inbox first, by modified the newest, Shop.
            rule.onNodeWithTag("vault.search").performTextInput("-bank")
            fun rows(): List<String> {
                // Scrolling to the top first makes the fetched rows start at the first entry. Only
                // rows the lazy list has composed are found.
                rule.onNodeWithTag("vault.list").performScrollToIndex(0)
                val row = SemanticsMatcher("an entry row") { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("entry.") == true }
                return rule.onAllNodes(row).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag] }
            }
            rule.waitApp { rows() == listOf("entry.Inbox", "entry.Shop") }
            rule.onNodeWithTag("vault.more").performClick()
            rule.onNodeWithText("Sort by modified").performClick()
            rule.waitApp { rows() == listOf("entry.Shop", "entry.Inbox") }
            rule.onNodeWithTag("vault.search").performTextReplacement("")

            // A password copied from its row puts the entry among the recent ones.
            rule.onNode(hasContentDescription("Copy password") and hasAnyAncestor(hasTestTag("entry.Shop"))).performClick()
            // Recent holds Shop, whose password was just copied, but not Bank, which was never
            // used.
            rule.onNodeWithText("Recent").performClick()
            rule.waitApp { exists("Shop") && !exists("Bank") }
            rule.onNodeWithTag("filter.all").performClick()


            rule.onNodeWithTag("filter.favorites").performClick()
            // Shop is not a favourite, so its row going away shows the filter has applied. Bank is
            // the one favourite.
            rule.waitApp { !exists("Shop") }
            assertTrue(exists("Bank"))

            rule.onNodeWithTag("filter.groups").performClick()
            rule.waitApp { exists("Mail") }
            // At the top of the groups view Mail is listed, but not the entries inside it.
            assertTrue(!exists("Inbox"))
            // Scrolls Mail's row into view so its tag can be clicked.
            exists("Mail")
            rule.onNodeWithTag("group.Mail").performClick()
            rule.waitApp { exists("Inbox") }
            // Inside Mail only Inbox is listed, since Shop lives in the root.
            assertTrue(!exists("Shop"))

            // The title leads back to the top of the group tree, where the recycle bin is.
            rule.onNodeWithText("Mail").performClick()
            // An entry deleted to the recycle bin shows there; emptying the bin removes it for good.
            val shop = app.vaults.current.value!!.snapshot.entries.first { it.title == "Shop" }
            // The move to the trash runs on the app's scope, and the next line waits for the
            // snapshot to mark Shop as trashed.
            app.scope.launch { app.vaults.update(HistoryEntry.MoveToTrash, EditorActionHandler(Ref.BooleanRef(), shop, shop.id, 13)) }
            rule.waitApp { app.vaults.current.value!!.snapshot.entries.first { it.id == shop.id }.isTrashed }
            rule.waitApp { exists("Recycle Bin") }
            rule.onNodeWithTag("group.Recycle Bin").performClick()
            rule.waitApp { exists("Shop") }
            rule.onNodeWithTag("vault.more").performClick()
            rule.onNodeWithText("Empty recycle bin").performClick()
            // The menu item opens a confirmation dialog whose button has the same text, hence the
            // second click on "Empty recycle bin".
            rule.waitFor(text = "Empty recycle bin?")
            rule.onNodeWithText("Empty recycle bin").performClick()
            // Emptying the bin deletes the entry from the snapshot itself, not only from the bin's
            // view.
            rule.waitApp { app.vaults.current.value!!.snapshot.entries.none { it.title == "Shop" } }

            // A new group made from the menu lands in the open group.
            rule.onNodeWithTag("filter.all").performClick()
            rule.onNodeWithTag("filter.groups").performClick()
            rule.onNodeWithTag("vault.more").performClick()
            rule.onNodeWithText("New group").performClick()
            // Create stays off while the name is blank.
            rule.onNodeWithText("Create").assertIsNotEnabled()
            // The search field also accepts text, so the name goes to the last text field, the
            // dialog's.
            rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Travel")
            rule.onNodeWithText("Create").performClick()
            // Travel's row appearing shows the group was created where this view lists it.
            rule.waitApp { exists("Travel") }
        }
    }
}
