// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the attachments of a database and the changes its callers make to it.
package app.raldania.kotpass.database.modifiers

import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import okio.ByteString
import java.util.UUID

/** The attachments by SHA-256: the inner header's in KDBX 4, `Meta/Binaries` in KDBX 3.1. */
val KeePassDatabase.binaries: Map<ByteString, BinaryData>
    get() = when (this) {
        is KeePassDatabase.Ver3x -> content.meta.binaries
        is KeePassDatabase.Ver4x -> innerHeader.binaries
    }

/** Drops the attachments that no entry, current or in history, refers to. */
fun KeePassDatabase.removeUnusedBinaries(): KeePassDatabase {
    val used = HashSet<ByteString>()
    fun collect(entry: Entry) {
        entry.binaries.mapTo(used) { it.hash }
        entry.history.forEach(::collect)
    }
    fun collect(group: Group) {
        group.entries.forEach(::collect)
        group.groups.forEach(::collect)
    }
    collect(content.group)
    val kept = binaries.filterKeys { it in used }
    return when (this) {
        is KeePassDatabase.Ver3x -> copy(content = content.copy(meta = content.meta.copy(binaries = kept)))
        is KeePassDatabase.Ver4x -> copy(innerHeader = innerHeader.copy(binaries = kept))
    }
}

/** Replaces the group [uuid], wherever it is in the tree, with what [block] makes of it. */
fun KeePassDatabase.modifyGroup(uuid: UUID, block: Group.() -> Group): KeePassDatabase {
    fun modify(group: Group): Group =
        if (group.uuid == uuid) group.block() else group.copy(groups = group.groups.map(::modify))
    val content = content.copy(group = modify(content.group))
    return when (this) {
        is KeePassDatabase.Ver3x -> copy(content = content)
        is KeePassDatabase.Ver4x -> copy(content = content)
    }
}
