/*
 * Lazy-list interval entry that holds a measure function, a placement function and composable
 * content. The placement function doubles as the content-type lookup, and no key function is
 * given, so the key getter always returns null.
 */
package app.lazylist;

import app.functions.Consumer1;
import app.functions.Function2;

public final class LazyMeasureEntry implements q1.IntervalContent {

    public final Function2 measure;
    public final Consumer1 placement;
    public final u2.ComposableLambda content;

    @Override
    public final Consumer1 getType() {
        return this.placement;
    }

    @Override
    public final Consumer1 getKey() {
        return null;
    }

    public LazyMeasureEntry(Function2 function2, Consumer1 function1, u2.ComposableLambda composableLambda) {
        this.measure = function2;
        this.placement = function1;
        this.content = composableLambda;
    }
}
