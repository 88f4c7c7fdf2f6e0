/*
 * Keeps every argument of one ComponentsKt.IconButton call and, when applied to a Composer, draws
 * that icon button again with them and returns Unit. Nothing is computed from the fields except
 * the forwarded changed mask.
 */
package app.content;

import app.functions.Function2;
import app.functions.Producer;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ButtonContent implements Function2 {
    public final String icon;
    public final String contentDescription;
    /**
     * Passed through to IconButton; this class never calls it.
     */
    public final Producer onClick;
    public final Modifier modifier;
    /**
     * Colours such as tint, background and contentColor are kept as long values and handed to
     * IconButton without conversion.
     */
    public final long tint;
    public final boolean enabled;
    public final float size;
    public final long background;
    public final long contentColor;
    public final boolean selected;
    public final int changedBits;
    public final int defaultBits;

    public ButtonContent(String icon, String contentDescription, Producer onClick, Modifier modifier, long tint, boolean enabled, float size, long background, long contentColor, boolean selected, int changedBits, int defaultBits) {
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.modifier = modifier;
        this.tint = tint;
        this.enabled = enabled;
        this.size = size;
        this.background = background;
        this.contentColor = contentColor;
        this.selected = selected;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The forwarded mask is changedBits with its lowest bit set, so 6 becomes 7, passed
        // through updateChangedFlags; defaultBits is forwarded unchanged.
        ComponentsKt.IconButton(this.icon, this.contentDescription, this.onClick, this.modifier, this.tint, this.enabled, this.size, this.background, this.contentColor, this.selected, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
