/*
 * Keeps the arguments of one ComponentsKt.StyledButton call, including a ButtonStyle and an
 * elevation, and given a Composer draws that button again with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import app.functions.Producer;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class SwitchContent implements Function2 {
    public final String text;
    /**
     * Passed on to StyledButton; this class never calls it.
     */
    public final Producer onClick;
    public final Modifier modifier;
    public final ButtonStyle buttonStyle;
    public final String label;
    public final boolean enabled;
    /**
     * A float handed on as stored; no unit conversion is done here.
     */
    public final float elevation;
    public final boolean outlined;
    public final int changedBits;
    public final int defaultBits;

    public SwitchContent(String text, Producer onClick, Modifier modifier, ButtonStyle buttonStyle, String label, boolean enabled, float elevation, boolean outlined, int changedBits, int defaultBits) {
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.buttonStyle = buttonStyle;
        this.label = label;
        this.enabled = enabled;
        this.elevation = elevation;
        this.outlined = outlined;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // The mask sent on is changedBits with bit 0 set, so 10 becomes 11, run through
        // updateChangedFlags, with defaultBits unchanged.
        ComponentsKt.StyledButton(this.text, this.onClick, this.modifier, this.buttonStyle, this.label, this.enabled, this.elevation, this.outlined, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
