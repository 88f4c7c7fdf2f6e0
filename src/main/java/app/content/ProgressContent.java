/*
 * Keeps a symbol string, a modifier, two long colours and a filled flag and, given a Composer,
 * draws ComponentsKt.SymbolIcon again with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ProgressContent implements Function2 {
    public final String symbol;
    public final Modifier modifier;
    /**
     * tint and background are long colour values passed on as is.
     */
    public final long tint;
    public final long background;
    public final boolean filled;
    public final int changedBits;
    public final int defaultBits;

    public ProgressContent(String symbol, Modifier modifier, long tint, long background, boolean filled, int changedBits, int defaultBits) {
        this.symbol = symbol;
        this.modifier = modifier;
        this.tint = tint;
        this.background = background;
        this.filled = filled;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The changed mask is changedBits with bit 0 set, so 2 becomes 3, run through
        // updateChangedFlags; defaultBits goes through unchanged.
        ComponentsKt.SymbolIcon(this.symbol, this.modifier, this.tint, this.background, this.filled, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
