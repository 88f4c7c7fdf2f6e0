/*
 * Turns one line of span-based items into a MeasuredLine. measureLine asks the span provider for
 * the line's first item and its spans, gives each item fixed constraints that cover its slots, and
 * measures the items in order through LazyListItemMeasurer. spanSizes.first holds per-slot sizes
 * and spanSizes.second per-slot start positions; the same pair is stored as layout and passed to
 * each MeasuredLine for placement.
 */
package app.lazylist;

import java.util.List;

public final class LazyListSpanLayout {
    public final b6.ObjectPair layout;
    public final b6.ObjectPair spanSizes;
    public final int itemCount;
    public final int spacing;
    public final LazyListItemMeasurer measurer;
    public final n6.SpanLayoutProvider itemProvider;

    public LazyListSpanLayout(b6.ObjectPair objectPair, int i, int i2, LazyListItemMeasurer lazyListItemMeasurer, n6.SpanLayoutProvider spanLayoutProvider) {
        this.layout = objectPair;
        this.spanSizes = objectPair;
        this.itemCount = i;
        this.spacing = i2;
        this.measurer = lazyListItemMeasurer;
        this.itemProvider = spanLayoutProvider;
    }

    /**
     * Returns constraints with an exact width that covers span slots starting at start, with a
     * height from zero to unbounded.
     */
    public final long getItemMainAxisSize(int start, int span) {
        b6.ObjectPair spanSizes = this.spanSizes;
        int[] sizes = (int[]) spanSizes.first;
        int width;
        if (span == 1) {
            width = sizes[start];
        } else {
            int end = span + start - 1;
            int[] positions = (int[]) spanSizes.second;
            // For a multi-slot span the width runs from the first slot's start to the last slot's
            // end, which includes the gaps between slots; with sizes 100, 100 and starts 0, 110,
            // span 2 from slot 0 gives 110 + 100 - 0 = 210.
            width = positions[end] + sizes[end] - positions[start];
        }
        // A negative width is clamped to zero before the constraints are built.
        if (width < 0) {
            width = 0;
        }
        if (width < 0) {
            u4.InlineChecks.throwIllegalArgument("width must be >= 0");
        }
        return u4.Constraints.constraints(width, width, 0, Integer.MAX_VALUE);
    }

    public final MeasuredLine measureLine(int lineIndex) {
        app.renlanix.events.LineConfiguration configuration = this.itemProvider.getLineConfiguration(lineIndex);
        int firstItemIndex = configuration.firstItemIndex;
        List lineItems = configuration.spans;
        int size = lineItems.size();
        int i = 0;
        int spacingAfter;
        // An empty line or the line holding the final item gets no trailing spacing; every other
        // line uses the stored spacing.
        if (size != 0 && firstItemIndex + size != this.itemCount) {
            spacingAfter = this.spacing;
        } else {
            spacingAfter = 0;
        }
        MeasuredItem[] measuredItems = new MeasuredItem[size];
        int crossAxisPosition = 0;
        for (; i < size; i++) {
            // crossAxisPosition counts slots, not pixels, so spans 2 then 1 put the items at slots
            // 0 and 2.
            int span = (int) ((ItemSpan) lineItems.get(i)).packedValue;
            long constraints = getItemMainAxisSize(crossAxisPosition, span);
            MeasuredItem measuredItem = this.measurer.measureItem(firstItemIndex + i, crossAxisPosition, span, spacingAfter, constraints);
            crossAxisPosition += span;
            measuredItems[i] = measuredItem;
        }
        return new MeasuredLine(lineIndex, measuredItems, this.layout, configuration.spans, spacingAfter);
    }
}
