/*
 * Drives ModifierLambda and EditorActionHandler. Each is a callable that takes a DatabaseEditor
 * and applies one edit chosen by its leading integer. Results are read from the editor afterwards
 * or from a Ref passed in. As the assertions show, ModifierLambda 23 renames a group, 22 bins a
 * group and then deletes it for good, 19 restores an entry revision, and 15 changes the master
 * password. EditorActionHandler 13 bins an entry and then deletes it. Permanent deletion leaves a
 * record in deletedObjects for the removed group and for each entry inside it.
 */
package app.raldania.kotpass.database.modifiers

import androidx.compose.runtime.mutableStateOf
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.dispatch.updateEntry
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.database.EditorActionHandler
import app.vault.EntryForm
import app.vault.EntryType
import app.vault.VaultEntry
import app.vault.EntryRevision
import app.vault.GroupNode
import app.vault.WrongPasswordException
import groups.find
import groups.findEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

class ModifierLambdaTest {
    private val now = Instant.parse("2024-03-01T12:00:00Z")

    /**
     * Only the id is meaningful; the name is empty and the remaining fields are empty, null or
     * false.
     */
    private fun node(id: UUID) = GroupNode(id, "", emptyList(), null, false, false)

    @Test
    fun groupsAreRenamedAndDeletedToTheBinThenForGoodWithTombstones() {
        val editor = DatabaseEditor(KeePassDatabase.Ver4x.create("Root", Meta(), KeePassDatabaseUtils.createCredentials("pw", null)))
        val work = editor.addGroup(name = "Work", parentUuid = editor.rootGroup.uuid, editedAt = now)
        val entry = editor.addEntry(EntryForm(title = "Mail", username = "", password = "", url = "", groupId = work), now)

        ModifierLambda(23, node(work), "Office").invoke(editor)
        assertEquals("Office", editor.rootGroup.find(work)!!.name)

        // The flag tells whether the deletion was permanent. It stays false when the group is only
        // moved to the bin.
        val removed = Ref.BooleanRef()
        ModifierLambda(22, removed, node(work)).invoke(editor)
        // The database had no bin before, so the first delete creates one.
        val bin = editor.recycleBinId!!
        assertFalse(removed.element)
        assertEquals(work, editor.rootGroup.find(bin)!!.groups.single().uuid)

        // The same call on a group that is already in the bin removes it for good.
        ModifierLambda(22, removed, node(work)).invoke(editor)
        assertTrue(removed.element)
        assertNull(editor.rootGroup.find(work))
        // Both the group and the entry it held get deletion records.
        assertEquals(setOf(work, entry), editor.database.content.deletedObjects.map { it.id }.toSet())
    }

    @Test
    fun aRevisionIsRestoredAndTheMasterKeyChanged() {
        val editor = DatabaseEditor(KeePassDatabase.Ver4x.create("Root", Meta(), KeePassDatabaseUtils.createCredentials("old", null)))
        val id = editor.addEntry(EntryForm(title = "v1", username = "", password = "", url = ""), now)
        val (_, first) = editor.rootGroup.findEntry(id)!!
        // The second version carries the first in its history. editDatabase applies updateEntry to
        // make it current.
        val second = first.copy(fields = first.fields + ("Title" to EntryValue.Plain("v2")), history = listOf(first))
        editor.editDatabase { updateEntry(it, id, second) }

        // Revision index 0 points at history[0]. Restoring it makes v1 current and appends v2 to
        // the history, giving [v1, v2].
        ModifierLambda(19, id, EntryRevision(0, now, "v1", "", "", "")).invoke(editor)
        val restored = editor.rootGroup.findEntry(id)!!.second
        assertEquals("v1", restored.fields["Title"]!!.content)
        assertEquals(listOf("v1", "v2"), restored.history.map { it.fields["Title"]!!.content })

        // The new password arrives in a MutableState, and there is no key file.
        ModifierLambda(15, null, mutableStateOf("new")).invoke(editor)
        val bytes = KeePassDatabaseUtils.saveDatabase(editor.database)
        // After the change the old password is refused, the new one opens the database, and
        // masterKeyChanged is set.
        assertThrows(WrongPasswordException::class.java) {
            KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("old", null))
        }
        val reopened = KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("new", null))
        assertTrue(reopened.content.meta.masterKeyChanged != null)
    }

    @Test
    fun anEntryGoesToTheBinFirstAndThenForGood() {
        val editor = DatabaseEditor(KeePassDatabase.Ver4x.create("Root", Meta(), KeePassDatabaseUtils.createCredentials("pw", null)))
        val id = editor.addEntry(EntryForm(title = "Mail", username = "", password = "", url = ""), now)
        val deleted = Ref.BooleanRef()
        // An entry that is not in the trash is moved into the bin, and the deleted flag stays
        // false.
        EditorActionHandler(deleted, vaultEntry(id, trashed = false), id, 13).invoke(editor)
        assertFalse(deleted.element)
        assertEquals(editor.recycleBinId, editor.rootGroup.findEntry(id)!!.first.uuid)

        // An entry already marked trashed is removed for good, the flag becomes true, and its id
        // goes into deletedObjects.
        EditorActionHandler(deleted, vaultEntry(id, trashed = true), id, 13).invoke(editor)
        assertTrue(deleted.element)
        assertNull(editor.rootGroup.findEntry(id))
        assertEquals(listOf(id), editor.database.content.deletedObjects.map { it.id })
    }

    /**
     * Only the id and trashed vary between calls. Every other argument is empty, false, null or
     * zero.
     */
    private fun vaultEntry(id: UUID, trashed: Boolean) = VaultEntry(
        id, id, emptyList(), trashed, "Mail", "", "", "", "", ArrayList(), ArrayList(), ArrayList(), null, null,
        EntryType.Login, false, null, 0, false, null, null, null, null, null, 0, null, ArrayList(),
    )
}
