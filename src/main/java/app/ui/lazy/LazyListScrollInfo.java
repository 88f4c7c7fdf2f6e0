/*
 * Presents list scroll state for semantics. Offsets are approximated from the first visible index
 * and its pixel offset, and the viewport, collection info, padding and scroll requests are
 * forwarded to the state.
 */
package app.ui.lazy;

import app.select.LayoutNodeState;

import app.renlanix.tasks2.RetryJob;
import intrinsics.CoroutineSingletons;
import lazylayout.SemanticScrollState;
import results.Unit;
import semantics.CollectionInfo;

public final class LazyListScrollInfo implements SemanticScrollState
{
	public final ListScrollState state;

	public final boolean reverse;

	public LazyListScrollInfo(ListScrollState state, boolean reverse) {
		this.state = state;
		this.reverse = reverse;
	}

	@Override
	public final float maxScrollOffset() {
		int index = state.scrollPosition.indexState.getIntValue();
		int offset = state.scrollPosition.offsetState.getIntValue();
		// Example: index 3 and offset 20 give 1520. While forward scrolling is possible, 100 is
		// added, giving 1620, so the maximum stays ahead of the current offset.
		return (state.canScrollForward()) ? ((float) (index * 500 + offset) + 100) : (index * 500 + offset);
	}

	@Override
	public final float scrollOffset() {
		int index = state.scrollPosition.indexState.getIntValue();
		int offset = state.scrollPosition.offsetState.getIntValue();
		return (float) (index * 500 + offset);
	}

	@Override
	public final int viewport() {
		// the packed viewport size holds the width in the high and the height in the low 32 bits
		return (int) (state.layoutInfo().orientation == LayoutNodeState.Vertical ?
				state.layoutInfo().viewportSize() & 0xffffffffL : state.layoutInfo().viewportSize() >> 32);
	}

	@Override
	public final CollectionInfo collectionInfo() {
		// reverse swaps the argument order: true passes the item count first and 1 second, and
		// false does the opposite.
		return this.reverse
				? new CollectionInfo(this.state.layoutInfo().totalItemsCount, 1)
				: new CollectionInfo(1, this.state.layoutInfo().totalItemsCount);
	}

	@Override
	public final int contentPadding() {
		// Gives the before padding plus the after padding.
		return this.state.layoutInfo().beforeContentPadding + this.state.layoutInfo().afterContentPadding;
	}

	@Override
	public final Object scrollToItem(int index, RetryJob continuation) {
		Object obj = ListScrollState.scrollToItem(this.state, index, continuation);
		// A suspended call returns the coroutine marker so that the caller suspends; any other
		// result is reported as Unit.
		return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : Unit.INSTANCE;
	}
}
