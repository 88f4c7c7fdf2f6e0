/*
 * Measures list items by index for a lazy list. It builds child constraints once from the parent's
 * constraints. measureItem then gathers the key, the content type and the measured placeables, and
 * packs them with layout settings into a MeasuredListItem. The same density scope serves both as
 * measureScope, for the layout direction, and as itemScope, for measuring placeables.
 */
package app.ui.lazy;

import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimator;

import itemmeasure.MeasuredItemProviderBase;
import lazylayout.LazyMeasureScope;
import ui.HorizontalAlignment;
import ui.VerticalAlignment;
import unit.ConstraintsFactory;
import unit.ConstraintsUtils;
import unit.LayoutDirection;

import java.util.List;

public final class LazyListMeasure extends MeasuredItemProviderBase
{
	public final boolean reverseLayout;
	public final LazyItemProvider itemProvider;
	public final LazyMeasureScope measureScope;
	public final int itemCount;
	public final int spacing;
	public final HorizontalAlignment horizontal;
	public final VerticalAlignment vertical;
	public final int padding;
	public final int spanCount;
	public final long layoutSize;
	public final ListScrollState scrollState;
	public final LazyMeasureScope itemScope;
	public final long childConstraints;

	public LazyListMeasure(long constraints, boolean reverseLayout, LazyItemProvider lazyListIntervalContent, LazyMeasureScope density, int itemCount, int spacing, HorizontalAlignment horizontal, VerticalAlignment vertical, int padding, int spanCount, long layoutSize, ListScrollState scrollState)
	{
		super(1);

		this.reverseLayout = reverseLayout;
		this.measureScope = density;
		this.itemCount = itemCount;
		this.spacing = spacing;
		this.horizontal = horizontal;
		this.vertical = vertical;
		this.padding = padding;
		this.spanCount = spanCount;
		this.layoutSize = layoutSize;
		this.scrollState = scrollState;
		this.itemProvider = lazyListIntervalContent;
		this.itemScope = density;
		// only the cross axis keeps its maximum, the main axis is unbounded
		long childConstraints = ConstraintsFactory.createDefault(
				reverseLayout ? ConstraintsUtils.maxWidth(constraints) : Integer.MAX_VALUE,
				!reverseLayout ? ConstraintsUtils.maxHeight(constraints) : Integer.MAX_VALUE, 5);

		// reverseLayout picks which axis keeps its maximum: true keeps maxWidth and leaves the
		// height at Integer.MAX_VALUE, and false does the reverse.
		this.childConstraints = childConstraints;
	}

	/**
	 * Measures with the constraints the caller passes. Example with itemCount 10: index 9 gets
	 * spacing 0, while index 8 gets the configured spacing.
	 */
	public final MeasuredListItem measureItem(int index, long constraints) {
		Object itemKey = itemProvider.getKey(index);
		Object contentType = itemProvider.intervalContent.getContentType(index);
		List placeables = measurePlaceables(itemScope, index, constraints);
		// no spacing after the last item
		int mainAxisSpacing;
		if (index == itemCount - 1)
			mainAxisSpacing = 0;
		else
			mainAxisSpacing = spacing;
		LayoutDirection layoutDirection = measureScope.subcomposeScope.getLayoutDirection();
		// The item animator is taken from the scroll state, so every item created here shares it.
		LazyLayoutItemAnimator animator = scrollState.itemAnimator;

		return new MeasuredListItem(index, placeables, this.reverseLayout, this.horizontal,
			this.vertical, layoutDirection,
			padding, this.spanCount, mainAxisSpacing,
			this.layoutSize,
			itemKey,
			contentType,
			animator, constraints);
	}
}
