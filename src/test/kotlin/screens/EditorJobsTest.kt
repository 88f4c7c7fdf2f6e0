/*
 * Drives the entry editor and the password generator from MainActivity, checking saved entries by
 * decoding the KDBX file directly with the password secret. Tests open a database with
 * runBlocking, navigate the NavController to edit routes, fill fields by test tag or by position
 * among text inputs, and answer attachment requests through the activity's shadow. waitUntil turns
 * the Robolectric main looper between checks, since saves and the clipboard timer run on it.
 */
package screens

import android.app.Activity
import org.junit.Assert.assertNull
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsActions
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.modifiers.binaries
import app.vault.CustomField
import app.vault.EntryForm
import app.vault.EntryType
import groups.findEntry
import kdbx.OpenResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.util.UUID

/** The entry editor's jobs (new and edited entries with their fields, generator, expiry, colour, attachments and OTP), from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    private fun navController(): NavController = rule.activity.navController()

    /**
     * Up to 400 rounds, each moving the looper clock on 50 ms and sleeping 10 ms of real time, so
     * about 20 s of looper time; if done never holds, a final idle and assertTrue fail the test.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        rule.waitForIdle()
        assertTrue(done())
    }

    /**
     * Blocks the test thread; every database opened this way must have been created with the
     * password secret.
     */
    private fun open(uri: String) = assertEquals(OpenResult.Opened, runBlocking { app.vaults.openDatabase(app, uri, "secret", null, null) })

    private fun route() = navController().currentDestination?.route

    /**
     * Scrolls first because the editor is a long form; replacement overwrites whatever the field
     * holds.
     */
    private fun input(tag: String, text: String) = rule.onNodeWithTag(tag).performScrollTo().performTextReplacement(text)

    @Test
    fun newEntryIsSavedWithItsFieldsAndAnEditKeepsHistory() {
        val uri = createDatabase(app, "Editor", "secret")
        open(uri)
        // An empty id makes a new entry; the later edit route passes the saved entry's uuid
        // instead.
        rule.runOnUiThread { navController().navigate("edit?id=&group=") }
        rule.waitForIdle()
        // The tag sits on a node merged into its parent, so only the unmerged tree finds it.
        rule.onNodeWithTag("editor.type.login", useUnmergedTree = true).performClick()
        input("editor.title", "Mail")
        input("editor.username", "me@example.com")
        // The generator: a passphrase (five words by default), handed to the password field.
        rule.onNodeWithTag("editor.generate").performScrollTo().performClick()
        rule.onNodeWithTag("generator.mode.passphrase", useUnmergedTree = true).performClick()
        rule.mainClock.advanceTimeBy(2000)
        rule.waitForIdle()
        rule.onNodeWithTag("generator.use").performScrollTo().performClick()
        input("editor.url", "https://mail.example.com")
        input("editor.notes", "main account")
        input("editor.tags", "work, mail")
        // OTP by hand in the OTP sheet.
        rule.onNodeWithTag("editor.otp").performScrollTo().performClick()
        // With the OTP sheet open its input is the last text field in the tree, so it is taken by
        // the final index.
        rule.onAllNodes(hasSetTextAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performTextInput("otpauth://totp/Mail?secret=JBFHX9CSUMMI2IFV&issuer=Acme")
        rule.onNodeWithText("Done").performScrollTo().performClick()
        rule.waitForIdle()
        // Expiry picked in the date dialog.
        rule.onNodeWithTag("editor.expires").performScrollTo().performClick()
        // OK accepts the dialog's initial date; the check later only needs expiry turned on.
        rule.onNodeWithText("OK").performClick()
        // The colour: the first swatch after "no colour".
        rule.onNodeWithTag("editor.color").performScrollTo().performClick()
        // Index 1 among the dialog's clickable nodes; the colour asserted later depends on this
        // swatch order.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[1].performClick()
        // A protected custom field.
        rule.onNodeWithText("Add field").performScrollTo().performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        val count = fields.fetchSemanticsNodes().size
        // The new field adds two text inputs at the end of the form: the name, then the value.
        fields[count - 2].performTextInput("Recovery")
        fields[count - 1].performTextInput("abc-123")
        rule.onNodeWithText("Protected").performScrollTo().performClick()
        // Two attachments picked, one taken off again.
        val files = listOf("keep.txt" to "kept", "drop.txt" to "dropped").map { (name, text) ->
            File(app.filesDir, name).apply { writeText(text) }
        }
        // Each pick replies to the intent the screen just started, with RESULT_OK and the file's
        // URI, on the UI thread; the wait makes the attachment row appear before the next pick.
        files.forEach { file ->
            rule.onNodeWithText("Add attachment").performScrollTo().performClick()
            rule.runOnUiThread {
                val shadow = shadowOf(rule.activity)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            }
            waitUntil { rule.onAllNodesWithTag("editor.attachment.${file.name}").fetchSemanticsNodes().isNotEmpty() }
        }
        rule.onNodeWithTag("editor.attachment.remove.drop.txt").performScrollTo().performClick()
        rule.onNodeWithTag("editor.save").performClick()
        // Saving ends on the entry's details route.
        waitUntil { route() == "entry/{id}" }

        val saved = reopen(uri)
        // The snapshot holds exactly one entry, so single() gives its id; findEntry returns a
        // group and entry pair, of which only the entry is kept.
        val (_, stored) = saved.content.group.findEntry(app.vaults.current.value!!.snapshot.entries.single().id)!!
        val fieldsOf = stored.fields.mapValues { it.value.content }
        assertEquals("Mail", fieldsOf["Title"])
        assertEquals("me@example.com", fieldsOf["UserName"])
        // Five dash-separated words; the password itself is the failure message.
        assertEquals(fieldsOf["Password"], 5, fieldsOf["Password"]!!.split('-').size)
        assertEquals("https://mail.example.com", fieldsOf["URL"])
        assertEquals("abc-123", fieldsOf["Recovery"])
        // The field marked Protected is stored as an Encrypted value in the file.
        assertTrue(stored.fields["Recovery"] is app.raldania.kotpass.models.EntryValue.Encrypted)
        assertEquals(listOf("work", "mail"), stored.tags)
        assertTrue(stored.times!!.expires)
        assertEquals("#FF3B30", stored.backgroundColor)
        assertEquals(listOf("keep.txt"), stored.binaries.map { it.name })
        // The entry refers to its attachment by hash, and the content is looked up in the
        // database's binary pool.
        assertEquals("kept", String(saved.binaries[stored.binaries.single().hash]!!.getContent()))
        // The OTP URI is checked only as some field's value, not under a fixed key.
        assertTrue(fieldsOf.values.any { it.startsWith("otpauth://totp/Mail") })

        // An edit of the saved entry keeps the first version in its history.
        rule.runOnUiThread { navController().navigate("edit?id=${stored.uuid}&group=") }
        rule.waitForIdle()
        input("editor.title", "Mail (old)")
        rule.onNodeWithTag("editor.expires").performScrollTo().performClick()
        rule.onNodeWithText("Never").performClick()
        rule.onNodeWithTag("editor.save").performClick()
        // The snapshot shows the edit before the file is read again.
        waitUntil { app.vaults.current.value!!.snapshot.entries.single().title == "Mail (old)" }
        val edited = reopen(uri).content.group.findEntry(stored.uuid)!!.second
        assertEquals("Mail (old)", edited.fields["Title"]!!.content)
        // Exactly one earlier version is kept: the first save, titled Mail.
        assertEquals(listOf("Mail"), edited.history.map { it.fields["Title"]!!.content })
        assertFalse(edited.times!!.expires)
    }

    @Test
    fun aTemplateFieldTypedInTheEditorIsSavedUnderItsKey() {
        val uri = createDatabase(app, "Templated", "secret")
        open(uri)
        var dinner: UUID? = null
        // One update sets up a Recipes group, a Pasta entry with an empty Flour field, the group
        // as the templates group, and a Dinner entry based on the Pasta template with Flour at
        // 100g.
        runBlocking {
            app.vaults.update(null) { editor ->
                val recipes = editor.addGroup("Recipes", editor.rootGroup.uuid, Instant.now())
                editor.addEntry(EntryForm(title = "Pasta", username = "", password = "", url = "", groupId = recipes, customFields = listOf(CustomField("Flour", "", false))), Instant.now())
                // The cast assumes the created database is 4.x; the copied meta sets
                // entryTemplatesGroup.
                editor.replaceDatabase { db -> (db as KeePassDatabase.Ver4x).let { it.copy(content = it.content.copy(meta = it.content.meta.copy(entryTemplatesGroup = recipes))) } }
                dinner = editor.addEntry(EntryForm(type = EntryType.Template, templateName = "Pasta", title = "Dinner", username = "", password = "", url = "",
                    customFields = listOf(CustomField("Flour", "100g", false))), Instant.now())
            }
        }
        rule.runOnUiThread { navController().navigate("edit?id=$dinner&group=") }
        rule.waitForIdle()
        // Template fields are tagged by their key, so this finds the Flour input.
        input("editor.template.Flour", "200g")
        rule.onNodeWithTag("editor.save").performClick()
        // The wait needs both the mutex released and the stored Flour value moved from 100g to
        // 200g.
        waitUntil { !app.vaults.mutex.isLocked && app.vaults.getEntryFields(dinner!!)!!["Flour"] == "200g" }
    }

    @Test
    fun generatorTabMakesPasswordsOfTheChosenShapeAndCopiesOneForAWhile() {
        open(createDatabase(app, "Tools", "secret"))
        rule.waitFor(text = "Tools")
        rule.onNodeWithText("Tools").performClick()
        rule.waitFor(tag = "tab.generator")
        rule.onNodeWithTag("tab.generator").performClick()
        fun result() = rule.onNodeWithTag("generator.result").fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        // 20 is the starting length before the slider is moved.
        waitUntil { result().length == 20 }
        // SetProgress sets the length slider to 32.
        rule.onNodeWithTag("generator.length").performSemanticsAction(SemanticsActions.SetProgress) { it(32f) }
        waitUntil { result().length == 32 }
        rule.onNodeWithTag("generator.mode.passphrase", useUnmergedTree = true).performClick()
        waitUntil { result().split("-").size == 5 }
        val phrase = result()
        // Use copies it with the toast; the settings' 30 seconds later the clipboard is empty again.
        rule.onNodeWithTag("generator.use").performScrollTo().performClick()
        rule.waitFor(text = "Password copied")
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        fun clip() = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()
        assertEquals(phrase, clip())
        // 310 steps of 100 ms move the looper on 31 s, one second past the 30-second clear.
        repeat(310) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertNull(clip())
    }

    private fun reopen(uri: String) =
        KeePassDatabaseUtils.openDatabase(File(Uri.parse(uri).path!!).readBytes(), KeePassDatabaseUtils.createCredentials("secret", null))
}
