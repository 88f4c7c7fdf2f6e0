/*
 * Function object that replaces entry uuid in a group with the held entry. Kind 0 goes through
 * updateEntries with an EntryNodeMapper of kind 1, and any other kind calls updateEntry directly.
 */
package app.raldania.dispatch

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group

import java.util.UUID

/** Replaces the entry [uuid] in a group with [entry]; [kind] selects how. */
internal class EntryReplacer(
    private val uuid: UUID,
    private val entry: Entry,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?) = when (this.kind) {

        0 -> {
            // The kind-1 mapper returns the held entry for whichever matching entry updateEntries
            // passes it.
            updateEntries(
                group = p1 as Group,
                uuid = uuid,
                mapper = EntryNodeMapper(
                    entry = entry,
                    kind = 1,
                ),
            )
        }

        else -> {
            updateEntry(
                group = p1 as Group,
                uuid = uuid,
                entry = entry,
            )
        }
    }
}
