/*
 * Composes a single lazy item by global index. It finds the interval entry containing the index,
 * converts the index to an offset within that interval and calls the interval's composable. Kind 0
 * goes through a LazyItemProvider and LazyItemKeyInfo, and any other value through a
 * GridItemProvider and GridInterval. When the composer declines to execute, the group is skipped.
 */
package app.ui.lazy;

import app.functions.Function2;

import composable.ComposableLambda;
import grid.GridInterval;
import grid.GridItemProvider;
import grid.GridItemScope;
import textfield.PageLoader;
import lazylayout.Entry;
import lazylayout.ItemProvider;
import results.Unit;
import runtime.Composer2;

public final class LazyItemRenderer implements Function2 {
	// 0 renders a list item, anything else a grid item
	public final int kind;
	public final ItemProvider owner;
	public final int index;

	public LazyItemRenderer(ItemProvider owner, int itemIndex, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.index = itemIndex;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		switch (kind) {
			case 0: {
				Composer2 currentComposer = (Composer2) composer;
				int changedValue = ((Number) changed).intValue();
				// Bit 1 of changed and a test on bits 1 and 2 reach shouldExecute; when (changed &
				// 3) == 2, the second argument is false.
				if (currentComposer.shouldExecute(changedValue & 1, (changedValue & 3) != 2)) {
					LazyItemProvider provider = (LazyItemProvider) owner;
					PageLoader intervals = provider.getItemsSource().intervals;
					Entry entry = intervals.get(index);
					// Example: an entry starting at 5 and index 7 give local index 2.
					int localIndex = index - entry.startIndex;
					((LazyItemKeyInfo) entry.value).content.invoke4(provider.getIntervals(), localIndex, currentComposer, 0);
				} else {
					currentComposer.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			default: {
				Composer2 currentComposer = (Composer2) composer;
				int changedValue = ((Number) changed).intValue();
				if (currentComposer.shouldExecute(changedValue & 1, (changedValue & 3) != 2)) {
					PageLoader intervals = ((GridItemProvider) owner).content.intervals;
					Entry entry = intervals.get(index);
					int localIndex = index - entry.startIndex;
					ComposableLambda content = ((GridInterval) entry.value).item;
					// The grid item gets the shared GridItemScope and flags 6, whereas the list
					// item gets 0.
					content.invoke4(GridItemScope.INSTANCE, Integer.valueOf(localIndex), currentComposer, Integer.valueOf(6));
				} else {
					currentComposer.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
		}
	}
}
