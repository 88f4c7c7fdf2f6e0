/*
 * Mutable holder for one item's scroll offset, placeables and constraints, tied to a fixed
 * ScrollSource.
 */
package app.lazylist;

import app.renlanix.action.ScrollSource;

public final class ItemState {
    public float scrollOffset;
    public b6.ObjectPair placeables;
    public final ScrollSource source;
    public long constraints;

    public ItemState(ScrollSource scrollSource) {
        this.source = scrollSource;
        // Constraints start from defaultConstraints with zero minimums and a mask of 15, until
        // code that owns this state replaces them.
        this.constraints = u4.Constraints.defaultConstraints(0, 0, 15);
    }
}
