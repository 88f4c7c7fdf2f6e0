/*
 * Turns a DatabaseEditor's group tree into flat lists for the screens. walk visits groups
 * depth-first from the root, adding each group's GroupNode, then that group's entries, then its
 * subgroups in order. Anything inside the recycle bin is marked trashed, and activeEntries filters
 * those out.
 */
package app.vault

import app.raldania.dispatch.DatabaseEditor
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import otp.OtpUriParser
import java.util.UUID

/** Read-only view of the open database: its entries and groups. */
class DatabaseSnapshot(
    val entries: ArrayList<VaultEntry>,
    val groups: List<GroupNode>,
    val rootId: UUID,
    val recycleBinId: UUID?,
    val options: SnapshotOptions = SnapshotOptions(true),
) {
    /** The entries outside the recycle bin. */
    val activeEntries: List<VaultEntry> get() = entries.filter { !it.isTrashed }

    /**
     * Rebuilt on each call; if ids repeat, associateBy keeps the group met last in walk order.
     */
    fun groupsById(): Map<UUID, GroupNode> = groups.associateBy { it.id }
}

/** The database's options the screens read: whether a delete goes to the recycle bin. */
class SnapshotOptions(val trashEnabled: Boolean)

/** The database in this editor as the screens show it. */
fun DatabaseEditor.toSnapshot(): DatabaseSnapshot {
    /**
     * Binary contents keyed by hash; an entry binary whose hash is absent gets an empty ByteArray.
     */
    val binaries = database.binaries
    val binId = recycleBinId
    val entries = ArrayList<VaultEntry>()
    val groups = ArrayList<GroupNode>()

    /**
     * Standard fields are read by their KeePass names, missing ones as "". Every other field
     * except the OTP keys becomes a CustomField, marked protected when it is stored encrypted.
     */
    fun vaultEntry(entry: Entry, group: Group, path: List<String>, trashed: Boolean): VaultEntry {
        val fields = entry.fields.entries.associate { it.key to it.value.content }
        val otp = OtpUriParser.parseFields(fields)
        // No type key gives Login with the flag after it false; an unrecognised key also gives
        // Login but sets that flag true.
        val type = entry.customData[DatabaseEditor.TYPE_KEY]?.value
        // With no times, the dates are null and the usage count is 0; the expiry is kept only when
        // expires is set.
        val times = entry.times
        return VaultEntry(
            entry.uuid, group.uuid, path, trashed,
            fields["Title"].orEmpty(), fields["UserName"].orEmpty(), fields["Password"].orEmpty(),
            fields["URL"].orEmpty(), fields["Notes"].orEmpty(),
            entry.fields.entries
                .filter { it.key !in EntryFields2.standardFieldNames && it.key !in OtpUriParser.TOTP_KEYS }
                .mapTo(ArrayList()) { CustomField(it.key, it.value.content, it.value is EntryValue.Encrypted) },
            ArrayList(entry.tags),
            entry.binaries.mapTo(ArrayList()) { Attachment(it.name, binaries[it.hash]?.getContent() ?: ByteArray(0)) },
            otp?.first, otp?.second,
            EntryType.entries.firstOrNull { it.key == type } ?: EntryType.Login,
            type != null,
            entry.customData[DatabaseEditor.TEMPLATE_KEY]?.value,
            entry.icon.index, entry.customIconUuid != null, entry.foregroundColor, entry.backgroundColor,
            times?.creationTime, times?.lastModificationTime, times?.lastAccessTime, times?.usageCount ?: 0,
            times?.expiryTime?.takeIf { times.expires },
            entry.history.mapIndexedTo(ArrayList()) { index, old ->
                val values = old.fields.entries.associate { it.key to it.value.content }
                // Each revision records its position in entry.history and only the title,
                // username, password and URL of that version.
                EntryRevision(index, old.times?.lastModificationTime, values["Title"].orEmpty(),
                    values["UserName"].orEmpty(), values["Password"].orEmpty(), values["URL"].orEmpty())
            },
        )
    }

    fun walk(group: Group, path: List<String>, parentId: UUID?, trashed: Boolean) {
        // The bin and everything below it count as trashed for entries, but a GroupNode gets its
        // parent's flag. In root > Bin > Old, Bin has isRecycleBin true and isInRecycleBin false,
        // Old is in the bin, and the entries of both are trashed.
        val inBin = trashed || group.uuid == binId
        groups += GroupNode(group.uuid, group.name, path, parentId, group.uuid == binId, trashed)
        group.entries.forEach { entries += vaultEntry(it, group, path, inBin) }
        group.groups.forEach { walk(it, path + it.name, group.uuid, inBin) }
    }
    walk(rootGroup, emptyList(), null, false)
    return DatabaseSnapshot(entries, groups, rootGroup.uuid, binId, SnapshotOptions(database.content.meta.recycleBinEnabled))
}
