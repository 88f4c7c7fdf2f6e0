/*
 * View model that owns a SparseObjectArray, created empty in the constructor. Its b override
 * throws ClassCastException while the array still holds any item. Otherwise it nulls every backing
 * slot up to count and resets count and the compaction flag.
 */
package app.viewmodel3;

import androidx.lifecycle.w0_2;

import app.collection.SparseObjectArray;
import app.factories.ViewModelFactory;

public class ListViewModel extends w0_2 {
    public static final ViewModelFactory EMPTY_FACTORY = new ViewModelFactory(1);
    public final SparseObjectArray items;

    public ListViewModel() {
        SparseObjectArray created = new SparseObjectArray(0);
        this.items = created;
    }

    @Override
    public final void b() {
        SparseObjectArray items = this.items;
        if (items.size() > 0) {
            // No stored item can be released here, so any stored item is rejected
            items.valueAt(0).getClass();
            throw new ClassCastException();
        }

        int count = items.count;
        Object[] values = items.values;
        // Nulling the slots drops references to old values, so the array keeps no stale objects
        // alive.
        for (int i = 0; i < count; i++) {
            values[i] = null;
        }
        items.count = 0;
        items.needsCompaction = false;
    }
}
