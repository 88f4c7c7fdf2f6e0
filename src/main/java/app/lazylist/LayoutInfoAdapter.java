/*
 * Exposes the latest layout info of a ComposeContext through the LayoutInfoSource interface. Every
 * getter reads context.getLayoutInfo() afresh, so the answers change with each new measure pass.
 * The viewport getter returns the after-content padding, the first-visible getter returns the
 * index of the last item in the list, and the padding getter reads the scroll position's index
 * state; callers get these values under those names.
 */
package app.lazylist;

import app.select.LayoutNodeState;

import java.util.Collection;
import java.util.List;

public final class LayoutInfoAdapter implements q1.LayoutInfoSource {
    public final ComposeContext context;

    public LayoutInfoAdapter(ComposeContext composeContext) {
        this.context = composeContext;
    }

    @Override
    public final int getViewportSize() {
        return this.context.getLayoutInfo().afterContentPadding;
    }

    @Override
    public final int getFirstVisibleIndex() {
        // Reads the index of the last entry in items; it relies on the list not being empty, which
        // hasVisibleItems reports.
        return ((MeasuredItem) w7.CollectionUtils.last((List) this.context.getLayoutInfo().items)).index;
    }

    @Override
    public final boolean hasVisibleItems() {
        return !((Collection) this.context.getLayoutInfo().items).isEmpty();
    }

    // Number of lines that fit into the viewport, based on the average size of the visible lines.
    @Override
    public final int getAverageItemSize() {
        ComposeContext context = this.context;
        // With no items there are no lines to average, so zero is returned before any division.
        if (((List) context.getLayoutInfo().items).isEmpty()) {
            return 0;
        }
        LazyListMeasuredList layoutInfo = context.getLayoutInfo();
        LayoutNodeState orientation = layoutInfo.orientation;
        LayoutNodeState vertical = LayoutNodeState.Vertical;
        // getCrossAxisSize packs width high and height low, so a vertical list takes the height
        // and any other orientation takes the width.
        int viewportSize = (int) (orientation == vertical ? layoutInfo.getCrossAxisSize() & 0xffffffffL : layoutInfo.getCrossAxisSize() >> 32);
        LazyListMeasuredList lineInfo = context.getLayoutInfo();
        boolean isVertical;
        if (lineInfo.orientation == vertical) {
            isVertical = true;
        } else {
            isVertical = false;
        }
        Object items = lineInfo.items;
        int index = 0;
        int totalLineSize = 0;
        int lineCount = 0;
        // Walks the items in runs that share a line index; items whose line index is -1 are
        // skipped one at a time.
        while (index < ((List) items).size()) {
            int lineIndex = c0.GridLayoutUtils.lineIndexOf(isVertical, lineInfo, index);
            if (lineIndex == -1) {
                index++;
                continue;
            }
            int lineSize = 0;
            // The inner loop moves index forward, so each item is counted once and the outer loop
            // resumes at the next line.
            for (; index < ((List) items).size() && c0.GridLayoutUtils.lineIndexOf(isVertical, lineInfo, index) == lineIndex; index++) {
                long itemSize;
                if (isVertical) {
                    itemSize = ((MeasuredItem) ((List) items).get(index)).packedSize & 0xffffffffL;
                } else {
                    itemSize = ((MeasuredItem) ((List) items).get(index)).packedSize >> 32;
                }
                // A line is as tall as its largest item on the main axis, the low 32 bits of
                // packedSize when vertical and the high 32 bits otherwise.
                lineSize = Math.max(lineSize, (int) itemSize);
            }
            totalLineSize += lineSize;
            lineCount++;
        }
        // For example, three lines sized 100, 120 and 80 with viewportEnd 10 give 300 / 3 + 10 =
        // 110, so a viewport of 500 fits 4 lines.
        int averageLineSize = totalLineSize / lineCount + lineInfo.viewportEnd;
        if (averageLineSize != 0) {
            int visibleLines = viewportSize / averageLineSize;
            if (visibleLines >= 1) {
                return visibleLines;
            }
        }
        // Reached when the average line size is zero or a single line is taller than the viewport,
        // so at least one line is always reported.
        return 1;
    }

    @Override
    public final int getBeforeContentPadding() {
        return this.context.scrollPosition.indexState.getIntValue();
    }
}
