/*
 * Tests DatabaseEditor, which holds a KeePassDatabase and replaces it on each edit. Results are
 * read back through rootGroup, database and recycleBinId. The first test applies group and entry
 * edits in order, then saves and reopens the bytes to check that the edits, the encryption of
 * hidden fields and the credentials survive. The second test uses the static importGroup with the
 * id set from collectUuids: it copies a group from another database, renumbers clashing ids and
 * pulls in the attachment data the group refers to.
 */
package app.raldania.dispatch

import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.BinaryReference
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Meta
import app.vault.CustomField
import app.vault.EntryForm
import groups.find
import groups.findEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

class DatabaseEditorTest {
    private val now = Instant.parse("2024-03-01T12:00:00Z")
    private val credentials = KeePassDatabaseUtils.createCredentials("pw", null)

    /**
     * Every call creates a new database with password-only credentials, so tests share no state.
     */
    private fun editor() = DatabaseEditor(KeePassDatabase.Ver4x.create("Root", Meta(name = "Vault"), credentials))

    @Test
    fun groupsAndEntriesAreAddedMovedAndBinnedAndTheFileKeepsThem() {
        val editor = editor()
        val root = editor.rootGroup.uuid
        // addGroup returns the new group's uuid, which becomes the parent for the next group.
        val work = editor.addGroup(name = "Work", parentUuid = root, editedAt = now)
        val mail = editor.addGroup(name = "Mail", parentUuid = work, editedAt = now)
        val id = editor.addEntry(
            entry = EntryForm(title = "Mail", username = "me", password = "pw1", url = "https://mail", groupId = mail,
                customFields = listOf(CustomField("PIN", "1234", true))),
            editedAt = now,
        )
        val added = editor.rootGroup.findEntry(id)!!
        assertEquals(mail, added.first.uuid)
        // The password and a custom field marked hidden (the third argument true) are both stored
        // as encrypted values.
        assertTrue(added.second.fields["Password"] is EntryValue.Encrypted)
        assertTrue(added.second.fields["PIN"] is EntryValue.Encrypted)
        // An otpUri that does not parse is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            editor.addEntry(EntryForm(title = "x", username = "", password = "", url = "", otpUri = "not an otp uri"), now)
        }

        // A group is not moved into its own subtree; an entry move records where it came from.
        editor.moveGroup(work, mail, now)
        assertEquals(listOf(work), editor.rootGroup.groups.map { it.uuid })
        // Moving an entry records the group it left in previousParentGroup and sets
        // locationChanged to the given time.
        editor.moveEntry(id, root, now.plusSeconds(5))
        val moved = editor.rootGroup.entries.single()
        assertEquals(mail, moved.previousParentGroup)
        assertEquals(now.plusSeconds(5), moved.times!!.locationChanged)

        // The recycle bin is made once, when the database uses one.
        assertNull(editor.recycleBinId)
        // ensureRecycleBin creates the bin on its first call and returns the same id afterwards.
        val bin = editor.ensureRecycleBin(now)!!
        assertEquals(bin, editor.ensureRecycleBin(now))
        editor.moveGroup(work, bin, now)
        assertEquals(work, editor.rootGroup.find(bin)!!.groups.single().uuid)

        // The saved bytes are reopened into a new editor. The bin id, the decrypted hidden field,
        // group names, the database name from Meta and the credentials must all match the
        // originals.
        val reopened = DatabaseEditor(KeePassDatabaseUtils.openDatabase(KeePassDatabaseUtils.saveDatabase(editor.database), credentials))
        assertEquals(bin, reopened.recycleBinId)
        assertEquals("1234", reopened.rootGroup.findEntry(id)!!.second.fields["PIN"]!!.content)
        assertEquals("Mail", reopened.rootGroup.find(mail)!!.name)
        assertEquals("Vault", reopened.collectDatabaseEntry().name)
        // checkCredentials accepts only the password the database was created with.
        assertTrue(reopened.checkCredentials("pw", null))
        assertTrue(!reopened.checkCredentials("other", null))
    }

    @Test
    fun importedGroupsGetFreshIdsWhereTheyClashAndBringTheirAttachments() {
        val editor = editor()
        val source = editor()
        val data = BinaryData(false, "file".toByteArray())
        val taken = editor.rootGroup.uuid
        // The imported group reuses the target's root uuid so that its id clashes.
        val group = source.rootGroup.copy(
            uuid = taken,
            entries = listOf(Entry(uuid = UUID.randomUUID(), binaries = listOf(BinaryReference(data.hash, "a.txt")))),
        )
        // ids gathers every uuid already in the target. importGroup consults it to decide when a
        // new id is needed.
        val ids = mutableSetOf<UUID>()
        DatabaseEditor.collectUuids(ids, editor.rootGroup)
        val count = Ref.IntRef()
        // The map supplies attachment data by hash. The clashing group gets a new id, the
        // non-clashing entry keeps its id, the counter ends at 1, and the attachment's bytes end
        // up in the target's binaries.
        val imported = DatabaseEditor.importGroup(ids, count, mapOf(data.hash to data), editor, source.database, group)
        assertNotEquals(taken, imported.uuid)
        assertEquals(group.entries.single().uuid, imported.entries.single().uuid)
        assertEquals(1, count.element)
        assertEquals("file", String(editor.database.binaries.getValue(data.hash).getContent()))
    }
}
