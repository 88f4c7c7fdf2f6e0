package app.theme;

import i4.l0_2;

import m4.l_2;
import m4.u_2;

import u4.a_2;

public abstract class TextStyles {
    public static final l0_2 largeTitle;
    public static final l0_2 title;
    public static final l0_2 headline;
    public static final l0_2 body;
    public static final l0_2 bodyMedium;
    public static final l0_2 callout;
    public static final l0_2 footnote;
    public static final l0_2 footnoteMedium;
    public static final l0_2 caption;
    public static final l0_2 mono;

    static {
        // Reading this field runs KmTheme's static initializer first, so KmTheme must not read
        // TextStyles while it initializes.
        l_2 interFamily = KmTheme.interFamily;
        largeTitle = new l0_2(0L, a_2.l(28), u_2.W, interFamily, a_2.k(-0.4d), 0, 0L, 16777049);
        title = new l0_2(0L, a_2.l(24), u_2.V, interFamily, a_2.k(-0.2d), 0, 0L, 16777049);
        headline = new l0_2(0L, a_2.l(18), u_2.V, interFamily, 0L, 0, 0L, 16777177);
        body = new l0_2(0L, a_2.l(16), u_2.T, interFamily, 0L, 0, a_2.l(22), 16646105);
        // Copies body and changes only the weight, so size and line height follow body.
        bodyMedium = l0_2.a(body, 0L, 0L, u_2.U, null, 0L, 0L, null, 16777211);
        callout = new l0_2(0L, a_2.l(15), u_2.T, interFamily, 0L, 0, a_2.l(20), 16646105);
        footnote = new l0_2(0L, a_2.l(13), u_2.T, interFamily, 0L, 0, a_2.l(18), 16646105);
        // Copies footnote and changes only the weight, matching how bodyMedium relates to body.
        footnoteMedium = l0_2.a(footnote, 0L, 0L, u_2.U, null, 0L, 0L, null, 16777211);
        caption = new l0_2(0L, a_2.l(12), u_2.T, interFamily, 0L, 0, a_2.l(16), 16646105);
        // Only this style uses robotoMonoFamily; all the others share interFamily.
        mono = new l0_2(0L, a_2.l(16), u_2.T, KmTheme.robotoMonoFamily, 0L, 0, 0L, 16777177);
    }

    public static l0_2 getCallout() {
        return callout;
    }

    public static l0_2 getCaption() {
        return caption;
    }

    public static l0_2 getLargeTitle() {
        return largeTitle;
    }

    public static l0_2 getFootnote() {
        return footnote;
    }
}
