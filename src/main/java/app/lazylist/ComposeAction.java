/*
 * Composable body lambdas that call one of two layout functions with a fixed set of captured
 * arguments. Kind 0 holds a UnitKey and calls KeyEventUtil.scrollableLayoutContent; kind 1 holds
 * an ItemState and calls StringResources.stateContent. Each constructor fixes the kind, so a
 * caller chooses the branch only by which constructor it uses. The Integer argument to invoke is
 * unboxed but not used; the stored changed and default masks are sent on instead.
 */
package app.lazylist;

import app.select.FlingBehavior;
import app.functions.Consumer1;

import m1.PaddingValues;

import y2.ComposeModifier;

/**
 * Two-argument composable action; target is a UnitKey for kind 0 and an ItemState for kind 1.
 */
public final class ComposeAction implements app.functions.Function2 {
    public final int kind;
    public final Object target;

    public final ComposeModifier modifier;
    public final boolean reverse;
    public final app.raldania.ui.TextLayoutSnapshot snapshot;
    public final Consumer1 callback;
    public final int changedBits;
    public final int defaultBits;
    public final ComposeContext context;
    public final PaddingValues layoutScope;
    public final m1.VerticalArrangement measurer;
    public final m1.HorizontalArrangement placer;
    public final FlingBehavior pager;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                UnitKey unitKey = (UnitKey) this.target;
                m2.Composer2 composer = (m2.Composer2) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is always set on the stored changed mask before updateChangedFlags runs,
                // and the default mask is passed through as given.
                int changed = m2.ComposeUtils.updateChangedFlags(this.changedBits | 1);
                int defaults = m2.ComposeUtils.updateChangedFlags(this.defaultBits);
                // The argument order here differs from the constructor's order, so a change to
                // either must be matched against this call.
                p3.KeyEventUtil.scrollableLayoutContent(unitKey, this.modifier, this.context, this.layoutScope, this.measurer, this.placer, this.pager, this.reverse, this.snapshot, this.callback, composer, changed, defaults);
                return v7.Unit.INSTANCE;
            }
            default: {
                ItemState itemState = (ItemState) this.target;
                m2.Composer2 composer = (m2.Composer2) obj;
                ((Integer) obj2).intValue();
                // The same mask handling as kind 0, so both branches send the callee masks built
                // the same way.
                int changed = m2.ComposeUtils.updateChangedFlags(this.changedBits | 1);
                int defaults = m2.ComposeUtils.updateChangedFlags(this.defaultBits);
                // Unlike kind 0, the modifier comes first and the item state sits between the
                // context and the padding values.
                a.StringResources.stateContent(this.modifier, this.context, itemState, this.layoutScope, this.pager, this.reverse, this.snapshot, this.measurer, this.placer, this.callback, composer, changed, defaults);
                return v7.Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds kind 0; i and i2 become the changed and default masks.
     */
    public ComposeAction(UnitKey unitKey, ComposeModifier modifierVar, ComposeContext composeContext, PaddingValues paddingValues, m1.VerticalArrangement verticalArrangement, m1.HorizontalArrangement horizontalArrangement, FlingBehavior flingBehavior, boolean z, app.raldania.ui.TextLayoutSnapshot textLayoutSnapshot, Consumer1 function1, int i, int i2) {
        this.kind = 0;
        this.target = unitKey;
        this.modifier = modifierVar;
        this.context = composeContext;
        this.layoutScope = paddingValues;
        this.measurer = verticalArrangement;
        this.placer = horizontalArrangement;
        this.pager = flingBehavior;
        this.reverse = z;
        this.snapshot = textLayoutSnapshot;
        this.callback = function1;
        this.changedBits = i;
        this.defaultBits = i2;
    }

    /**
     * Builds kind 1; its parameter order differs from the kind 0 constructor, since the vertical
     * and horizontal arrangements come after the snapshot.
     */
    public ComposeAction(ComposeModifier modifierVar, ComposeContext composeContext, ItemState itemState, PaddingValues paddingValues, FlingBehavior flingBehavior, boolean z, app.raldania.ui.TextLayoutSnapshot textLayoutSnapshot, m1.VerticalArrangement verticalArrangement, m1.HorizontalArrangement horizontalArrangement, Consumer1 function1, int i, int i2) {
        this.kind = 1;
        this.modifier = modifierVar;
        this.context = composeContext;
        this.target = itemState;
        this.layoutScope = paddingValues;
        this.pager = flingBehavior;
        this.reverse = z;
        this.snapshot = textLayoutSnapshot;
        this.measurer = verticalArrangement;
        this.placer = horizontalArrangement;
        this.callback = function1;
        this.changedBits = i;
        this.defaultBits = i2;
    }
}
