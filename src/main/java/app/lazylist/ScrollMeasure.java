/*
 * Answers list-measuring queries from a ComposeContext: viewport size, size estimates, remaining
 * scroll and scrolling to an item.
 */
package app.lazylist;

import app.select.LayoutNodeState;

import app.renlanix.tasks2.RetryJob;

import app.coroutines.CoroutineSingletons;

import app.units.Constraints;

import app.scroll.ListMeasureScope;

import app.core.Unit;

public final class ScrollMeasure implements ListMeasureScope {
    public final ComposeContext state;

    public ScrollMeasure(ComposeContext state) {
        this.state = state;
    }

    @Override
    public int getViewportSize() {
        ComposeContext state = this.state;
        // The packed size keeps the vertical extent in the low 32 bits and the horizontal one in the high 32 bits.
        return (int)(state.layoutInfo().orientation == LayoutNodeState.Vertical ? state.layoutInfo().packedSize() & 0xFFFFFFFFL : state.layoutInfo().packedSize() >> 32);
    }

    @Override
    public float getAverageItemSize() {
        ComposeContext state = this.state;
        // Int arithmetic converted to float: 2 items before and 3 after give 1003.
        return state.sizes.before.count() * 500 + state.sizes.after.count();
    }

    @Override
    public Constraints getUnspecifiedConstraints() {
        return new Constraints(-1, -1);
    }

    @Override
    public Object scrollToItem(int index, RetryJob source) {
        Object result = ComposeContext.scrollItem(this.state, index, source);
        // The suspension marker is passed through so the caller suspends; any other result becomes
        // Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public int getRemainingScroll() {
        ComposeContext state = this.state;
        // Equals maxOffset minus minOffset, e.g. 250 - 10 = 240.
        return -1 * (state.layoutInfo().minOffset - state.layoutInfo().maxOffset);
    }

    @Override
    public float getEstimatedContentSize() {
        ComposeContext state = this.state;
        int before = state.sizes.before.count();
        int after = state.sizes.after.count();
        float size = before * 500 + after;
        if (state.hasExtraItem()) {
            // Same base as getAverageItemSize plus 100 when an extra item exists, so 1003 becomes
            // 1103.
            size += 100;
        }
        return size;
    }
}
