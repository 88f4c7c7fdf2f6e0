/*
 * Measures one lazy-list item and wraps the result in a MeasuredItem. measureItem gets the item's
 * key and content type from the item provider, measures its placeables in the stored measure
 * scope, and reads the cross-axis size from whichever constraint dimension is fixed. The lane,
 * spacing and placement offset set at construction go unchanged into every item, and the context's
 * placement animator is attached so placement can drive animations.
 */
package app.lazylist;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator;

import app.renlanix.action.MeasuredItemProviderBase;

import java.util.List;

public final class LazyListItemMeasurer extends MeasuredItemProviderBase {
    public final ComposeContext context;
    public final long placementOffset;
    public final LazyItemProvider itemProvider;
    public final int lane;
    public final q1.LazyMeasureScope measureScope;
    public final int startIndex;
    public final int spacing;
    public final q1.LazyMeasureScope scope;

    /**
     * Constructor parameters map as i to startIndex, i2 to lane, i3 to spacing and j to
     * placementOffset; the same LazyMeasureScope is kept in both scope and measureScope.
     */
    public LazyListItemMeasurer(LazyItemProvider lazyItemProvider, q1.LazyMeasureScope lazyMeasureScope, int i, ComposeContext composeContext, int i2, int i3, long j) {
        this.scope = lazyMeasureScope;
        this.context = composeContext;
        this.lane = i2;
        this.spacing = i3;
        this.placementOffset = j;
        super(1);
        this.itemProvider = lazyItemProvider;
        this.measureScope = lazyMeasureScope;
        this.startIndex = i;
    }

    /**
     * crossAxisPosition and span describe the item's slot on its line, spacingAfter is added after
     * the item, and constraints come from LazyListSpanLayout.getItemMainAxisSize.
     */
    public final MeasuredItem measureItem(int index, int crossAxisPosition, int span, int spacingAfter, long constraints) {
        LazyItemProvider lazyItemProvider = this.itemProvider;
        Object itemKey = lazyItemProvider.getItem(index);
        Object itemContentType = lazyItemProvider.items.getContentType(index);
        List placeables = measurePlaceables(this.measureScope, index, constraints);
        int crossAxisSize;
        // A fixed width is preferred; if neither width nor height is fixed, measuring fails with
        // an IllegalStateException.
        if (u4.ConstraintValues.hasFixedWidth(constraints)) {
            crossAxisSize = u4.ConstraintValues.maxWidth(constraints);
        } else {
            if (!u4.ConstraintValues.hasFixedHeight(constraints)) {
                l1.Preconditions.throwIllegalState("does not have fixed height");
            }
            crossAxisSize = u4.ConstraintValues.maxHeight(constraints);
        }
        // The layout direction is stored on the item so that setPosition can mirror the cross-axis
        // offset for right-to-left layouts.
        u4.LayoutDirection layoutDirection = this.scope.subcomposeScope.getLayoutDirection();
        LazyLayoutItemAnimator animator = this.context.placementAnimator;
        int spacing = this.spacing;
        long placementOffset = this.placementOffset;
        int lane = this.lane;
        return new MeasuredItem(index, itemKey, crossAxisSize, spacingAfter, layoutDirection, lane, spacing, placeables, placementOffset, itemContentType, animator, constraints, crossAxisPosition, span);
    }
}
