/*
 * Presents the range [fromIndex, toIndex) of a PersistentList as a read-only list without copying,
 * shifting each index by fromIndex.
 */
package app.collections2;

import java.util.List;

import kotlin.collections.AbstractList;

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentList;


public final class ListSlice extends AbstractList {
    public final int fromIndex;
    public final int length;
    public final PersistentList source;

    public ListSlice(PersistentList source, int fromIndex, int toIndex) {
        super();
        this.source = source;
        this.fromIndex = fromIndex;
        // Rejects ranges outside the source or with fromIndex after toIndex.
        AbstractList.Companion.checkRangeIndexes$kotlin_stdlib(fromIndex, toIndex, source.size());
        this.length = toIndex - fromIndex;
    }

    @Override
    public int getSize() {
        return this.length;
    }

    @Override
    public Object get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, this.length);
        return this.source.get(this.fromIndex + index);
    }

    @Override
    public List subList(int from, int to) {
        AbstractList.Companion.checkRangeIndexes$kotlin_stdlib(from, to, this.length);
        // Slices the source directly by adding offsets, so subList(1, 3) of a slice starting at 2
        // becomes source range 3 to 5.
        return new ListSlice(this.source, this.fromIndex + from, this.fromIndex + to);
    }
}
