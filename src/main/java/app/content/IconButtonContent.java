/*
 * Keeps the arguments of one ComponentsKt.Checkbox call and, given a Composer, draws that checkbox
 * again with them, returning Unit.
 */
package app.content;

import app.functions.Consumer1;
import app.functions.Function2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class IconButtonContent implements Function2 {
    public final boolean checked;
    /**
     * Handed to Checkbox as is; this class never calls it.
     */
    public final Consumer1 onCheckedChange;
    public final Modifier modifier;
    public final String label;
    public final int changedBits;
    public final int defaultBits;

    public IconButtonContent(boolean checked, Consumer1 onCheckedChange, Modifier modifier, String label, int changedBits, int defaultBits) {
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.modifier = modifier;
        this.label = label;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The mask sent on is changedBits with bit 0 set, so 0 becomes 1 before
        // updateChangedFlags; defaultBits passes through unchanged.
        ComponentsKt.Checkbox(this.checked, this.onCheckedChange, this.modifier, this.label, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
