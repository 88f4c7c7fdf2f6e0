/*
 * Holds the result of one lazy-list measure pass: the measured items, the first line, sizes,
 * orientation and the providers used for keys and content types. It passes size, alignment lines,
 * rulers and child placement on to the wrapped MeasureOutput. withScrollOffset lets a small scroll
 * reuse this result by shifting item positions in place and returning a new list object that
 * shares the same items. The class implements MeasureOutput itself, so it can be returned straight
 * from a measure block.
 */
package app.lazylist;

import app.select.LayoutNodeState;

import app.functions.Consumer1;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import v3.MeasureOutput;

public final class LazyListMeasuredList implements MeasureOutput {
    /**
     * Density used for the pass; kept so that copies made by withScrollOffset carry it forward.
     */
    public final u4.Density layoutSpec;
    public final int spacing;
    public final int viewportEnd;
    public final MeasureOutput measureResult;
    public final float extraSpace;
    public final int afterContentPadding;
    public final boolean hasPreviousItems;
    /**
     * Held as Object but always read as a List of MeasuredItem by the code here.
     */
    public final Object items;
    public final int crossAxisSize;
    /**
     * Offset into the first line; withScrollOffset subtracts the scroll delta from it.
     */
    public final int firstIndex;
    public final Consumer1 keyProvider;
    public final s8.CoroutineScope scope;
    public final int mainAxisSize;
    public final LayoutNodeState orientation;
    public final float offsetFraction;
    public final Consumer1 contentTypeProvider;
    public final MeasuredLine line;
    public final boolean isLookahead;
    public final int viewportStart;

    public LazyListMeasuredList(MeasuredLine measuredLine, int i, boolean z, float f, MeasureOutput measureOutput, float f2, boolean z2, s8.CoroutineScope coroutineScope, u4.Density density, int i2, Consumer1 function1, Consumer1 function12, List list, int i3, int i4, int i5, LayoutNodeState layoutNodeState, int i6, int i7) {
        this.line = measuredLine;
        this.firstIndex = i;
        this.hasPreviousItems = z;
        this.offsetFraction = f;
        this.measureResult = measureOutput;
        this.extraSpace = f2;
        this.isLookahead = z2;
        this.scope = coroutineScope;
        this.layoutSpec = density;
        this.spacing = i2;
        this.keyProvider = function1;
        this.contentTypeProvider = function12;
        this.items = list;
        this.mainAxisSize = i3;
        this.crossAxisSize = i4;
        this.afterContentPadding = i5;
        this.orientation = layoutNodeState;
        this.viewportStart = i6;
        this.viewportEnd = i7;
    }

    @Override
    public final int getHeight() {
        return this.measureResult.getHeight();
    }

    @Override
    public final int getWidth() {
        return this.measureResult.getWidth();
    }

    // Returns a copy shifted by the given delta without remeasuring, or null when that is not possible.
    public final LazyListMeasuredList withScrollOffset(int delta, boolean updateAnimations) {
        // Lookahead results, empty lists and lists without a first line are never shifted; the
        // caller gets null and must measure again.
        if (!this.isLookahead) {
            Object items = this.items;
            if (!((List) items).isEmpty()) {
                MeasuredLine measuredLine = this.line;
                if (measuredLine != null) {
                    int lineSize = measuredLine.mainAxisSize;
                    int newOffset = this.firstIndex - delta;
                    // The new offset must stay inside the first line; for example, with a line
                    // size of 50 and an offset of 30, a delta of 10 gives 20 and is allowed, but a
                    // delta of 40 gives -10 and is rejected.
                    if (newOffset >= 0 && newOffset < lineSize) {
                        MeasuredItem firstItem = (MeasuredItem) w7.CollectionUtils.first((List) items);
                        MeasuredItem lastItem = (MeasuredItem) w7.CollectionUtils.last((List) items);
                        // If the first or last item is already marked placed, the shortcut is
                        // skipped.
                        if (!firstItem.placed && !lastItem.placed) {
                            int crossAxisSize = this.crossAxisSize;
                            int mainAxisSize = this.mainAxisSize;
                            LayoutNodeState orientation = this.orientation;
                            // The shift is allowed only if the remaining room at the edges,
                            // measured from the first and last items' main-axis offsets, is
                            // greater than the size of the delta in the direction of the scroll.
                            if (delta < 0 ? Math.min(j0.ItemOffsets.mainAxisOffset(firstItem, orientation) + firstItem.endOffset - mainAxisSize, j0.ItemOffsets.mainAxisOffset(lastItem, orientation) + lastItem.endOffset - crossAxisSize) > -delta
                                    : Math.min(mainAxisSize - j0.ItemOffsets.mainAxisOffset(firstItem, orientation), crossAxisSize - j0.ItemOffsets.mainAxisOffset(lastItem, orientation)) > delta) {
                                int size = ((Collection) items).size();
                                for (int i = 0; i < size; i++) {
                                    MeasuredItem measuredItem = (MeasuredItem) ((List) items).get(i);
                                    // Placed items keep their position; only unplaced items move.
                                    if (!measuredItem.placed) {
                                        long position = measuredItem.position;
                                        // Moves only the main-axis part of the packed offset.
                                        measuredItem.position = (long) (int) (position >> 32) << 32
                                                | (int) (position & 0xffffffffL) + delta & 0xffffffffL;
                                        // When asked, the animator is queried for each placeable
                                        // so that animations follow the new position.
                                        if (updateAnimations) {
                                            int placeablesCount = measuredItem.placeables.size();
                                            for (int j = 0; j < placeablesCount; j++) {
                                                measuredItem.scope.getAnimation(j, measuredItem.key);
                                            }
                                        }
                                    }
                                }
                                // A positive delta means content now lies before the viewport, so
                                // the flag can only turn on here, never off.
                                boolean hasPrevious = this.hasPreviousItems || delta > 0;
                                float offset = delta;
                                // The returned copy shares the same items list, whose positions
                                // were changed in place above, so this list and its copy both see
                                // the new offsets.
                                return new LazyListMeasuredList(this.line, newOffset, hasPrevious, offset, this.measureResult, this.extraSpace, this.isLookahead, this.scope, this.layoutSpec, this.spacing, this.keyProvider, this.contentTypeProvider, (List) items, this.mainAxisSize, this.crossAxisSize, this.afterContentPadding, orientation, this.viewportStart, this.viewportEnd);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Packs the wrapped result's size as width in the high 32 bits and height in the low 32 bits,
     * for example 400 by 800 giving (400 << 32) | 800.
     */
    public final long getCrossAxisSize() {
        MeasureOutput measureOutput = this.measureResult;
        return (((long) measureOutput.getWidth()) << 32) | (((long) measureOutput.getHeight()) & 4294967295L);
    }

    @Override
    public final Map getAlignmentLines() {
        return this.measureResult.getAlignmentLines();
    }

    @Override
    public final void placeChildren() {
        this.measureResult.placeChildren();
    }

    @Override
    public final Consumer1 getRulers() {
        return this.measureResult.getRulers();
    }
}
