/*
 * Shared Consumer1 that unboxes its argument as a Number and returns null.
 */
package app.lazylist;

import app.functions.Consumer1;

public final class NoOpBlock implements Consumer1 {
    public static final NoOpBlock INSTANCE = new NoOpBlock();

    @Override
    public final Object invoke(Object obj) {
        ((Number) obj).intValue();
        return null;
    }
}
