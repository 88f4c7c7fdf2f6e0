/*
 * Supplies lazy list items by joining three sources: the item count and content types come from
 * the items intervals, and lookups first try the loaded pages in slots and fall back to items.
 * Each item is rendered inside a restartable group through PinnableItem, using the state's pinned
 * items. Equality and hashing depend on items alone.
 */
package app.lazylist

import composables.ComposableLambdas

import lazyitems.LazyItemSource
import lazyitems.PinnableItem

import app.ui.lazy.LazyItemRenderer

import restart.RestartLambda

import runtime.GroupComposer

import textfield.PageLoader

public class LazyItemProvider(
    @JvmField val state: ComposeContext, @JvmField val items: SubcomposeHost, @JvmField val slots: PageLoader
) : LazyItemSource {
    public override val itemCount: Int
        get() = items.intervals().size

    /**
     * The index is made relative to slots.startIndex. Example: with startIndex 20 and 10 pages,
     * index 25 reads pages[5], while index 35 is out of range and goes to items.itemAt. A null
     * page entry also falls back to items.
     */
    public override fun getItem(index: Int): Any? {
        val slots = this.slots
        val pages = slots.pages as Array<*>
        var o: Any?
        var i2 = index - slots.startIndex
        if (i2 in 0 until pages.size) {
            o = pages[i2]
        } else {
            o = null
        }
        if (o == null) {
            return items.itemAt(index)
        } else {
            return o
        }
    }

    public override fun getContentType(index: Int): Any? {
        return items.contentTypeAt(index)
    }

    public override fun indexOf(obj: Any?): Int {
        return slots.indexOf(obj)
    }

    /**
     * dirty merges the caller's changed flags with change bits for index, key and this. The item
     * renders only when shouldExecute allows it, and otherwise the group is skipped. If a restart
     * scope comes back, it stores a RestartLambda that holds the same index, key and changed.
     */
    public override fun Item(index: Int, key: Any?, composer: GroupComposer, changed: Int) {
        composer.startRestartGroup(1493551140)
        val dirty = (if (composer.changedInt(index)) 4 else 2) or changed or
                (if (composer.changed(key)) 32 else 16) or
                (if (composer.changedInstance(this)) 256 else 128)
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            PinnableItem.render(
                key, index, state.pinnedItems,
                ComposableLambdas.remember(726189336, LazyItemRenderer(this, index, 1), composer), composer,
                ((dirty shr 3) and 0xe) or 0xc00 or ((dirty shl 3) and 0x70)
            )
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.block = RestartLambda(this, index, key, changed, 5)
        }
    }

    /**
     * Only items is compared, so two providers with different state or slots but equal items are
     * equal, which matches hashCode.
     */
    public override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LazyItemProvider) {
            return false
        }

        if (items != other.items) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        return items.hashCode()
    }
}
