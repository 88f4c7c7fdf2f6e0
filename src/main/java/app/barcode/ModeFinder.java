/*
 * Counts how often each int value is seen and reports every value tied for the highest count.
 */
package app.barcode;

import com.google.zxing.pdf417.PDF417Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ModeFinder {
    public final HashMap counts = new HashMap<>();

    public final int[] mostFrequent() {
        ArrayList list = new ArrayList<>();
        int highest = -1;
        // A larger count restarts the list and an equal one joins it, so counts {3:2, 5:2, 7:1}
        // yield 3 and 5 in HashMap iteration order; an empty map yields an empty array.
        for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
            if (((Integer)entry.getValue()).intValue() > highest) {
                highest = (Integer)entry.getValue();
                list.clear();
                list.add(entry.getKey());
                continue;
            }
            if (((Integer)entry.getValue()).intValue() != highest) continue;
            list.add(entry.getKey());
        }
        return PDF417Common.toIntArray(list);
    }

    public final void increment(int mode) {
        Integer n = mode;
        Integer current = (Integer)this.counts.get(n);
        this.counts.put(n, (current == null ? Integer.valueOf(0) : current).intValue() + 1);
    }
}
