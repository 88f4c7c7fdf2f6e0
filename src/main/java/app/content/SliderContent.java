/*
 * Keeps a fraction, a long colour, a modifier and a height and, given a Composer, draws
 * ComponentsKt.FractionBar again with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class SliderContent implements Function2 {
    /**
     * Passed on as stored; no clamping to any range happens here.
     */
    public final float fraction;
    public final long color;
    public final Modifier modifier;
    public final float height;
    public final int changedBits;
    public final int defaultBits;

    public SliderContent(float fraction, long color, Modifier modifier, float height, int changedBits, int defaultBits) {
        this.fraction = fraction;
        this.color = color;
        this.modifier = modifier;
        this.height = height;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // changedBits with bit 0 set, so 4 becomes 5, goes through updateChangedFlags; defaultBits
        // is forwarded unchanged.
        ComponentsKt.FractionBar(this.fraction, this.color, this.modifier, this.height, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
