/*
 * Deletes an entry through a DatabaseEditor: invoke casts the three captures and its argument. It
 * then either moves the entry into the recycle bin, or removes it from its parent and appends a
 * tombstone stamped with the same instant.
 */
package app.raldania.kotpass.database

import app.raldania.dispatch.DatabaseEditor
import app.raldania.kotpass.models.DeletedObject
import app.vault.VaultEntry
import groups.findEntry
import groups.modifyGroup
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * A lambda with three captures and a kind, as its callers build it. The app's kind, 13, deletes the
 * entry [c] (shown as the VaultEntry [b]) in the DatabaseEditor it is given: into the recycle bin, or,
 * when the entry is already there or the database uses none, for good with a tombstone; the
 * Ref.BooleanRef [a] then tells which.
 */
class EditorActionHandler(val a: Any?, val b: Any?, val c: Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val deleted = a as Ref.BooleanRef
        val entry = b as VaultEntry
        val entryId = c as UUID
        val editor = p1 as DatabaseEditor
        val now = Instant.now()
        // An entry already in the bin skips ensureRecycleBin, so no new bin is made for it.
        val bin = if (entry.isTrashed) null else editor.ensureRecycleBin(now)
        if (bin != null) {
            editor.moveEntry(entryId, bin, now)
        } else {
            // An entry missing from the tree returns before the flag is written, so the BooleanRef
            // keeps its earlier value.
            val parent = editor.rootGroup.findEntry(entryId)?.first ?: return Unit
            editor.editDatabase { root -> root.modifyGroup(parent.uuid) { it.copy(entries = it.entries.filter { e -> e.uuid != entryId }) } }
            editor.database = DatabaseEditor.withContent(
                editor.database,
                editor.database.content.copy(deletedObjects = editor.database.content.deletedObjects + DeletedObject(entryId, now)),
            )
        }
        deleted.element = bin == null
        return Unit
    }
}
