// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the database model of the KDBX XML (groups, entries, meta, times, deleted objects, binaries).
package app.raldania.kotpass.models

import app.raldania.kotpass.constants.GroupOverride
import app.raldania.kotpass.constants.MemoryProtectionFlag
import app.raldania.kotpass.constants.PredefinedIcon
import app.raldania.kotpass.cryptography.EncryptedValue
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.time.Instant
import java.util.UUID

data class FormatVersion(val major: Int, val minor: Int)

data class DatabaseContent(val meta: Meta, val group: Group, val deletedObjects: List<DeletedObject>)

data class DeletedObject(val id: UUID, val deletionTime: Instant)

/** A group or an entry, as a walk over the tree meets them. */
sealed interface DatabaseElement {
    val uuid: UUID
    val times: TimeData?
}

data class TimeData(
    val creationTime: Instant?,
    val lastAccessTime: Instant?,
    val lastModificationTime: Instant?,
    val locationChanged: Instant?,
    val expiryTime: Instant?,
    val expires: Boolean = false,
    val usageCount: Int = 0,
) {
    companion object {
        fun create(now: Instant) = TimeData(now, now, now, now, null)
    }
}

data class Group(
    override val uuid: UUID,
    val name: String,
    val notes: String = "",
    val icon: PredefinedIcon = PredefinedIcon.Folder,
    val customIconUuid: UUID? = null,
    override val times: TimeData? = null,
    val expanded: Boolean = true,
    val defaultAutoTypeSequence: String? = null,
    val enableAutoType: GroupOverride = GroupOverride.Inherit,
    val enableSearching: GroupOverride = GroupOverride.Inherit,
    val lastTopVisibleEntry: UUID? = null,
    val previousParentGroup: UUID? = null,
    val tags: List<String> = emptyList(),
    val customData: Map<String, CustomDataValue> = emptyMap(),
    val groups: List<Group> = emptyList(),
    val entries: List<Entry> = emptyList(),
) : DatabaseElement

data class Entry(
    override val uuid: UUID,
    val icon: PredefinedIcon = PredefinedIcon.Key,
    val customIconUuid: UUID? = null,
    val foregroundColor: String? = null,
    val backgroundColor: String? = null,
    val overrideUrl: String = "",
    val qualityCheck: Boolean = true,
    val tags: List<String> = emptyList(),
    val previousParentGroup: UUID? = null,
    override val times: TimeData? = null,
    val fields: EntryFields = EntryFields(emptyMap()),
    val binaries: List<BinaryReference> = emptyList(),
    val autoType: AutoTypeData? = null,
    val customData: Map<String, CustomDataValue> = emptyMap(),
    val history: List<Entry> = emptyList(),
) : DatabaseElement

/** The string fields of an entry by key, in file order. */
class EntryFields(private val map: Map<String, EntryValue>) : Map<String, EntryValue> by map {

    operator fun plus(pair: Pair<String, EntryValue>) = EntryFields(LinkedHashMap(map).apply { put(pair.first, pair.second) })

    fun filterKeys(predicate: (String) -> Boolean) = EntryFields(map.filterKeys(predicate))

    override fun equals(other: Any?) = other is Map<*, *> && map == other

    override fun hashCode() = map.hashCode()

    override fun toString() = map.toString()
}

sealed class EntryValue {
    abstract val content: String

    data class Plain(override val content: String) : EntryValue()

    /** A value that the file keeps protected (masked with the inner stream). */
    data class Encrypted(val value: EncryptedValue) : EntryValue() {
        override val content: String get() = value.text
    }
}

data class BinaryReference(val hash: ByteString, val name: String)

/** An attachment's bytes; [memoryProtection] is the KDBX 4 inner-header flag. */
class BinaryData(val memoryProtection: Boolean, private val content: ByteArray) {
    /** The SHA-256 of the bytes, which keys the attachment in the database and in the references. */
    val hash: ByteString = content.toByteString().sha256()

    fun getContent(): ByteArray = content.copyOf()

    override fun equals(other: Any?) = other is BinaryData && content.contentEquals(other.content)

    override fun hashCode() = content.contentHashCode()
}

data class AutoTypeItem(val window: String, val keystrokeSequence: String)

data class AutoTypeData(
    val enabled: Boolean = true,
    val obfuscation: Boolean = false,
    val defaultSequence: String? = null,
    val items: List<AutoTypeItem> = emptyList(),
)

data class CustomIcon(val data: ByteArray, val name: String?, val lastModified: Instant?) {
    override fun equals(other: Any?) =
        other is CustomIcon && data.contentEquals(other.data) && name == other.name && lastModified == other.lastModified

    override fun hashCode() = data.contentHashCode() * 31 + name.hashCode()
}

data class CustomDataValue(val value: String, val lastModified: Instant?)

data class Meta(
    val generator: String = "",
    val settingsChanged: Instant? = null,
    val name: String = "",
    val nameChanged: Instant? = null,
    val description: String = "",
    val descriptionChanged: Instant? = null,
    val defaultUser: String = "",
    val defaultUserChanged: Instant? = null,
    val maintenanceHistoryDays: Int = 365,
    val color: String = "",
    val masterKeyChanged: Instant? = null,
    val masterKeyChangeRec: Int = -1,
    val masterKeyChangeForce: Int = -1,
    val memoryProtection: Set<MemoryProtectionFlag> = setOf(MemoryProtectionFlag.Password),
    val customIcons: Map<UUID, CustomIcon> = emptyMap(),
    val recycleBinEnabled: Boolean = true,
    val recycleBinUuid: UUID? = null,
    val recycleBinChanged: Instant? = null,
    val entryTemplatesGroup: UUID? = null,
    val entryTemplatesGroupChanged: Instant? = null,
    val historyMaxItems: Int = 10,
    val historyMaxSize: Int = 6 * 1024 * 1024,
    val lastSelectedGroup: UUID? = null,
    val lastTopVisibleGroup: UUID? = null,
    /** KDBX 3.1 keeps the attachments here (`Meta/Binaries`); KDBX 4 keeps them in the inner header. */
    val binaries: Map<ByteString, BinaryData> = emptyMap(),
    val customData: Map<String, CustomDataValue> = emptyMap(),
)
