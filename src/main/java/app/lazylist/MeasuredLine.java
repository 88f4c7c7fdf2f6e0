/*
 * One row of lazy items measured together. The constructor takes the line's size from its largest
 * item and adds the trailing spacing. placeLine then gives each item its cross offset from the
 * slot start positions in layout.second and records the line and slot indices on it.
 */
package app.lazylist;

import java.util.List;

public final class MeasuredLine {
    public final b6.ObjectPair layout;
    public final int index;
    public final MeasuredItem[] items;
    public final List lineItems;
    public final int spacing;
    public final int maxCrossAxisSize;
    public final int mainAxisSize;

    public MeasuredLine(int i, MeasuredItem[] measuredItemArr, b6.ObjectPair objectPair, List list, int i2) {
        this.index = i;
        this.items = measuredItemArr;
        this.layout = objectPair;
        this.lineItems = list;
        this.spacing = i2;
        int maxSize = 0;
        for (MeasuredItem measuredItem : measuredItemArr) {
            maxSize = Math.max(maxSize, measuredItem.mainAxisSize);
        }
        // The largest item mainAxisSize on the line; an empty line gives zero.
        this.maxCrossAxisSize = maxSize;
        int sizeWithSpacing = this.maxCrossAxisSize + this.spacing;
        // Clamped at zero, so a negative spacing never gives a negative line size.
        this.mainAxisSize = sizeWithSpacing >= 0 ? sizeWithSpacing : 0;
    }

    public final MeasuredItem[] placeLine(int mainAxisOffset, int layoutWidth, int mainAxisLayoutSize) {
        MeasuredItem[] measuredItemArr = this.items;
        int spanIndex = 0;
        int crossAxisPosition = 0;
        for (MeasuredItem measuredItem : measuredItemArr) {
            int span = (int) ((ItemSpan) this.lineItems.get(spanIndex)).packedValue;
            // Each item's cross offset is the start position of its first slot; with spans 2 and 1
            // the items read positions[0] and positions[2].
            measuredItem.setPosition(mainAxisOffset, ((int[]) this.layout.second)[crossAxisPosition], layoutWidth, mainAxisLayoutSize, this.index, crossAxisPosition);
            crossAxisPosition += span;
            spanIndex++;
        }
        // Returns the same array it holds, now with every item positioned.
        return measuredItemArr;
    }
}
