/*
 * Recursive helpers over a kotpass Group tree. Lookups check the group itself, then its children
 * depth-first in order, and return the first hit. Edits return a new tree, rebuilt with copy at
 * every level they pass through.
 */
package groups

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import java.util.UUID

/** The group [uuid] in this tree, this group included. */
fun Group.find(uuid: UUID): Group? =
    if (this.uuid == uuid) this else groups.firstNotNullOfOrNull { it.find(uuid) }

/** The entry [uuid] in this tree, with the group that holds it. */
fun Group.findEntry(uuid: UUID): Pair<Group, Entry>? =
    entries.firstOrNull { it.uuid == uuid }?.let { this to it } ?: groups.firstNotNullOfOrNull { it.findEntry(uuid) }

/** The ids of every group and entry below this group. */
fun Group.subtreeIds(): List<UUID> = groups.flatMap { listOf(it.uuid) + it.subtreeIds() } + entries.map { it.uuid }

/** The ids of this group and of everything below it. */
fun Group.allIds(): List<UUID> = listOf(uuid) + subtreeIds()

/** Whether [uuid] is the group [ancestor] or lies below it. */
fun Group.isInsideGroup(ancestor: UUID, uuid: UUID): Boolean = find(ancestor)?.find(uuid) != null

/** The tree with the group [uuid] replaced by what [transform] makes of it. */
fun Group.modifyGroup(uuid: UUID, transform: (Group) -> Any?): Group =
    if (this.uuid == uuid) transform(this) as Group else copy(groups = groups.map { it.modifyGroup(uuid, transform) })

/** The tree without the group [uuid], or, given [replace], with the group replaced by what it makes of it. */
fun Group.removeGroup(uuid: UUID, replace: ((Any?) -> Any?)? = null): Group = copy(
    groups = groups.mapNotNull { child ->
        when {
            // Recurses into every other child, so the target is found at any depth; the receiver
            // itself is never removed, only its descendants.
            child.uuid != uuid -> child.removeGroup(uuid, replace)
            // With replace, the target is swapped for its result, which must be a Group or the
            // cast throws.
            replace != null -> replace(child) as Group
            else -> null
        }
    },
)

/** The tree with [group] added as the last subgroup of the group [parentUuid]. */
fun Group.withGroup(parentUuid: UUID, group: Group): Group = modifyGroup(parentUuid) { it.copy(groups = it.groups + group) }
