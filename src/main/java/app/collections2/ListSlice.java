package app.collections2;

import java.util.List;

import app.input.KeyEventUtil;

import app.persistent.PersistentList;

import app.collections.AbstractImmutableList;

public final class ListSlice extends AbstractImmutableList {
    public final int fromIndex;
    public final int length;
    public final PersistentList source;

    public ListSlice(PersistentList source, int fromIndex, int toIndex) {
        super(0);
        this.source = source;
        this.fromIndex = fromIndex;
        // The range is checked against the source size before the length is taken from it.
        KeyEventUtil.checkBounds(fromIndex, toIndex, source.getSize());
        this.length = toIndex - fromIndex;
    }

    @Override
    public int getSize() {
        return this.length;
    }

    @Override
    public Object get(int index) {
        KeyEventUtil.checkElementIndex(index, this.length);
        // The index is checked against the slice length and then shifted; with fromIndex 3, index
        // 1 reads source element 4.
        return this.source.get(this.fromIndex + index);
    }

    @Override
    public List subList(int from, int to) {
        KeyEventUtil.checkBounds(from, to, this.length);
        // A slice of a slice points straight into the same source, so nesting never adds a level.
        return new ListSlice(this.source, this.fromIndex + from, this.fromIndex + to);
    }
}
