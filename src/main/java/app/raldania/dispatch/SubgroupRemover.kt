/*
 * Returns a copy of the group with only its subgroups and entries emptied; other fields are kept.
 */
package app.raldania.dispatch

import app.raldania.kotpass.models.Group

/** Clears a group's subgroups and entries. */
internal object SubgroupRemover : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return (p1 as Group).copy(
            groups = emptyList(),
            entries = emptyList(),
        )
    }
}
