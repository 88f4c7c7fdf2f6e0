/*
 * Keeps a modifier and a ComposableLambda and, given a Composer, passes both to
 * ComponentsKt.ContentSlot again, returning Unit.
 */
package app.content;

import app.functions.Function2;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class IconContent implements Function2 {
    public final Modifier modifier;
    public final ComposableLambda content;
    public final int changedBits;
    public final int defaultBits;

    public IconContent(Modifier modifier, ComposableLambda content, int changedBits, int defaultBits) {
        this.modifier = modifier;
        this.content = content;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The lambda is passed on without being invoked here; the changed mask is changedBits with
        // bit 0 set, so 8 becomes 9, and defaultBits goes through as stored.
        ComponentsKt.ContentSlot(this.modifier, this.content, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
