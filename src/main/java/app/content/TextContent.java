/*
 * Keeps the arguments of one ComponentsKt.OptionCard call, among them an s_2 icon, two long
 * colours, a selected flag, a click Producer and a nested Function2, and given a Composer draws
 * that card again with them, returning Unit.
 */
package app.content;

import app.functions.Function2;
import app.functions.Producer;
import f3.s_2;
import kotlin.Unit;
import runtime.ComposeUtils;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class TextContent implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final String subtitle;
    public final s_2 icon;
    public final String value;
    /**
     * color and background are long colour values forwarded without conversion.
     */
    public final long color;
    public final long background;
    public final boolean selected;
    /**
     * Neither onClick nor content is invoked here; both are only passed to OptionCard.
     */
    public final Producer onClick;
    public final Function2 content;
    public final int changedBits;
    public final int defaultBits;

    public TextContent(String title, Modifier modifier, String subtitle, s_2 icon, String value, long color, long background, boolean selected, Producer onClick, Function2 content, int changedBits, int defaultBits) {
        this.title = title;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.icon = icon;
        this.value = value;
        this.color = color;
        this.background = background;
        this.selected = selected;
        this.onClick = onClick;
        this.content = content;
        this.changedBits = changedBits;
        this.defaultBits = defaultBits;
    }

    @Override
    public final Object apply2(Object composerArg, Object changedArg) {
        Composer composer2 = (Composer)composerArg;
        ((Number)changedArg).intValue();
        // changedBits with bit 0 set, so 6 becomes 7, goes through updateChangedFlags, and
        // defaultBits is forwarded as stored.
        ComponentsKt.OptionCard(this.title, this.modifier, this.subtitle, this.icon, this.value, this.color, this.background, this.selected, this.onClick, this.content, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.defaultBits);
        return Unit.INSTANCE;
    }
}
