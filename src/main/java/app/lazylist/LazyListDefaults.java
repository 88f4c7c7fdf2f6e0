/*
 * Holds shared defaults for lazy lists: an empty measure result, and a composable helper that
 * remembers a saveable ComposeContext. EMPTY is built once in the static initializer.
 * rememberState stores a producer in the composer's slot table and passes it to rememberSaveable
 * with ComposeContext.SAVER, so the state survives being saved and restored.
 */
package app.lazylist;

import app.select.LayoutNodeState;

import m2.Composer2;
import m2.ComposerEmpty;

import q1.RowAccessor;

public abstract class LazyListDefaults {
    /**
     * Placeholder layout info with no items, vertical orientation, default density and a scope
     * over an empty coroutine context.
     */
    public static final LazyListMeasuredList EMPTY;

    static {
        EmptyMeasureResult emptyResult = new EmptyMeasureResult();
        LayoutNodeState orientation = LayoutNodeState.Vertical;
        u4.DensityImpl density = u4.Densities.defaultDensity();
        x8.ContextScope scope = s8.CoroutineUtils.createScope(z7.EmptyContext.INSTANCE);
        EMPTY = new LazyListMeasuredList(null, 0, false, 0.0f, emptyResult, 0.0f, false, scope, density, 0, new org.zalvilor.kotlin.xml.NodeLambda(3), new org.zalvilor.kotlin.xml.NodeLambda(4), w7.EmptyCollection.INSTANCE, 0, 0, 0, orientation, 0, 0);
    }

    public static final ComposeContext rememberState(int initialIndex, int flags, Composer2 checker) {
        // Bit 0 of flags means the caller left initialIndex at its default, so it is reset to
        // zero.
        if ((flags & 1) != 0) {
            initialIndex = 0;
        }
        Object[] args = new Object[0];
        RowAccessor saver = ComposeContext.SAVER;
        // The producer is rebuilt only when initialIndex changes or the slot is still empty, so an
        // unchanged index reuses the stored lambda.
        boolean changed = checker.changed(initialIndex) | checker.changed(0);
        Object value = checker.rememberedValue();
        if (changed || value == ComposerEmpty.VALUE) {
            value = new app.ui.lazy.InitialStateLambda(initialIndex, 1);
            checker.updateRememberedValue(value);
        }
        // The empty args array gives no extra inputs, so only the saver and the producer decide
        // the restored state.
        return (ComposeContext) v2.SaveableStates.rememberSaveable(args, saver, (app.functions.Producer) value, checker, 0);
    }
}
