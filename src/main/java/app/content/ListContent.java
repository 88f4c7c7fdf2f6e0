package app.content;

import app.functions.Consumer1;
import app.functions.Function2;
import java.util.List;
import lambdas.ComposableLambda;
import lang.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;

/**
 * Restart lambda for SelectableList holding the items, the current selection and the item
 * renderer.
 */
public final class ListContent implements Function2 {
    public final List items;
    public final Object selected;
    public final Consumer1 onSelect;
    public final ComposeModifier modifier;
    public final ComposableLambda itemContent;
    public final int changedBits;
    public final int defaultBits;

    public ListContent(List items, Object selected, Consumer1 onSelect, ComposeModifier modifier, ComposableLambda itemContent, int changedBits, int defaultBits) {
        this.items = items;
        this.selected = selected;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.itemContent = itemContent;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer2 composer2 = (Composer2)composerArg;
        ((Number)changedArg).intValue();
        // The list and selection are passed as they are; the forced flags make the list run again.
        ComponentsKt.SelectableList(this.items, this.selected, this.onSelect, this.modifier, this.itemContent, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
