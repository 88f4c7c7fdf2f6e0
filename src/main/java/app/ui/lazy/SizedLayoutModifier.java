/*
 * Layout modifier that fixes the child's width to a scaled size read from sizeState, leaves the
 * height constraints as received, and places the child at its measured size.
 */
package app.ui.lazy;

import collections.DispatcherDefault;
import layout.MeasureResult;
import layout.MeasureScope;
import layout.Measurable;
import layout.TextRunKey;
import node.LayoutModifierNode;
import placement.PlaceLambda;
import runtime.DisposableCallback;
import ui.ModifierNode;
import unit.ConstraintsFactory;
import unit.ConstraintsUtils;

public final class SizedLayoutModifier extends ModifierNode implements LayoutModifierNode {
	public DisposableCallback sizeState;
	public float scale;

	@Override
	public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long constraints) {
		// Integer.MAX_VALUE means no size is known, so the constraints are kept
		int sizeInPixels = Integer.MAX_VALUE;
		{
			if (sizeState != null) {
				int width = ((Number) sizeState.getValue()).intValue();
				// Example: a stored width of 100 with scale 1.5 gives 150, used as both the
				// minimum and the maximum width. A stored Integer.MAX_VALUE or a null sizeState
				// keeps the incoming width range.
				if (width != 2147483647) {
					sizeInPixels = Math.round(width * scale);
				}
			}
		}

		int minWidth = sizeInPixels != 0x7fffffff ? sizeInPixels : ConstraintsUtils.minWidth(constraints);
		int minHeight = ConstraintsUtils.minHeight(constraints);

		int maxWidth = sizeInPixels != 0x7fffffff ? sizeInPixels : ConstraintsUtils.maxWidth(constraints);
		int maxHeight = ConstraintsUtils.maxHeight(constraints);

		TextRunKey placeable = measurable.measure(
				ConstraintsFactory.create(minWidth, maxWidth, minHeight, maxHeight));
		int width = placeable.width;
		int height = placeable.height;
		PlaceLambda placer = new PlaceLambda(placeable, 7);
		return measureScope.layout(width, height, DispatcherDefault.EMPTY, placer);
	}
}
