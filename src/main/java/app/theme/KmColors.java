package app.theme;

import app.raldania.kotpass.database.header.a_2;

import f3.s_2;

import v7.n_2;

/**
 * Semantic color tokens.
 */
public final class KmColors {
    public final boolean isDark;
    public final long accent;
    public final long textPrimary;
    public final long textSecondary;
    public final long textTertiary;
    public final long chevron;
    public final long window;
    public final long sheet;
    public final long card;
    public final long field;
    public final long raisedButton;
    public final long controlFill;
    public final long separator;
    public final long fieldBorder;
    public final long danger;
    public final long warning;
    public final long success;
    public final long successText;
    public final long touchId;
    public final long symbolChar;
    public final long toastBackground;
    public final long toastText;
    public final long navBar;
    public final long scrim;

    /**
     * Argument order must match the field order; every token is a separate long, so a swapped pair
     * still compiles.
     */
    public KmColors(boolean isDark, long accent, long textPrimary, long textSecondary, long textTertiary, long chevron, long window, long sheet, long card, long field, long raisedButton, long controlFill, long separator, long fieldBorder, long danger, long warning, long success, long successText, long touchId, long symbolChar, long toastBackground, long toastText, long navBar, long scrim) {
        this.isDark = isDark;
        this.accent = accent;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.chevron = chevron;
        this.window = window;
        this.sheet = sheet;
        this.card = card;
        this.field = field;
        this.raisedButton = raisedButton;
        this.controlFill = controlFill;
        this.separator = separator;
        this.fieldBorder = fieldBorder;
        this.danger = danger;
        this.warning = warning;
        this.success = success;
        this.successText = successText;
        this.touchId = touchId;
        this.symbolChar = symbolChar;
        this.toastBackground = toastBackground;
        this.toastText = toastText;
        this.navBar = navBar;
        this.scrim = scrim;
    }

    public final long getAccent() {
        return this.accent;
    }

    public final long getTextPrimary() {
        return this.textPrimary;
    }

    public final long getTextSecondary() {
        return this.textSecondary;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        // Same instance short-circuits to true without comparing any token.
        if (this != other) {
            if (!(other instanceof KmColors)) {
                return false;
            }
            KmColors other2 = (KmColors) other;
            // isDark is checked first, so a light and a dark palette never compare equal even if
            // every token matches.
            if (this.isDark != other2.isDark) {
                return false;
            }
            int stable = s_2.h;
            // Every token goes through n_2.a in field order. A new field must be added here, in
            // hashCode and in toString, or equal palettes can hash or print differently.
            if (!n_2.a(this.accent, other2.accent) || !n_2.a(this.textPrimary, other2.textPrimary) || !n_2.a(this.textSecondary, other2.textSecondary) || !n_2.a(this.textTertiary, other2.textTertiary) || !n_2.a(this.chevron, other2.chevron) || !n_2.a(this.window, other2.window) || !n_2.a(this.sheet, other2.sheet) || !n_2.a(this.card, other2.card) || !n_2.a(this.field, other2.field) || !n_2.a(this.raisedButton, other2.raisedButton) || !n_2.a(this.controlFill, other2.controlFill) || !n_2.a(this.separator, other2.separator) || !n_2.a(this.fieldBorder, other2.fieldBorder) || !n_2.a(this.danger, other2.danger) || !n_2.a(this.warning, other2.warning) || !n_2.a(this.success, other2.success) || !n_2.a(this.successText, other2.successText) || !n_2.a(this.touchId, other2.touchId) || !n_2.a(this.symbolChar, other2.symbolChar) || !n_2.a(this.toastBackground, other2.toastBackground) || !n_2.a(this.toastText, other2.toastText) || !n_2.a(this.navBar, other2.navBar) || !n_2.a(this.scrim, other2.scrim)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The fold seeds with isDark, then multiplies by 31 and mixes in each token from accent
        // through navBar.
        int result = Boolean.hashCode(this.isDark) * 31;
        int stable = s_2.h;
        int combined = a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(a_2.d(result,
                31, this.accent), 31, this.textPrimary), 31, this.textSecondary), 31, this.textTertiary), 31, this.chevron),
                31, this.window), 31, this.sheet), 31, this.card), 31, this.field), 31, this.raisedButton),
                31, this.controlFill), 31, this.separator), 31, this.fieldBorder), 31, this.danger), 31, this.warning),
                31, this.success), 31, this.successText), 31, this.touchId), 31, this.symbolChar),
                31, this.toastBackground), 31, this.toastText), 31, this.navBar);
        // scrim is added last without a further multiply by 31, so it must stay outside the nested
        // a_2.d chain.
        return Long.hashCode(this.scrim) + combined;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Each token is turned into text by s_2.h before the builder starts, and the locals keep
        // the field order used below.
        String accent = s_2.h(this.accent);
        String textPrimary = s_2.h(this.textPrimary);
        String textSecondary = s_2.h(this.textSecondary);
        String textTertiary = s_2.h(this.textTertiary);
        String chevron = s_2.h(this.chevron);
        String window = s_2.h(this.window);
        String sheet = s_2.h(this.sheet);
        String card = s_2.h(this.card);
        String field = s_2.h(this.field);
        String raisedButton = s_2.h(this.raisedButton);
        String controlFill = s_2.h(this.controlFill);
        String separator = s_2.h(this.separator);
        String fieldBorder = s_2.h(this.fieldBorder);
        String danger = s_2.h(this.danger);
        String warning = s_2.h(this.warning);
        String success = s_2.h(this.success);
        String successText = s_2.h(this.successText);
        String touchId = s_2.h(this.touchId);
        String symbolChar = s_2.h(this.symbolChar);
        String toastBackground = s_2.h(this.toastBackground);
        String toastText = s_2.h(this.toastText);
        String navBar = s_2.h(this.navBar);
        String scrim = s_2.h(this.scrim);
        StringBuilder sb = new StringBuilder("KmColors(isDark=");
        sb.append(this.isDark);
        sb.append(", accent=");
        sb.append(accent);
        sb.append(", textPrimary=");
        // Each a_2.w call appends a value, the next label, the next value and the label after
        // that, so labels and values must stay paired in this order.
        a_2.w(sb, textPrimary, ", textSecondary=", textSecondary, ", textTertiary=");
        a_2.w(sb, textTertiary, ", chevron=", chevron, ", window=");
        a_2.w(sb, window, ", sheet=", sheet, ", card=");
        a_2.w(sb, card, ", field=", field, ", raisedButton=");
        a_2.w(sb, raisedButton, ", controlFill=", controlFill, ", separator=");
        a_2.w(sb, separator, ", fieldBorder=", fieldBorder, ", danger=");
        a_2.w(sb, danger, ", warning=", warning, ", success=");
        a_2.w(sb, success, ", successText=", successText, ", touchId=");
        a_2.w(sb, touchId, ", symbolChar=", symbolChar, ", toastBackground=");
        a_2.w(sb, toastBackground, ", toastText=", toastText, ", navBar=");
        // navBar and scrim are appended by hand because they do not fill a whole a_2.w group.
        sb.append(navBar);
        sb.append(", scrim=");
        sb.append(scrim);
        sb.append(")");
        return sb.toString();
    }
}
