/*
 * Fills a database through app.vaults before launching MainActivity, then walks the entry details
 * screen and checks what it shows, copies, saves and opens. Expected OTP codes come from
 * otp.OtpGenerator applied to the same entry's OTP settings, so the screen is checked against the
 * generator rather than against fixed codes. The saved attachment is checked through the document
 * picker, and the opened website through the shadows' record of started activities.
 */
package screens

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import app.raldania.kotpass.models.BinaryData
import app.vault.BinarySnapshot
import java.io.File
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.vault.CustomField
import app.vault.EntryForm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import tech.renlanix.android.MainActivity
import tech.renlanix.android.RenlaNixApp
import java.time.Instant

/** Job 5: an entry's details: fields, reveal, copy with its toast, open URL, the TOTP code, tags, a resolved reference and an attachment saved out and previewed. */
@RunWith(RobolectricTestRunner::class)
class EntryDetailsTest {
    /**
     * The empty rule lets each test fill the database before ActivityScenario starts the activity.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<RenlaNixApp>()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // BitmapFactory gives no bitmap for the text attachment, as on a device
    fun entryShowsRevealsCopiesAndOpens() {
        val uri = createDatabase(app, "Details", "pw")
        runBlocking {
            app.vaults.openDatabase(app, uri, "pw", null, null)
            app.vaults.update(null) { editor ->
                val root = editor.rootGroup.uuid
                val note = BinaryData(false, "codes: 1234".toByteArray())
                // The bytes go into the binary pool first, so the attachment's hash has content to
                // point at.
                editor.addBinaries(mapOf(note.hash to note))
                // The attachment is named by its hash in hex with size 11, the length of codes:
                // 1234; Recovery holds a KeePass field reference to the username of the entry
                // titled Mail.
                editor.addEntry(EntryForm(title = "Mail", username = "ann", password = "s3cret", url = "https://mail.example", groupId = root,
                    customFields = listOf(CustomField("Recovery", "{REF:U@T:Mail}", false)), tags = listOf("work"),
                    otpUri = "otpauth://totp/Mail?secret=JBFHX9CSUMMI2IFV", newAttachments = listOf(BinarySnapshot(note.hash.hex(), "codes.txt", 11))),
                    Instant.now())
                // Alias uses the same reference as its username, so a second entry also resolves
                // to Mail.
                editor.addEntry(EntryForm(title = "Alias", username = "{REF:U@T:Mail}", password = "x", url = "", groupId = root), Instant.now())
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitFor(text = "Details")
            rule.onNodeWithText("Details").performScrollTo().performClick()
            val mail = app.vaults.current.value!!.snapshot.entries.first { it.title == "Mail" }
            // The list is lazy, so the Mail row exists only once scrolled to by its key, the entry
            // id; this retries until the list is composed.
            rule.waitApp { runCatching { rule.onNodeWithTag("vault.list").performScrollToKey(mail.id) }.isSuccess }
            rule.onNodeWithTag("entry.Mail").performClick()
            rule.waitFor(tag = "entry.title")
            rule.onNodeWithTag("entry.username", useUnmergedTree = true).assertTextEquals("ann")
            // The custom field's reference shows the value it points at; the tag is listed.
            rule.onNodeWithTag("entry.field.Recovery", useUnmergedTree = true).assertTextEquals("ann")
            rule.waitFor(text = "work")
            // The password shows once revealed.
            rule.onNodeWithTag("entry.password", useUnmergedTree = true).assertTextEquals("\u2022".repeat(8))
            rule.onNodeWithContentDescription("Show password").performClick()
            rule.onNodeWithTag("entry.password", useUnmergedTree = true).assertTextEquals("s3cret")
            // A tap on the username copies it, with a toast.
            rule.onNodeWithTag("entry.username", useUnmergedTree = true).performClick()
            rule.waitFor(text = "Username copied")
            val clipboard = app.getSystemService(ClipboardManager::class.java)!!
            assertEquals("ann", clipboard.primaryClip!!.getItemAt(0).text.toString())
            // The TOTP code has its six digits, beside the seconds it has left.
            rule.waitApp { runCatching { rule.onNodeWithTag("entry.otp", useUnmergedTree = true).assertTextEquals(otp.OtpGenerator.generate(mail.otp!!, Instant.now()).let { it.take(3) + " " + it.drop(3) }) }.isSuccess }
            rule.waitFor(text = "${otp.OtpGenerator.remainingSeconds(mail.otp!!, Instant.now())}s")
            // The attachment is saved out to the document picked.
            val saved = File(app.filesDir, "saved.txt")
            rule.onNodeWithContentDescription("Save").performScrollTo().performClick()
            // The picker is answered with the target file, and the wait checks that its content
            // matches the attachment bytes.
            scenario.pickDocument(Uri.fromFile(saved))
            rule.waitApp { saved.exists() && saved.readText() == "codes: 1234" }
            // A tap on the attachment previews its text.
            rule.onNodeWithTag("entry.attachment", useUnmergedTree = true).performClick()
            rule.waitFor(text = "codes: 1234")
            rule.onNodeWithText("Done").performClick()
            // The website opens in the browser.
            rule.onNodeWithContentDescription("Open").performClick()
            scenario.onActivity { activity ->
                val started = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, started.action)
                assertEquals("https://mail.example", started.dataString)
            }
        }
    }

    @Test
    fun hotpCodeIsMadeOnDemandAndMovesTheCounterOn() {
        val uri = createDatabase(app, "Counter", "pw")
        runBlocking {
            app.vaults.openDatabase(app, uri, "pw", null, null)
            app.vaults.update(null) { editor ->
                editor.addEntry(EntryForm(title = "Bank", username = "", password = "", url = "", groupId = editor.rootGroup.uuid,
                    customFields = listOf(CustomField("HmacOtp-Secret-Base32", "JBFHX9CSUMMI2IFV", true), CustomField("HmacOtp-Counter", "5", false))),
                    Instant.now())
            }
        }
        val bank = app.vaults.current.value!!.snapshot.entries.first { it.title == "Bank" }
        // The expected code is made before launch, while the counter is still 5.
        val code = otp.OtpGenerator.generate(bank.otp!!, Instant.now())
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitFor(text = "Counter")
            rule.onNodeWithText("Counter").performScrollTo().performClick()
            rule.waitFor(tag = "entry.Bank")
            rule.onNodeWithTag("entry.Bank").performClick()
            rule.waitFor(tag = "entry.title")
            rule.onNodeWithContentDescription("Generate").performClick()
            rule.onNodeWithTag("entry.otp", useUnmergedTree = true).assertTextEquals(code.take(3) + " " + code.drop(3))
            // Generating moves the stored counter from 5 to 6.
            rule.waitApp { app.vaults.current.value!!.snapshot.entries.first { it.title == "Bank" }.otp!!.counter == 6L }
            // The code shown is also the one copied to the clipboard.
            assertEquals(code, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        }
    }
}
