/*
 * Computes the index just past either end of the visible items of a measured list, counted by item
 * index or by row or column. When the flag is true, each method takes the last visible entry and
 * adds one; otherwise it takes the first and subtracts one.
 */
package app.ui.lazy;

import app.select.LayoutNodeState;

import collections.CollectionUtils;
import app.lazylist.LazyListMeasuredList;
import app.lazylist.MeasuredItem;

import java.util.List;

// helpers that locate the item before or after the visible ones, by index or by line

public final class LazyIndexUtils {
	public int itemIndex;
	public int lane;
	public float offset;
	public boolean isSelected;
	public Object payload;

	/**
	 * Example: visible items 4 to 9 give 10 for southEast and 3 otherwise. There is no range
	 * check, so a first visible index of 0 yields -1, and a last visible item at the end yields
	 * the item count.
	 */
	public static int adjacentItemIndex(LazyListMeasuredList measuredItems, boolean southEast) {
		int adjacentIndex;
		if (southEast) {
			adjacentIndex = ((MeasuredItem) CollectionUtils.last((List) measuredItems.visibleItems)).index + 1;
		} else {
			adjacentIndex = ((MeasuredItem) CollectionUtils.first((List) measuredItems.visibleItems)).index - 1;
		}
		return adjacentIndex;
	}

	/**
	 * Vertical orientation reads the row, and any other orientation the column. Example: a last
	 * visible item in row 6 gives 7.
	 */
	public static int adjacentSpanIndex(LazyListMeasuredList measuredItems, boolean southEast) {
		int adjacentIndex;
		if (southEast) {
			MeasuredItem item = (MeasuredItem) CollectionUtils.last((List) measuredItems.visibleItems);
			int lane;
			if (measuredItems.orientation == LayoutNodeState.Vertical)
				lane = item.row;
			else
				lane = item.column;
			++lane;
			adjacentIndex = lane;
		} else {
			MeasuredItem item = (MeasuredItem) CollectionUtils.first((List) measuredItems.visibleItems);
			int lane;
			if (measuredItems.orientation == LayoutNodeState.Vertical)
				lane = item.row;
			else
				lane = item.column;
			--lane;
			adjacentIndex = lane;
		}
		return adjacentIndex;
	}

	/**
	 * Same arithmetic as adjacentItemIndex, for an OtpMode whose visible entries are
	 * MeasuredListItem.
	 */
	public static int adjacentSlotIndex(OtpMode measuredItems, boolean isAfter) {
		int adjacentIndex;
		if (isAfter) {
			int last = ((MeasuredListItem) CollectionUtils.last((List) measuredItems.visibleItems)).index;
			adjacentIndex = last + 1;
		}
		else {
			int first = ((MeasuredListItem) CollectionUtils.first((List) measuredItems.visibleItems)).index;
			adjacentIndex = first - 1;
		}
		return adjacentIndex;
	}
}
