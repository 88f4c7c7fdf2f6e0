/*
 * Keys each row by casting the item to GroupNode and returning its id; an item of any other type
 * throws ClassCastException.
 */
package app.lists

import app.vault.GroupNode

/** The key of a group's row in the vault list: the group's id. */
class ItemKeySelector(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = (item as GroupNode).id
}
