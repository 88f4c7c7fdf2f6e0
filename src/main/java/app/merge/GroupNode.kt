/*
 * Mutable tree of groups and entries that toGroup turns back into a Group.
 */
package app.merge

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group

internal class GroupNode(group: Group, parent: GroupNode?) {
    var group: Group = group
    val children: ArrayList<GroupNode> = ArrayList()
    val entries: ArrayList<EntryNode> = ArrayList()
    var parent: GroupNode? = parent

    /**
     * Rebuilds child groups recursively, then copies the stored group with the current child and
     * entry lists in order.
     */
    fun toGroup(): Group {
        val childGroups: MutableList<Group> = children.map{ it -> it.toGroup() }.toMutableList()
        val childEntries: List<Entry> = entries.map { it -> it.entry }
        return this.group.copy(groups=childGroups, entries=childEntries)
    }
}
