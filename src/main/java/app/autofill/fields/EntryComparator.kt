/*
 * Picks one of several orderings by the integer kind fixed at construction. Each branch casts both
 * arguments to the type it expects, so a comparator built for one kind must only be given that
 * type, or compare throws ClassCastException. Text keys are lowercased with Locale.ROOT so that
 * the order does not shift with the device language. compareValues places a null key before a
 * non-null one, so a null goes last in the descending branches.
 */
package app.autofill.fields

import app.raldania.kotpass.models.Entry
import app.renlanix.tasks2.RecentDatabase
import app.merge.ChangedItem
import app.util.timeKey
import app.vault.GroupNode
import app.vault.VaultEntry
import java.util.Comparator
import java.util.Locale

/** Sort orders used across the app, selected by [kind]. */
internal class EntryComparator(private val kind: Int) : Comparator<Any?> {

    /**
     * Any kind outside 0 to 7 falls through to the else branch, which expects Triple values.
     */
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // For example, "beta" and "Alpha" compare as "beta" and "alpha", so Alpha sorts first.
        0 -> compareValues(
            (a as VaultEntry).title.lowercase(Locale.ROOT),
            (b as VaultEntry).title.lowercase(Locale.ROOT)
        )
        1 -> compareValues(
            (a as VaultEntry).title.lowercase(Locale.ROOT),
            (b as VaultEntry).title.lowercase(Locale.ROOT)
        )
        // Descending
        2 -> compareValues((b as RecentDatabase).sortKey, (a as RecentDatabase).sortKey)
        3 -> compareValues(timeKey((a as Entry).times), timeKey((b as Entry).times))
        4 -> compareValues((a as ChangedItem).sortKey, (b as ChangedItem).sortKey)
        5 -> compareValues(
            (a as String).lowercase(Locale.ROOT),
            (b as String).lowercase(Locale.ROOT)
        )
        6 -> compareValues(
            (a as GroupNode).name.lowercase(Locale.ROOT),
            (b as GroupNode).name.lowercase(Locale.ROOT)
        )
        7 -> compareValues(
            (a as VaultEntry).title.lowercase(Locale.ROOT),
            (b as VaultEntry).title.lowercase(Locale.ROOT)
        )
        // Descending by the third component
        else -> compareValues(
            (b as Triple<*, *, *>).third as Comparable<*>?,
            (a as Triple<*, *, *>).third as Comparable<*>?
        )
    }
}
