/*
 * Adapts a LazyListBuilder to the ItemProvider interface for a lazy list. Item count, item types
 * and drawn content come from the builder. Keys are read first from the PageLoader's cached window
 * of keys and otherwise from the builder, and finding an index by item is left to the PageLoader.
 */
package app.ui.lazy

import androidx.compose.runtime.Composable
import textfield.PageLoader
import app.ui.lazy.layout.ItemContainer
import app.ui.lazy.layout.ItemProvider

internal class LazyItemProvider(
    val state: LazyListState,
    val itemsSource: LazyListBuilder,
    val intervals: ItemBounds,
    private val itemInfo: PageLoader
) : ItemProvider {

    override fun getItemCount(): Int {
        return itemsSource.getItems().size
    }

    override fun getKey(index: Int): Any {
        // Keys of the cached range are read first; all others come from the source
        val keys = itemInfo.keys as Array<Any?>
        // Maps the global index into the cached key window, e.g. offset 40 with 20 cached keys
        // sends index 45 to keys[5], while index 70 or 39 falls outside and uses the builder; a
        // null slot inside the window also falls through.
        val localIndex = index - itemInfo.offset
        val loaded = if (localIndex >= 0 && localIndex < keys.size) keys[localIndex] else null
        if (loaded != null) {
            return loaded
        }

        return itemsSource.getKey(index)
    }

    override fun getItemType(index: Int): Any? {
        return itemsSource.getItemType(index)
    }

    override fun getIndex(item: Any?): Int {
        return itemInfo.getIndex(item)
    }

    @Composable
    override fun Item(index: Int, item: Any?) {
        // The builder draws the item using the interval bounds, wrapped in ItemContainer together
        // with the state's pinned items.
        ItemContainer(item, index, state.pinnedItems) {
            itemsSource.Content(intervals, index)
        }
    }

    /**
     * Only itemsSource decides equality, so providers that differ in state, intervals or loader
     * still compare equal; hashCode uses the same field and stays consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LazyItemProvider) return false

        if (itemsSource != other.itemsSource) return false

        return true
    }

    override fun hashCode(): Int {
        return itemsSource.hashCode()
    }
}
