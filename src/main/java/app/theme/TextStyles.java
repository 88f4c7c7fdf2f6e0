/*
 * Builds the app's fixed text styles once, when the class loads, and exposes them under alias
 * names and a few getters that all return the same instances. Reading KmTheme's font families here
 * forces KmTheme to initialise first. Every style uses Inter except mono, which uses Roboto Mono,
 * and iconStyle, which uses the unfilled symbols family.
 */
package app.theme;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;

import i4.l0_2;

import m4.u_2;

import u4.a_2;

public abstract class TextStyles {
    public static final TextStyle largeTitle;
    public static final TextStyle title;
    public static final TextStyle headline;
    public static final TextStyle body;
    public static final TextStyle bodyMedium;
    public static final TextStyle callout;
    public static final TextStyle footnote;
    public static final TextStyle footnoteMedium;
    public static final TextStyle caption;
    public static final TextStyle mono;

    static {
        FontFamily interFamily = KmTheme.interFamily;
        // largeTitle and title are the only styles given a nonzero fifth argument, a_2.k(-0.4) and
        // a_2.k(-0.2).
        largeTitle = l0_2.b(0L, a_2.l(28), u_2.W, interFamily, a_2.k(-0.4d), 0, 0L, 16777049);
        title = l0_2.b(0L, a_2.l(24), u_2.V, interFamily, a_2.k(-0.2d), 0, 0L, 16777049);
        headline = l0_2.b(0L, a_2.l(18), u_2.V, interFamily, 0L, 0, 0L, 16777177);
        // body, callout, footnote and caption each pass a seventh argument (a_2.l of 22, 20, 18
        // and 16) and share the last argument 16646105. The styles without it use other values.
        body = l0_2.b(0L, a_2.l(16), u_2.T, interFamily, 0L, 0, a_2.l(22), 16646105);
        // Copies body and changes only the third argument to u_2.U; footnoteMedium does the same
        // from footnote, so both must be built after their base style.
        bodyMedium = l0_2.a(body, 0L, 0L, u_2.U, null, 0L, 0L, null, 16777211);
        callout = l0_2.b(0L, a_2.l(15), u_2.T, interFamily, 0L, 0, a_2.l(20), 16646105);
        footnote = l0_2.b(0L, a_2.l(13), u_2.T, interFamily, 0L, 0, a_2.l(18), 16646105);
        footnoteMedium = l0_2.a(footnote, 0L, 0L, u_2.U, null, 0L, 0L, null, 16777211);
        caption = l0_2.b(0L, a_2.l(12), u_2.T, interFamily, 0L, 0, a_2.l(16), 16646105);
        // These assignments must stay above the alias fields below. Java runs static initializers
        // in textual order, so an alias declared earlier would read null.
        mono = l0_2.b(0L, a_2.l(16), u_2.T, KmTheme.robotoMonoFamily, 0L, 0, 0L, 16777177);
    }

    // The same styles under the names the screens use for them.
    public static final TextStyle titleLarge = title, headlineMedium = largeTitle, titleMedium = headline, header = headline,
            titleStyle = headline, topBarTitle = headline, bodyLarge = body, bodyStyle = body, itemTitle = body,
            button = bodyMedium, fileName = bodyMedium, label = callout, labelLarge = callout, small = footnote,
            bodySmall = footnote, fieldLabel = footnote, hint = footnote, subtitle = footnote, itemSubtitle = footnote,
            bodySmallBold = footnoteMedium, labelMedium = footnoteMedium, headerStyle = footnoteMedium, labelSmall = caption,
            tiny = caption, codeBase = mono;
    /** Text drawn in the symbol font (icons given as code points). */
    public static final TextStyle iconStyle = l0_2.b(0L, 0L, null, KmTheme.symbolsFamily, 0L, 0, 0L, 16777183);

    /**
     * Getters return the same instance as the field and its aliases.
     */
    public static TextStyle getCallout() {
        return callout;
    }

    public static TextStyle getCaption() {
        return caption;
    }

    public static TextStyle getLargeTitle() {
        return largeTitle;
    }

    public static TextStyle getFootnote() {
        return footnote;
    }
}
