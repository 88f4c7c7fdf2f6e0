// IndexedAction's library kinds (foundation's nested prefetch, kotpass's XML node writer), moved
// out of the built class; out of the build.
package app.renlanix.actions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.Snapshot
import app.raldania.kotpass.xml.b
import org.redundent.kotlin.xml.Node

/**
 * kind chooses what invoke does. Kind 2 schedules nested prefetches starting at value, and any
 * other kind passes value and the argument to b.
 */
@OptIn(ExperimentalFoundationApi::class)
class IndexedAction(
    val value: Int,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * This constructor always builds the prefetch variant, kind 2.
     */
    constructor(owner: o1.w_2, value: Int) : this(value, 2)

    /**
     * Returns Unit for kind 2 and b's result otherwise. The argument must match the kind's
     * expected type, or the cast throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            2 -> {
                val prefetchScope: NestedPrefetchScope = p1 as NestedPrefetchScope
                Snapshot.withoutReadObservation { }

                // -1 means no count was set; fall back to two items.
                var size: Int = prefetchScope.nestedPrefetchItemCount
                if (size == -1) {
                    size = 2
                }
                var index = 0

                // A count of 0 schedules nothing, and so does any negative count other than -1,
                // because the loop condition fails at once.
                while (index < size) {
                    // Schedules the items that follow value, e.g. value 5 with the default count
                    // of 2 prefetches 5 and 6.
                    prefetchScope.schedulePrefetch(value + index)
                    ++index
                }
                Unit
            }
            else -> b(
                value,
                p1 as Node
            )
        }
    }
}
