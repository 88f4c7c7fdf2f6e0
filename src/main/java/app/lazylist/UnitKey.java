/*
 * Key type in which every instance equals every other and all share a fixed hash code, in line
 * with equals.
 */
package app.lazylist;

public final class UnitKey {
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof UnitKey;
    }

    @Override
    public final int hashCode() {
        return -3;
    }
}
