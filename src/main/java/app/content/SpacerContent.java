package app.content;

import app.functions.Function2;
import lang.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;

/**
 * Restart lambda for ProgressBar; the changedBits constructor argument is dropped.
 */
public final class SpacerContent implements Function2 {
    public final int width;
    public final int height;
    public final ComposeModifier modifier;
    public final float progress;

    public SpacerContent(int width, int height, ComposeModifier modifier, float progress, int changedBits) {
        this.width = width;
        this.height = height;
        this.modifier = modifier;
        this.progress = progress;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer2 composer2 = (Composer2)composerArg;
        ((Number)changedArg).intValue();
        // Uses fixed flags 3073 instead of the caller's bits, and passes no default mask.
        ComponentsKt.ProgressBar(this.width, this.height, this.modifier, this.progress, composer2, ComposeUtils.updateChangedFlags(3073));
        return Unit.INSTANCE;
    }
}
