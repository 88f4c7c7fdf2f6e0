/*
 * Merges a remote KeePass database into a local one and reports what changed. The local group tree
 * is copied into a mutable tree of GroupNode and EntryNode objects indexed by UUID in groupNodes
 * and entryNodes. Remote groups are then applied top-down, remote entries after them, and finally
 * items whose deletion time is later than their last modification are pruned. Meta settings and
 * deletion records are merged once in the constructor, while the changed flag and the updated and
 * history UUID sets are filled during merge() and read when the summary is built. The node maps
 * start empty and are filled by merge() itself, so each instance serves a single merge.
 */
package app.merge

import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import util.mergeByKey
import util.modifiedSeconds
import util.secondsOrZero
import util.shallowCopy
import java.time.Instant
import java.util.UUID

internal class KeePassMerger(
    val local: KeePassDatabase,
    val remote: KeePassDatabase
) {
    val localRoot = local.content.group
    val remoteRoot = remote.content.group
    /**
     * Working root for the merged tree; it stands in for both roots, since findGroupNode maps the
     * remote root's UUID onto it.
     */
    val rootNode = GroupNode(localRoot.shallowCopy(), null)
    /**
     * Every group and entry currently in the merged tree, by UUID; inserts and prunes keep these
     * in step with the node lists, and the summary reads them as the final state.
     */
    val groupNodes = mutableMapOf<UUID, GroupNode>()
    val entryNodes = mutableMapOf<UUID, EntryNode>()
    /**
     * Latest deletion time per UUID across both databases; an item is dropped only if it was
     * deleted after its last modification.
     */
    val deletionTimes = mutableMapOf<UUID, Instant>()
    val mergedMeta: Meta
    /**
     * Set by any step that alters the tree; merge() also sets it when the meta or the deletion
     * records differ from local's.
     */
    var changed = false
    /**
     * UUIDs of entries taken from the remote side because it was newer, and of groups whose data
     * was replaced by remote's.
     */
    val updatedUuids = mutableSetOf<UUID>()
    /**
     * Entries where local stayed newer but remote's current version was added to the history.
     */
    val historyChangedUuids = mutableSetOf<UUID>()

    init {
        val remoteDeleted = remote.content.deletedObjects
        val localDeleted = local.content.deletedObjects
        for (obj in localDeleted + remoteDeleted) {
            // Keeps the later of the two times: deleted at 100 locally and 150 remotely gives 150.
            deletionTimes[obj.id] = maxOf(deletionTimes[obj.id] ?: obj.deletionTime, obj.deletionTime)
        }
        // Ties keep local's value because every comparison is strict; custom icons and custom data
        // are combined by key with a resolver that returns its second argument.
        val localMeta = local.content.meta
        val remoteMeta = remote.content.meta
        // Each group of settings is taken from the side that changed it last
        mergedMeta = localMeta.copy(
            name = if (remoteMeta.nameChanged.secondsOrZero() > localMeta.nameChanged.secondsOrZero()) remoteMeta.name else localMeta.name,
            nameChanged = if (remoteMeta.nameChanged.secondsOrZero() > localMeta.nameChanged.secondsOrZero()) remoteMeta.nameChanged else localMeta.nameChanged,
            description = if (remoteMeta.descriptionChanged.secondsOrZero() > localMeta.descriptionChanged.secondsOrZero()) remoteMeta.description else localMeta.description,
            descriptionChanged = if (remoteMeta.descriptionChanged.secondsOrZero() > localMeta.descriptionChanged.secondsOrZero()) remoteMeta.descriptionChanged else localMeta.descriptionChanged,
            defaultUser = if (remoteMeta.defaultUserChanged.secondsOrZero() > localMeta.defaultUserChanged.secondsOrZero()) remoteMeta.defaultUser else localMeta.defaultUser,
            defaultUserChanged = if (remoteMeta.defaultUserChanged.secondsOrZero() > localMeta.defaultUserChanged.secondsOrZero()) remoteMeta.defaultUserChanged else localMeta.defaultUserChanged,
            recycleBinEnabled = if (remoteMeta.recycleBinChanged.secondsOrZero() > localMeta.recycleBinChanged.secondsOrZero()) remoteMeta.recycleBinEnabled else localMeta.recycleBinEnabled,
            recycleBinUuid = if (remoteMeta.recycleBinChanged.secondsOrZero() > localMeta.recycleBinChanged.secondsOrZero()) remoteMeta.recycleBinUuid else localMeta.recycleBinUuid,
            recycleBinChanged = if (remoteMeta.recycleBinChanged.secondsOrZero() > localMeta.recycleBinChanged.secondsOrZero()) remoteMeta.recycleBinChanged else localMeta.recycleBinChanged,
            entryTemplatesGroup = if (remoteMeta.entryTemplatesGroupChanged.secondsOrZero() > localMeta.entryTemplatesGroupChanged.secondsOrZero()) remoteMeta.entryTemplatesGroup else localMeta.entryTemplatesGroup,
            entryTemplatesGroupChanged = if (remoteMeta.entryTemplatesGroupChanged.secondsOrZero() > localMeta.entryTemplatesGroupChanged.secondsOrZero()) remoteMeta.entryTemplatesGroupChanged else localMeta.entryTemplatesGroupChanged,
            settingsChanged = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.settingsChanged else localMeta.settingsChanged,
            maintenanceHistoryDays = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.maintenanceHistoryDays else localMeta.maintenanceHistoryDays,
            color = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.color else localMeta.color,
            masterKeyChangeRec = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.masterKeyChangeRec else localMeta.masterKeyChangeRec,
            masterKeyChangeForce = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.masterKeyChangeForce else localMeta.masterKeyChangeForce,
            historyMaxItems = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.historyMaxItems else localMeta.historyMaxItems,
            historyMaxSize = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.historyMaxSize else localMeta.historyMaxSize,
            memoryProtection = if (remoteMeta.settingsChanged.secondsOrZero() > localMeta.settingsChanged.secondsOrZero()) remoteMeta.memoryProtection else localMeta.memoryProtection,
            customIcons = localMeta.customIcons.mergeByKey(remoteMeta.customIcons, { a, b -> b }),
            customData = localMeta.customData.mergeByKey(remoteMeta.customData, { a, b -> b })
        )
    }

    /**
     * Merges remote into local: groups first (top-down, so parents exist), then entries, then the
     * deletions of both sides. The result keeps local's credentials and header, and gains remote's
     * attachments.
     */
    fun merge(): MergeOutcome {
        // Builds the working tree from local before anything remote is applied.
        indexGroup(localRoot, rootNode)
        // Snapshots of the pre-merge state: the summary compares them with the final maps to find
        // added, deleted and moved items, and paths are captured now because nodes move later.
        val localEntries = entryNodes.mapValues { (_, node) -> node.entry }
        val localGroups = groupNodes.mapValues { (_, node) -> node.group }
        val entryParents = entryNodes.mapValues { (_, node) -> node.parent }
        val groupParents = groupNodes.mapValues { (_, node) -> node.parent }
        val entryPaths = entryNodes.mapValues { (_, node) -> pathOf(node.parent) }
        val groupPaths = groupNodes.mapValues { (_, node) -> pathOf(node.parent) }
        // The two roots are paired directly, whatever their UUIDs.
        mergeGroupNode(remoteRoot, rootNode)
        // Each top-level remote group gets the remote root's UUID as its parent path, which
        // findGroupNode resolves to rootNode.
        for (child in remoteRoot.groups) {
            mergeGroups(child, listOf(remoteRoot.uuid))
        }
        // Entries run after all groups so that any group an entry moves into already exists.
        mergeEntries(remoteRoot, emptyList())
        // Pruning runs last so deletions also hit items just brought in or updated from remote.
        pruneDeleted(rootNode)

        val deletedObjects = deletionTimes.map { (id, time) -> DeletedObject(id, time) }
        // The order of deletion records is ignored by comparing them as sets.
        changed = changed || mergedMeta != local.content.meta || deletedObjects.toSet() != local.content.deletedObjects.toSet()
        val content = local.content.copy(meta = mergedMeta, group = rootNode.toGroup(), deletedObjects = deletedObjects)
        // Format 3 keeps attachments in meta and format 4 in the inner header, so remote's
        // binaries are added in the matching place; the rest of local's database object is kept.
        val database = when (local) {
            is KeePassDatabase.Ver3x -> local.copy(content = content.copy(meta = mergedMeta.copy(binaries = mergedMeta.binaries + remote.binaries)))
            is KeePassDatabase.Ver4x -> local.copy(content = content, innerHeader = local.innerHeader.copy(binaries = local.innerHeader.binaries + remote.binaries))
        }
        val recycleBin = mergedMeta.recycleBinUuid
        // flagged is true when the item's parent chain reaches the merged recycle bin; it is false
        // for items with no recorded parent.
        fun entryItem(entry: Entry, parent: GroupNode?, path: List<String>?) = MergeItem(
            entry.uuid, entry.fields["Title"]?.content.orEmpty(), path, parent?.group?.uuid,
            parent != null && recycleBin != null && isInside(parent, recycleBin), entry, null,
        )
        fun groupItem(group: Group, parent: GroupNode?, path: List<String>?) = MergeItem(
            group.uuid, group.name, path, parent?.group?.uuid,
            parent != null && recycleBin != null && isInside(parent, recycleBin), null, group,
        )
        // added holds entries now present but not in the snapshot; updated holds pre-existing
        // entries taken from remote or given remote's version as history; deleted holds snapshot
        // items no longer indexed, described by their old parent and path; moved holds
        // pre-existing items whose parent node is a different object than before.
        val summary = MergeSummary(
            added = entryNodes.values.filter { it.entry.uuid !in localEntries }.map { it.entry },
            updated = entryNodes.values
                .filter { it.entry.uuid in localEntries && (it.entry.uuid in updatedUuids || it.entry.uuid in historyChangedUuids) }
                .map { it.entry },
            deleted = localEntries.values.filter { it.uuid !in entryNodes }.map { entryItem(it, entryParents[it.uuid], entryPaths[it.uuid]) } +
                localGroups.values.filter { it.uuid !in groupNodes }.map { groupItem(it, groupParents[it.uuid], groupPaths[it.uuid]) },
            moved = entryNodes.values.filter { it.entry.uuid in entryParents && entryParents[it.entry.uuid] !== it.parent }
                .map { entryItem(it.entry, it.parent, pathOf(it.parent)) } +
                groupNodes.values.filter { it.group.uuid in groupParents && groupParents[it.group.uuid] !== it.parent }
                    .map { groupItem(it.group, it.parent, pathOf(it.parent)) },
        )
        return MergeOutcome(database, summary, changed)
    }

    /** Names of the groups from below the root down to [node]. */
    fun pathOf(node: GroupNode?): List<String> =
        generateSequence(node) { it.parent }.filter { it !== rootNode }.map { it.group.name }.toList().asReversed()

    /**
     * Checks node itself and each ancestor up to the root.
     */
    fun isInside(node: GroupNode, uuid: UUID): Boolean = generateSequence(node) { it.parent }.any { it.group.uuid == uuid }

    /**
     * Secret fields whose names start with this prefix; two versions count as sharing the secret
     * only if these maps are equal.
     */
    fun hmacOtpSecrets(entry: Entry): Map<String, String> = entry.fields.filterKeys { key -> key.startsWith("HmacOtp-Secret") }.mapValues { (_, value) -> value.content }

    /**
     * Children are pruned first, so a group emptied by that pass can itself be removed here; a
     * deleted group that still holds anything is kept.
     */
    fun pruneDeleted(node: GroupNode) {
        for (child in node.children.toList()) {
            pruneDeleted(child)
        }
        val deletedEntries = node.entries.filter { entryNode -> isDeletedSince(entryNode.entry.uuid, entryNode.entry.times) }
        val deletedGroups = node.children.filter { childNode -> childNode.children.isEmpty() && childNode.entries.isEmpty() && isDeletedSince(childNode.group.uuid, childNode.group.times) }
        if (deletedEntries.isEmpty() && deletedGroups.isEmpty()) {
            return
        }
        // Pruned items also leave the maps, which is how the summary sees them as deleted.
        node.entries.removeAll(deletedEntries)
        node.children.removeAll(deletedGroups)
        for (entryNode in deletedEntries) {
            entryNodes.remove(entryNode.entry.uuid)
        }
        for (childNode in deletedGroups) {
            groupNodes.remove(childNode.group.uuid)
        }
        changed = true
    }

    /**
     * True only when the deletion is strictly later, in seconds, than the last modification:
     * deleted at 200 and modified at 150 prunes the item, modified at 250 keeps it; no deletion
     * record gives false.
     */
    fun isDeletedSince(uuid: UUID, times: TimeData?) = deletionTimes[uuid]?.let { it.epochSecond > times.modifiedSeconds() } == true

    /**
     * Pre-order walk: groups are shallow copies whose children live in the node tree, while
     * entries keep their original objects; the root node is registered under local root's UUID.
     */
    fun indexGroup(group: Group, node: GroupNode) {
        groupNodes[group.uuid] = node
        for (entry in group.entries) {
            val entryNode = EntryNode(entry, node)
            node.entries.add(entryNode)
            entryNodes[entry.uuid] = entryNode
        }
        for (child in group.groups) {
            val childNode = GroupNode(child.shallowCopy(), node)
            node.children.add(childNode)
            indexGroup(child, childNode)
        }
    }

    /**
     * The remote root's UUID always resolves to rootNode even if it differs from local's; an
     * unknown UUID gives null.
     */
    fun findGroupNode(uuid: UUID): GroupNode? = if (uuid == remoteRoot.uuid) rootNode else groupNodes[uuid]

    /**
     * path holds the remote ancestors of this group, itself included, so new or moved entries can
     * be placed in the nearest group that exists.
     */
    fun mergeEntries(group: Group, parentPath: List<UUID>) {
        val path = parentPath + group.uuid
        for (remoteEntry in group.entries) {
            val localNode = entryNodes[remoteEntry.uuid]
            if (localNode == null) {
                // A remote-only entry deleted after its last change is not brought back.
                if (isDeletedSince(remoteEntry.uuid, remoteEntry.times)) {
                    continue
                }
                val parent = findNearestNode(path)
                val insertedNode = EntryNode(remoteEntry, parent)
                parent.entries.add(insertedNode)
                entryNodes[remoteEntry.uuid] = insertedNode
                changed = true
                continue
            }
            val localEntry = localNode.entry
            // Equal modification times count local as newer.
            val remoteIsNewer = remoteEntry.times.modifiedSeconds() > localEntry.times.modifiedSeconds()
            var (newer, older) = if (remoteIsNewer) remoteEntry to localEntry else localEntry to remoteEntry

            if (remoteIsNewer) {
                updatedUuids.add(remoteEntry.uuid)
            }

            // Merge history from both entries
            val newerSeconds = newer.times.modifiedSeconds()
            // Versions already present are recognised by modification second, counting newer's own
            // current version.
            val newerHistorySeconds = newer.history.map { it.times.modifiedSeconds() }.toSet() + newerSeconds
            val newerHistory = newer.history
            // Older's current state joins its history as a snapshot without nested history.
            val olderHistoryWithSnapshot = older.history + older.copy(history = emptyList())
            var mergedHistory = newerHistory
            // Only versions with new timestamps are added, one per timestamp: newer history at 10
            // and 20 with newer at 30, and older history at 10 and 15 with older at 25, adds 15
            // and 25, giving 10, 15, 20, 25.
            val entriesToAdd = olderHistoryWithSnapshot.filter { it.times.modifiedSeconds() !in newerHistorySeconds }.distinctBy { it.times.modifiedSeconds() }
            if (entriesToAdd.isNotEmpty()) {
                mergedHistory = newerHistory + entriesToAdd
                mergedHistory = mergedHistory.sortedWith(compareBy { it.times.modifiedSeconds() })
                // A negative limit keeps all history; otherwise only the newest historyMaxItems
                // versions remain, and zero leaves none.
                if (mergedMeta.historyMaxItems >= 0) {
                    mergedHistory = mergedHistory.takeLast(mergedMeta.historyMaxItems)
                }
                // When local stayed newer but remote's current version entered the history, the
                // entry still counts as updated in the summary.
                if (!remoteIsNewer && entriesToAdd.any { it.times.modifiedSeconds() == remoteEntry.times.modifiedSeconds() }) {
                    historyChangedUuids.add(remoteEntry.uuid)
                }
            }
            // Identity check: newer is copied only when the history list was rebuilt.
            if (mergedHistory !== newerHistory) {
                newer = newer.copy(history = mergedHistory)
            }

            // Merge HMAC-OTP counter: keep the highest value, but only if the OTP secrets
            // are the same
            newer.fields["HmacOtp-Counter"]?.let { newerCounterField ->
                newerCounterField.content.trim().toULongOrNull(10)?.let { newerCounter ->
                    older.fields["HmacOtp-Counter"]?.content?.trim()?.toULongOrNull(10)?.let { olderCounter ->
                        if (olderCounter > newerCounter && hmacOtpSecrets(newer) == hmacOtpSecrets(older)) {
                            // Counters are read as unsigned decimals after trimming, and an
                            // unparsable value on either side leaves the field alone; newer 5 and
                            // older 8 with the same secrets gives 8, written back as plain or
                            // encrypted to match the newer field.
                            newer = newer.copy(
                                fields = newer.fields + ("HmacOtp-Counter" to when (newerCounterField) {
                                    is EntryValue.Plain -> EntryValue.Plain(olderCounter.toString())
                                    is EntryValue.Encrypted -> EntryValue.Encrypted(EncryptedValue.fromString(olderCounter.toString()))
                                })
                            )
                        }
                    }
                }
            }

            // Take the location from the side that moved the entry last
            val targetGroupNode = findGroupNode(path.last())
            // A strict comparison of locationChanged, so ties keep the entry where local has it.
            val remoteTimes = remoteEntry.times
            val localTimes = localEntry.times
            val takeLocation = (remoteTimes?.locationChanged.secondsOrZero() > localTimes?.locationChanged.secondsOrZero())
            val baseTimes = if (takeLocation) remoteTimes else localTimes
            // All data comes from the newer version, but locationChanged comes from the side whose
            // location wins, so later merges compare the right time.
            val rawMerged = newer.copy(
                times = newer.times?.copy(locationChanged = baseTimes?.locationChanged)
            )
            // The move needs remote's location to win and the remote parent to exist in the merged
            // tree and differ from the current parent.
            if (takeLocation && targetGroupNode != null && targetGroupNode !== localNode.parent) {
                localNode.parent.entries.remove(localNode)
                targetGroupNode.entries.add(localNode)
                localNode.parent = targetGroupNode
                changed = true
            }
            // Compared with the pre-merge local entry so unchanged entries don't set the flag.
            if (rawMerged != localEntry) {
                changed = true
            }
            localNode.entry = rawMerged
        }
        for (child in group.groups) {
            mergeEntries(child, path)
        }
    }

    /**
     * Replaces a group's data with remote's only when remote was modified strictly later, keeping
     * local's locationChanged so mergeGroups still compares locations against local's value.
     */
    fun mergeGroupNode(group: Group, node: GroupNode) {
        val remoteIsNewer = group.times.modifiedSeconds() > node.group.times.modifiedSeconds()
        if (remoteIsNewer) {
            val newGroup = group.shallowCopy().copy(
                times = group.times?.copy(locationChanged = node.group.times?.locationChanged)
            )
            // Equal data leaves the node untouched and unflagged.
            if (newGroup != node.group) {
                node.group = newGroup
                updatedUuids.add(group.uuid)
                changed = true
            }
        }
    }

    /**
     * Pre-order walk over remote groups: a parent is placed before its children, so their target
     * group is already in the tree.
     */
    fun mergeGroups(group: Group, parentPath: List<UUID>) {
        val uuid = group.uuid
        val groupNode = groupNodes[uuid]
        if (groupNode != null) {
            mergeGroupNode(group, groupNode)
            // The last path element is the UUID of the group's remote parent.
            val targetUuid = parentPath.last()
            if (groupNode !== rootNode) {
                val targetGroupNode = findGroupNode(targetUuid)
                if (targetGroupNode != null && targetGroupNode !== groupNode.parent) {
                    // A group is never moved into its own subtree
                    var ancestor: GroupNode? = targetGroupNode
                    var isDescendant = false
                    while (ancestor != null) {
                        if (ancestor === groupNode) {
                            isDescendant = true
                            break
                        }
                        ancestor = ancestor.parent
                    }
                    // The move happens only when remote's locationChanged is strictly later;
                    // remote's time is then copied so the node records when its location last
                    // changed.
                    if (!isDescendant && group.times?.locationChanged.secondsOrZero() > groupNode.group.times?.locationChanged.secondsOrZero()) {
                        groupNode.parent!!.children.remove(groupNode)
                        targetGroupNode.children.add(groupNode)
                        groupNode.parent = targetGroupNode
                        groupNode.group = groupNode.group.copy(times = groupNode.group.times?.copy(locationChanged = group.times?.locationChanged))
                        changed = true
                    }
                }
            }
        } else if (!isDeletedSince(group.uuid, group.times)) {
            // A remote-only group not deleted since its last change is inserted under its nearest
            // existing ancestor.
            val parent = findNearestNode(parentPath)
            val insertedNode = GroupNode(group.shallowCopy(), parent)
            parent.children.add(insertedNode)
            groupNodes[group.uuid] = insertedNode
            changed = true
        }
        // The path includes this group even when it was skipped, so children of a skipped group
        // fall back to the nearest ancestor that exists.
        val path = parentPath + group.uuid
        for (child in group.groups) {
            mergeGroups(child, path)
        }
    }

    /**
     * Searches the path from its deepest UUID upward: for [R, A, B] with B unknown and A present,
     * A's node is returned; if none match, rootNode.
     */
    fun findNearestNode(parentPath: List<UUID>): GroupNode {
        for (i in parentPath.indices.reversed()) {
            findGroupNode(parentPath[i])?.let { return it }
        }
        return rootNode
    }

}
