/*
 * Holds one measured lazy-list item: its placeables, sizes, key, content type and a packed
 * placement position. Sizes come from the constructor; setPosition or updatePosition must run
 * before placeItems, which places each placeable at the stored position plus the placement offset.
 * withScrollOffset on LazyListMeasuredList may shift position later without a fresh measure.
 * Positions and sizes are packed into longs with the cross-axis value in the high 32 bits and the
 * main-axis value in the low 32 bits.
 */
package app.lazylist;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator;

import java.util.List;

import v3.Canvas;
import v3.TextRunKey;

public final class MeasuredItem implements q1.MeasuredItemInfo {
    public final int span;
    public final long placementOffset;
    public final int index;
    public final u4.LayoutDirection layoutDirection;
    public final Object key;
    public int spanIndex;
    public final List placeables;
    public final int endOffset;
    public final int size;
    public final Object contentType;
    public boolean placed;
    /**
     * Packed offset: the cross axis in the high 32 bits and the main axis in the low 32 bits.
     */
    public long position;
    public final LazyLayoutItemAnimator scope;
    public final int startOffset;
    /**
     * Packs size (cross axis) high and mainAxisSize low; the averaging code in LayoutInfoAdapter
     * reads it back by orientation.
     */
    public final long packedSize;
    /**
     * Integer.MIN_VALUE is a marker meaning no position has been set yet.
     */
    public int mainAxisPosition;
    public final int mainAxisSize;
    public int lineIndex;

    /**
     * itemSize becomes the cross-axis size and spacing is the trailing gap; startOffset is the
     * first slot of the item on its line.
     */
    public MeasuredItem(int index, Object key, int itemSize, int spacing, u4.LayoutDirection layoutDirection, int lane, int mainAxisSpacing, List list, long placementOffset, Object contentType, LazyLayoutItemAnimator animator, long constraints, int startOffset, int span) {
        this.index = index;
        this.key = key;
        this.size = itemSize;
        this.layoutDirection = layoutDirection;
        this.placeables = list;
        this.placementOffset = placementOffset;
        this.contentType = contentType;
        this.scope = animator;
        this.startOffset = startOffset;
        this.span = span;
        this.mainAxisPosition = Integer.MIN_VALUE;
        int count = list.size();
        int maxSize = 0;
        for (int i = 0; i < count; i++) {
            // The main-axis size is the largest measuredSize among the placeables, or zero if
            // there are none.
            maxSize = Math.max(maxSize, ((TextRunKey) list.get(i)).measuredSize);
        }
        this.mainAxisSize = maxSize;
        int sizeWithSpacing = spacing + this.mainAxisSize;
        // A negative spacing cannot make the item's footprint negative; for example, a size of 40
        // with spacing -60 gives an endOffset of 0.
        if (sizeWithSpacing < 0) {
            sizeWithSpacing = 0;
        }
        this.endOffset = sizeWithSpacing;
        this.packedSize = (4294967295L & (long) this.mainAxisSize) | (((long) this.size) << 32);
        this.position = 0L;
        this.lineIndex = -1;
        this.spanIndex = -1;
    }

    public final void placeItems(Canvas canvas) {
        // Calling placeItems before any position is set throws an IllegalStateException.
        if (this.mainAxisPosition == Integer.MIN_VALUE) {
            l1.Preconditions.throwIllegalState("position() should be called first");
        }
        List list = this.placeables;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            TextRunKey placeable = (TextRunKey) list.get(i);
            int measuredSize = placeable.measuredSize;
            long position = this.position;
            // The animator is queried for each placeable before it is placed; the same call is
            // made in withScrollOffset.
            this.scope.getAnimation(i, this.key);
            Canvas.placeRelative(canvas, placeable, u4.OffsetValue.plus(position, this.placementOffset));
        }
    }

    @Override
    public final int getPlaceablesCount() {
        return this.placeables.size();
    }

    @Override
    public final boolean isVertical() {
        // Always reports vertical, whatever the list's orientation.
        return true;
    }

    @Override
    public final void markPlaced() {
        this.placed = true;
    }

    @Override
    public final void updatePosition(int mainAxisOffset, int layoutWidth, int mainAxisLayoutSize) {
        // Places the item at cross offset zero with no line or span index, both recorded as -1.
        setPosition(mainAxisOffset, 0, layoutWidth, mainAxisLayoutSize, -1, -1);
    }

    @Override
    public final int getMainAxisSizeWithSpacings() {
        return this.endOffset;
    }

    @Override
    public final boolean isPlaced() {
        return this.placed;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final long getOffset(int i) {
        // Every placeable shares the single stored position, so the index argument is ignored.
        return this.position;
    }

    @Override
    public final int getSpan() {
        return this.span;
    }

    @Override
    public final Object getParentData(int i) {
        return ((TextRunKey) this.placeables.get(i)).getParentData();
    }

    @Override
    public final int getLane() {
        // Returns the starting slot recorded at construction.
        return this.startOffset;
    }

    public final void setPosition(int mainAxisOffset, int crossAxisOffset, int layoutWidth, int mainAxisLayoutSize, int lineIndex, int spanIndex) {
        // mainAxisPosition is set from mainAxisLayoutSize, not from mainAxisOffset, and it is this
        // value that placeItems checks.
        this.mainAxisPosition = mainAxisLayoutSize;
        // Packs the cross-axis offset (mirrored for RTL) into the high bits and the main-axis offset into the low bits.
        this.position = ((long) (this.layoutDirection == u4.LayoutDirection.Rtl ? layoutWidth - crossAxisOffset - this.size : crossAxisOffset) << 32) | (mainAxisOffset & 4294967295L);
        this.lineIndex = lineIndex;
        this.spanIndex = spanIndex;
    }
}
