/*
 * Keeps the arguments of one ComponentsKt.SelectableList call, including the item list, current
 * selection and item lambda, and draws that list again with them when given a Composer, returning
 * Unit.
 */
package app.content;

import app.functions.Consumer1;
import app.functions.Function2;
import java.util.List;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ListContent implements Function2 {
    /**
     * Stored as the same reference the constructor received; nothing here copies it.
     */
    public final List items;
    public final Object selected;
    public final Consumer1 onSelect;
    public final Modifier modifier;
    public final ComposableLambda itemContent;
    public final int changedBits;
    public final int defaultBits;

    public ListContent(List items, Object selected, Consumer1 onSelect, Modifier modifier, ComposableLambda itemContent, int changedBits, int defaultBits) {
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
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The changed mask sent on is changedBits with bit 0 set, passed through
        // updateChangedFlags, and defaultBits is forwarded unchanged.
        ComponentsKt.SelectableList(this.items, this.selected, this.onSelect, this.modifier, this.itemContent, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
