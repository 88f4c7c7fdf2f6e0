/*
 * Packs many small database edits behind one function type. selector picks the branch, the two
 * captures are cast to that branch's types, and the argument is cast to a DatabaseEditor, a Group
 * or, for 16, a String. Editor branches change the master key, move an entry or group, restore an
 * entry version, delete a group into the bin or for good, or rename one through d_2, and they
 * return Unit. Branches 27, 28 and the default return the changed Group instead, which suits
 * editDatabase or modifyGroup.
 */
package app.raldania.kotpass.database.modifiers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import app.raldania.kotpass.database.Credentials
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.d_2
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import app.vault.EntryRevision
import app.vault.Field
import app.vault.GroupNode
import groups.allIds
import groups.find
import groups.findEntry
import groups.isInsideGroup
import groups.modifyGroup
import groups.removeGroup
import groups.withGroup
import timing.TouchLambda
import updates.EntryReplaceLambda
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The app's changes to the open database, one per [selector], with the two captured values in
 * [firstCapture] and [thirdCapture]; the argument is the DatabaseEditor, or the group for 27, 28 and
 * the touch. Selector 16 is the editor's: the typed text of a template field, kept under its key.
 * These selectors' lines stood in c_2, which keeps the Compose ones.
 */
class ModifierLambda(
    val selector: Int,
    val firstCapture: Any?,
    val thirdCapture: Any?
) : (Any?) -> Any? {
    /**
     * This selects branch 28, which puts group into the tree under resultGroupEntry via withGroup.
     */
    constructor(group: Group, resultGroupEntry: UUID) : this(28, group, resultGroupEntry)

    /**
     * Casts happen per branch at call time, so captures or an argument of other types throw
     * ClassCastException then, not when the lambda is built.
     */
    override fun invoke(argument: Any?): Any? = when (selector) {
        15 -> {
            val keyFileData = firstCapture as ByteArray?
            val newPassword = thirdCapture as MutableState<*>
            val editor = argument as DatabaseEditor
            // The credentials are replaced first and masterKeyChanged is stamped afterwards with
            // the same instant. The two database versions need separate branches because each has
            // its own copy.
            val credentials: Credentials =
                KeePassDatabaseUtils.createCredentials(newPassword.value as String, keyFileData)
            val now = Instant.now()
            val withCredentials = when (val database = editor.database) {
                is KeePassDatabase.Ver3x -> database.copy(credentials = credentials)
                is KeePassDatabase.Ver4x -> database.copy(credentials = credentials)
            }
            // masterKeyChanged is written onto the copy that already holds the new credentials, so
            // both reach editor.database in a single assignment.
            editor.database = when (withCredentials) {
                is KeePassDatabase.Ver3x -> {
                    val content = withCredentials.content
                    withCredentials.copy(content = content.copy(meta = content.meta.copy(masterKeyChanged = now)))
                }
                is KeePassDatabase.Ver4x -> {
                    val content = withCredentials.content
                    withCredentials.copy(content = content.copy(meta = content.meta.copy(masterKeyChanged = now)))
                }
            }
            Unit
        }
        16 -> {
            val formData = firstCapture as SnapshotStateMap<String, String>
            val field = thirdCapture as Field
            val value = argument as String
            // put replaces any earlier text under the field's key, so the map keeps only the
            // latest value for each field.
            formData.put(field.key, value)
            Unit
        }
        18 -> {
            val entryId = firstCapture as UUID
            val targetGroupId = thirdCapture as UUID
            val editor = argument as DatabaseEditor
            // moveEntry itself ignores an unknown entry, a missing target group and a move to the
            // current parent.
            editor.moveEntry(entryId, targetGroupId, Instant.now())
            Unit
        }
        19 -> {
            val uuid = firstCapture as UUID
            val revision = thirdCapture as EntryRevision
            val editor = argument as DatabaseEditor
            // The index is a position in the live entry's history list, where applyEntryForm
            // appends each replaced version at the end.
            val index = revision.index
            val now = Instant.now()
            val found = editor.rootGroup.findEntry(uuid)
            if (found != null) {
                val entry = found.second as Entry
                // getOrNull makes an out-of-range history index, or an unknown uuid, a silent
                // no-op.
                val historic = entry.history.getOrNull(index)
                if (historic != null) {
                    // The historic copy takes the live entry's uuid and previousParentGroup, so
                    // the restore replaces the entry in place. Its times come from the live entry,
                    // or from now if it has none, with lastModificationTime set to now.
                    val restored = historic.copy(
                        uuid = entry.uuid,
                        times = (entry.times ?: TimeData.create(now)).copy(lastModificationTime = now),
                        previousParentGroup = entry.previousParentGroup
                    )
                    // The historic copy keeps its own history field, which applyEntryForm stores
                    // empty; EntryReplaceLambda is handed the live entry as well, with the same
                    // instant.
                    editor.editDatabase(EntryReplaceLambda(uuid, editor, entry, restored, now, 5))
                }
            }
            Unit
        }
        21 -> {
            val sourceGroup = firstCapture as GroupNode
            val targetGroupId = thirdCapture as UUID
            val editor = argument as DatabaseEditor
            // moveGroup refuses the root, a missing target, the current parent and a target inside
            // the group's own subtree, changing nothing in those cases.
            editor.moveGroup(sourceGroup.id, targetGroupId, Instant.now())
            Unit
        }
        22 -> {
            val removedPermanently = firstCapture as Ref.BooleanRef
            val group = thirdCapture as GroupNode
            val editor = argument as DatabaseEditor
            val id = group.id
            // One instant stamps a new bin, the move and every tombstone.
            val now = Instant.now()
            var removed = false
            // The root group and the recycle bin itself are never removed, and for them the flag
            // ends up false.
            if (id != editor.rootGroup.uuid && id != editor.recycleBinId) {
                // A null bin means the database keeps none, which sends the group to the permanent
                // delete below.
                val recycleBin = editor.ensureRecycleBin(now)
                // The group goes to the recycle bin when one exists and isInsideGroup(recycleBin,
                // id) is false. Otherwise it is deleted outright.
                if (recycleBin != null && !editor.rootGroup.isInsideGroup(recycleBin, id)) {
                    editor.moveGroup(id, recycleBin, now)
                } else {
                    val groupToRemove = editor.rootGroup.find(id)
                    if (groupToRemove != null) {
                        // The ids are collected before the subtree is removed, so every nested
                        // group and entry gets a DeletedObject tombstone with the same timestamp.
                        val groupUuids = groupToRemove.allIds()
                        // The subtree's removal and its tombstones go into one content copy, so
                        // neither is stored without the other.
                        editor.database = when (val database = editor.database) {
                            is KeePassDatabase.Ver3x -> {
                                val content = database.content
                                database.copy(
                                    content = content.copy(
                                        group = content.group.removeGroup(id),
                                        deletedObjects = content.deletedObjects + groupUuids.map { DeletedObject(it, now) }
                                    )
                                )
                            }
                            is KeePassDatabase.Ver4x -> {
                                val content = database.content
                                database.copy(
                                    content = content.copy(
                                        group = content.group.removeGroup(id),
                                        deletedObjects = content.deletedObjects + groupUuids.map { DeletedObject(it, now) }
                                    )
                                )
                            }
                        }
                    }
                    // This is set even when find returns null, so the flag reports the
                    // permanent-delete path rather than a confirmed removal.
                    removed = true
                }
            }
            // The flag is always written, so a value left over from an earlier call is replaced.
            removedPermanently.element = removed
            Unit
        }
        23 -> {
            val groupId = firstCapture as GroupNode
            val newName = thirdCapture as String
            val editor = argument as DatabaseEditor
            // d_2 captures the group's id, the new name and one instant; editDatabase runs it on
            // the root, and the name and instant are only cast when the rename runs.
            editor.editDatabase(d_2(groupId.id, newName, Instant.now(), 19))
            Unit
        }
        27 -> {
            val existingGroups = firstCapture as ArrayList<Group>
            val existingEntries = thirdCapture as ArrayList<Entry>
            // Example: a group with child groups [X], given existingGroups [Y, Z], ends with [X,
            // Y, Z]; entries are joined the same way.
            val group = argument as Group
            // The existing groups and entries are appended after the group's own children, keeping
            // the current children first.
            group.copy(groups = group.groups + existingGroups, entries = group.entries + existingEntries)
        }
        28 -> {
            val group = firstCapture as Group
            val groupUuid = thirdCapture as UUID
            (argument as Group).withGroup(groupUuid, group)
        }
        else -> {
            // Any selector without its own branch lands here and needs a UUID and an Instant as
            // captures; the group with that id is changed by TouchLambda built with 20.
            val groupUuid = firstCapture as UUID
            val instant = thirdCapture as Instant
            (argument as Group).modifyGroup(groupUuid, TouchLambda(20, instant))
        }
    }
}
