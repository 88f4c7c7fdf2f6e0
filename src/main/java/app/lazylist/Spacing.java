/*
 * Holds no state; the constructor ignores both of its ints.
 */
package app.lazylist;

public final class Spacing {
    public Spacing(int i, int i2) {
    }
}
