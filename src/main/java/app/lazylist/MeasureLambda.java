/*
 * Composable body lambda that calls KeyEventUtil.layoutContent with its captured modifier,
 * context, padding, arrangements, fling behaviour, reverse flag and callback. The Integer argument
 * is unboxed and ignored, and a fixed changed mask is passed through updateChangedFlags in its
 * place. The int constructor parameter is not stored.
 */
package app.lazylist;

import app.select.FlingBehavior;
import app.functions.Consumer1;

import m1.PaddingValues;

public final class MeasureLambda implements app.functions.Function2 {

    public final y2.ComposeModifier modifier;
    public final boolean reverse;
    public final Consumer1 callback;
    public final ComposeContext context;
    public final PaddingValues layoutScope;
    public final m1.VerticalArrangement measurer;
    public final m1.HorizontalArrangement placer;
    public final FlingBehavior pager;
    public final UnitKey unitKey;

    public MeasureLambda(UnitKey unitKey, y2.ComposeModifier modifierVar, ComposeContext composeContext, PaddingValues paddingValues, m1.VerticalArrangement verticalArrangement, m1.HorizontalArrangement horizontalArrangement, FlingBehavior flingBehavior, boolean z, Consumer1 function1, int i) {
        this.unitKey = unitKey;
        this.modifier = modifierVar;
        this.context = composeContext;
        this.layoutScope = paddingValues;
        this.measurer = verticalArrangement;
        this.placer = horizontalArrangement;
        this.pager = flingBehavior;
        this.reverse = z;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        m2.Composer2 composer = (m2.Composer2) obj;
        ((Integer) obj2).intValue();
        // The mask is a constant rather than a captured value, so every call sends the callee the
        // same changed flags.
        int changed = m2.ComposeUtils.updateChangedFlags(1769473);
        p3.KeyEventUtil.layoutContent(this.unitKey, this.modifier, this.context, this.layoutScope, this.measurer, this.placer, this.pager, this.reverse, this.callback, composer, changed);
        return v7.Unit.INSTANCE;
    }
}
