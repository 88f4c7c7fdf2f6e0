package app.content;

import app.functions.Function2;
import lang.Unit;
import runtime.ComposeUtils;
import runtime.Composer2;
import ui.ComposeModifier;

/**
 * Restart lambda that re-invokes SymbolIcon with the captured symbol, colours and fill flag.
 */
public final class ProgressContent implements Function2 {
    public final String symbol;
    public final ComposeModifier modifier;
    public final long tint;
    public final long background;
    public final boolean filled;
    public final int changedBits;
    public final int defaultBits;

    public ProgressContent(String symbol, ComposeModifier modifier, long tint, long background, boolean filled, int changedBits, int defaultBits) {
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
        Composer2 composer2 = (Composer2)composerArg;
        ((Number)changedArg).intValue();
        // Forcing bit 1 ensures the icon recomposes, since the restart's changed value is
        // discarded.
        ComponentsKt.SymbolIcon(this.symbol, this.modifier, this.tint, this.background, this.filled, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
