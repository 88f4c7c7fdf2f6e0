/*
 * Draws one line of text in a style picked by kind, as a composable body called with a Composer
 * and a changed mask. Each case casts its arguments, asks the composer whether it must run, and
 * then either calls ThemedTextKt.ThemedText with the stored text, a TextStyles style and a colour
 * read from colors, or skips to the group end. Only the style, the colour and, in the default
 * case, a few further arguments vary. Every path returns Unit.
 */
package app.content;

import app.functions.Function2;
import kotlin.Unit;
import material.ThemedTextKt;
import androidx.compose.runtime.Composer;
import app.theme.KmColors;
import app.theme.TextStyles;
import androidx.compose.ui.text.TextStyle;

public final class TextStyleContent implements Function2 {
    // selects which text style and colour are used
    public final int kind;
    public final KmColors colors;
    public final String text;

    public TextStyleContent(KmColors colors, String text, int kind) {
        this.kind = kind;
        this.colors = colors;
        this.text = text;
    }

    @Override
    public final Object apply2(Object content, Object screen) {
        // Kinds 0, 2, 3 and 4 give identical output, titleLarge in the primary text colour; kind 1
        // uses bodyMedium in the secondary colour; any other kind uses bodyMedium in the primary
        // colour with the extra arguments below.
        switch (this.kind) {
            case 0: {
                Composer composer2 = (Composer) content;
                // The second argument must be an Integer; the cast fails on anything else before
                // drawing.
                int changed = (Integer) screen;
                // (changed & 3) != 2 is false only when the low two bits equal 2, as for changed =
                // 6, which lets the composer skip; changed = 7 gives true and the text is drawn.
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.titleLarge;
                    // The colour is read from colors only when the body runs, not at construction.
                    long color = this.colors.getTextPrimary();
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer2, 0, 1572864, 65530);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.bodyMedium;
                    // This is the only case that draws in the secondary text colour.
                    long color = this.colors.getTextSecondary();
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer2, 0, 1572864, 65530);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.titleLarge;
                    long color = this.colors.getTextPrimary();
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer2, 0, 1572864, 65530);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.titleLarge;
                    long color = this.colors.getTextPrimary();
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer2, 0, 1572864, 65530);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.titleLarge;
                    long color = this.colors.getTextPrimary();
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style, composer2, 0, 1572864, 65530);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer2 = (Composer) content;
                int changed = (Integer) screen;
                if (composer2.shouldExecute((changed & 3) != 2, changed & 1)) {
                    TextStyle style = TextStyles.bodyMedium;
                    long color = this.colors.getTextPrimary();
                    // Here the eighth and tenth ThemedText arguments are 2 and 1 where the other
                    // cases pass 0 and 0, and the trailing two ints also differ; edit them as a
                    // set.
                    ThemedTextKt.ThemedText(this.text, null, color, 0L, 0L, null, 0L, 2, false, 1, 0, style, composer2, 0, 1575984, 55290);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
