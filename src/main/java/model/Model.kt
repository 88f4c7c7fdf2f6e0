/*
 * Renames the vault model types and adds extension accessors that read through to their members.
 * Most are one-line forwards; entriesById and childrenOf compute a fresh result on every call. The
 * open vault's unsyncedIds and mergedIds return the same set.
 */
package model

import app.renlanix.tasks2.OpenVault
import app.vault.DatabaseSnapshot
import app.vault.GroupNode
import app.vault.VaultEntry
import java.time.Instant
import java.util.UUID

// The vault model under the names the vault screen uses: Entry, Group, ShareActivity (the snapshot),
// OtpType, PlaceholderResolver, with their members' other names.
typealias Entry = VaultEntry
typealias Group = GroupNode
typealias ShareActivity = DatabaseSnapshot
typealias OtpType = app.vault.OtpKind
typealias PlaceholderResolver = app.vault.ReferenceResolver

val VaultEntry.uuid: UUID get() = id
val VaultEntry.path: List<String> get() = groupPath
val VaultEntry.inTrash: Boolean get() = isTrashed
val VaultEntry.modified: Instant? get() = modifiedAt
val VaultEntry.expires: Instant? get() = expiresAt
val VaultEntry.customIcon: Boolean get() = hasCustomIcon

fun DatabaseSnapshot.liveEntries(): List<VaultEntry> = activeEntries
/**
 * A new map is built on each read, costing one pass over the entries; if two entries share an id,
 * the later one wins.
 */
val DatabaseSnapshot.entriesById: Map<UUID, VaultEntry> get() = entries.associateBy { it.id }
fun DatabaseSnapshot.recycleBinId(): UUID? = recycleBinId
/** The groups in [parent], the recycle bin left out (the list puts it last itself). */
fun DatabaseSnapshot.childrenOf(parent: UUID): List<GroupNode> = groups.filter { it.parentId == parent && !it.isRecycleBin }

/** The open vault: its id in the settings store is its uri; the entries merges brought in. */
val OpenVault.id: String get() = uri
/**
 * database() and mergedIds() read the open vault's snapshot and set each time they are called,
 * with nothing cached here.
 */
fun OpenVault.database(): DatabaseSnapshot = snapshot
fun OpenVault.mergedIds(): Set<UUID> = mergedIds
val OpenVault.unsyncedIds: Set<UUID> get() = mergedIds

fun app.vault.ReferenceResolver.resolve(value: String, entry: VaultEntry, depth: Int) = resolvePlaceholders(value, entry, depth)

val app.vault.OtpConfig.type get() = kind

// The entry screen's names: a custom field's value, and the entry a reference points at.
fun VaultEntry.customField(name: String): String? = getCustomFieldValue(name)
fun app.vault.ReferenceResolver.lookup(field: String, value: String): VaultEntry? = findEntry(field, value)
