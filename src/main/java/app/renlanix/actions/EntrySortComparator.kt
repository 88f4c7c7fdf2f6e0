/*
 * Orders vault entries or group nodes, with the mode fixed at construction; each branch casts both
 * arguments, so callers must pass only the type that mode expects.
 */
package app.renlanix.actions

import app.vault.GroupNode
import app.vault.VaultEntry
import java.time.Instant
import java.util.Comparator

// 3: entries by title, 4: entries newest first, otherwise groups by their path
internal class EntrySortComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            3 -> compareValues(
                (a as VaultEntry).title.lowercase(),
                (b as VaultEntry).title.lowercase(),
            )
            // Arguments are swapped so later times come first; a missing time counts as the epoch,
            // so undated entries sort last.
            4 -> compareValues(
                (b as VaultEntry).modifiedAt ?: Instant.EPOCH,
                (a as VaultEntry).modifiedAt ?: Instant.EPOCH,
            )
            else -> compareValues(
                (a as GroupNode).path.joinToString(separator = "/").lowercase(),
                (b as GroupNode).path.joinToString(separator = "/").lowercase(),
            )
        }
    }
}
