/*
 * Exposes a list's scroll state as a BeyondBoundsState, reading counts and visible indices from
 * the current layout info on each call.
 */
package app.ui.lazy;

import collections.CollectionUtils;
import lazylayout.BeyondBoundsState;
import support.ColumnLayoutScope;
import viewport.Clock;

import java.util.Collection;
import java.util.List;

public final class LazyListBounds implements BeyondBoundsState
{
	public final ListScrollState state;

	public LazyListBounds(ListScrollState state) {
		this.state = state;
	}

	@Override
	public final int itemCount() {
		return this.state.layoutInfo().totalItemsCount;
	}

	@Override
	public final int itemsPerViewport() {
		// With no visible items the count is 0. Otherwise it is the visible main-axis size divided
		// by the average item size, and at least 1. Example: 1000 / 300 gives 3, 100 / 300 gives
		// 1, and an average of 0 gives 1.
		if (((List) this.state.layoutInfo().visibleItems).isEmpty())
			return 0;

		int mainAxis = Clock.visibleMainAxisSize(this.state.layoutInfo());
		int crossAxis = ColumnLayoutScope.averageItemSize(this.state.layoutInfo());
		int itemsPerRow = crossAxis == 0 ? 1 : (mainAxis / crossAxis);
		return Math.max(1, itemsPerRow);
	}

	@Override
	public final int firstPlacedIndex() {
		// A negative scroll index is clamped to 0.
		return Math.max(0, this.state.scrollPosition.indexState.getIntValue());
	}


	@Override
	public final int lastPlacedIndex() {
		// Clamped to itemCount() - 1, so a visible index past the total is not reported.
		return Math.min(itemCount() - 1, ((MeasuredListItem) CollectionUtils.last((List) this.state.layoutInfo().visibleItems)).index);
	}

	@Override
	public final boolean hasVisibleItems() {
		return !((Collection) this.state.layoutInfo().visibleItems).isEmpty();
	}
}
