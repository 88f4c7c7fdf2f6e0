/*
 * Keeps two int sizes, a modifier and a progress float and, given a Composer, draws
 * ComponentsKt.ProgressBar again with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class SpacerContent implements Function2 {
    public final int width;
    public final int height;
    public final Modifier modifier;
    public final float progress;

    public SpacerContent(int width, int height, Modifier modifier, float progress, int changedBits) {
        this.width = width;
        this.height = height;
        this.modifier = modifier;
        this.progress = progress;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The changed mask here is the fixed 3073 run through updateChangedFlags, so it is the
        // same on every call, and no default mask is passed.
        ComponentsKt.ProgressBar(this.width, this.height, this.modifier, this.progress, composer2, ComposeUtils.updateChangedFlags(3073));
        return Unit.INSTANCE;
    }
}
