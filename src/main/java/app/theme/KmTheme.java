/*
 * Holds the app's two colour palettes and font families, plus the Theme composable that applies
 * them. The static block builds the light and dark KmColors first, then the LocalKmColors default,
 * then the font families from bundled variable fonts, with Inter built through interFont. Theme
 * picks a palette from darkTheme, derives a Material ColorScheme from that palette's accent,
 * window and primary text colours, and composes content with LocalKmColors bound to the palette.
 * It follows the Compose restart-group protocol, so it can be skipped when darkTheme is unchanged
 * and rerun through its update scope.
 */
package app.theme;

import androidx.compose.material3.ColorScheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.text.font.Font;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontVariation;
import androidx.compose.ui.text.font.FontWeight;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import textfield.SwitchLambda;

import f3.h0_2;
import f3.s_2;

import app.ui2.g0_2;

import m4.z_2;

import tech.renlanix.android.R;

import u2.i_2;

import java.util.Arrays;

/**
 * Only static members, so the class is never instantiated.
 */
public abstract class KmTheme {
    public static final KmColors lightColors;
    public static final KmColors darkColors;
    public static final ProvidableCompositionLocal<KmColors> LocalKmColors;
    public static final FontFamily interFamily;
    public static final FontFamily robotoMonoFamily;
    public static final FontFamily symbolsFamily;
    public static final FontFamily symbolsFilledFamily;

    static {
        // The first argument tells the palettes apart: false here and true in darkColors; the
        // other 23 colours fill the same positions in both.
        lightColors = new KmColors(false, h0_2.d(4278221567L), h0_2.d(4280098079L), h0_2.d(4285427315L), h0_2.d(4287532691L), h0_2.d(4289638066L), h0_2.d(4294967295L), h0_2.d(4294704125L), h0_2.d(4294309367L), h0_2.d(4294967295L), h0_2.d(4294967295L), s_2.b(0.06f, s_2.b), s_2.b(0.1f, s_2.b), s_2.b(0.2f, s_2.b), h0_2.d(4292280341L), h0_2.d(4294942474L), h0_2.d(4281648985L), h0_2.d(4280584765L), h0_2.d(4294913365L), h0_2.d(4291376128L), h0_2.d(3944619552L), s_2.c, h0_2.d(4126866172L), s_2.b(0.32f, s_2.b));
        darkColors = new KmColors(true, h0_2.d(4278879487L), h0_2.d(4294309367L), h0_2.d(4288782758L), h0_2.d(4287532691L), h0_2.d(4284703590L), h0_2.d(4280163872L), h0_2.d(4280690217L), h0_2.d(4280953389L), h0_2.d(4281084975L), h0_2.d(4282006077L), s_2.b(0.1f, s_2.c), s_2.b(0.1f, s_2.c), s_2.b(0.14f, s_2.c), h0_2.d(4294928737L), h0_2.d(4294942474L), h0_2.d(4281648985L), h0_2.d(4281389400L), h0_2.d(4294915935L), h0_2.d(4294942474L), h0_2.d(4075547632L), h0_2.d(4280098079L), h0_2.d(4113181229L), s_2.b(0.5f, s_2.b));
        // Defaults to the light palette outside Theme; Theme provides the chosen palette through
        // this local.
        LocalKmColors = CompositionLocalKt.staticCompositionLocalOf(() -> lightColors);
        // One Inter resource serves four weights (400, 500, 600, 700), each with its wght axis
        // pinned to the matching number by interFont.
        interFamily = FontFamilyKt.FontFamily(Arrays.asList(new Font[]{interFont(400), interFont(500), interFont(600), interFont(700)}));
        // Two faces from the same Roboto Mono file, with the wght axis at 400 for Normal and at
        // 500 for Medium.
        robotoMonoFamily = FontFamilyKt.FontFamily(Arrays.asList(new Font[]{z_2.a(R.font.roboto_mono, FontWeight.Companion.getNormal(), new FontVariation.Settings(new FontVariation.Setting[]{FontVariation.INSTANCE.weight(400)})), z_2.a(R.font.roboto_mono, FontWeight.Companion.getMedium(), new FontVariation.Settings(new FontVariation.Setting[]{FontVariation.INSTANCE.weight(500)}))}));
        // symbolsFamily and symbolsFilledFamily read the same material_symbols file and differ
        // only in the FILL axis, 0 here and 1 on the next line.
        symbolsFamily = FontFamilyKt.FontFamily(Arrays.asList(new Font[]{z_2.a(R.font.material_symbols, FontWeight.Companion.getNormal(), new FontVariation.Settings(new FontVariation.Setting[]{FontVariation.INSTANCE.Setting("FILL", 0.0f)}))}));
        symbolsFilledFamily = FontFamilyKt.FontFamily(Arrays.asList(new Font[]{z_2.a(R.font.material_symbols, FontWeight.Companion.getNormal(), new FontVariation.Settings(new FontVariation.Setting[]{FontVariation.INSTANCE.Setting("FILL", 1.0f)}))}));
    }

    public static final void Theme(boolean darkTheme, ComposableLambda content, Composer composer, int changed) {
        composer.startRestartGroup(1267969961);
        // darkTheme's slot in the Compose changed mask is 4 when the composer sees a new value and
        // 2 when the value is the same; the caller's bits are ORed in.
        int dirty = (composer.changed(darkTheme) ? 4 : 2) | changed;
        // The masked value equals 18 (0x12) only when darkTheme is unchanged, bit 0x10 is set and
        // the force bit 0 is clear. For example, dirty 0x12 gives 18, so the body may be skipped,
        // while 0x14 gives 0x10 and the body runs.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            composer.startDefaults();
            // On a forced restart (bit 0, set by the update scope below) with valid defaults, the
            // defaults group is skipped; Theme has no default parameters, so nothing is recomputed
            // either way.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
            }
            composer.endDefaults();
            KmColors colors = darkTheme ? darkColors : lightColors;
            ColorScheme colorScheme;
            // The dark path passes accent in two positions, and window and textPrimary twice each,
            // with every other colour taken from l2.a_2. The light path passes only these three
            // colours plus the mask -122882.
            if (darkTheme) {
                long accent = colors.getAccent();
                long window = colors.getWindow();
                long textPrimary = colors.getTextPrimary();
                colorScheme = g0_2.e(accent, l2.a_2.h, l2.a_2.q, l2.a_2.i, l2.a_2.d, l2.a_2.s, l2.a_2.j, l2.a_2.t, l2.a_2.k, l2.a_2.C, l2.a_2.m, l2.a_2.D, l2.a_2.n, window, textPrimary, window, textPrimary, l2.a_2.B, l2.a_2.l, accent, l2.a_2.e, l2.a_2.c, l2.a_2.a, l2.a_2.f, l2.a_2.b, l2.a_2.g, l2.a_2.o, l2.a_2.p, l2.a_2.r, l2.a_2.u, l2.a_2.A, l2.a_2.v, l2.a_2.w, l2.a_2.x, l2.a_2.y, l2.a_2.z);
            } else {
                colorScheme = g0_2.d(colors.getAccent(), colors.getWindow(), colors.getTextPrimary(), colors.getWindow(), colors.getTextPrimary(), -122882);
            }
            // Binds LocalKmColors to the palette chosen above, so code reading that local inside
            // content gets darkColors or lightColors rather than the light default. The built
            // colorScheme and content travel together in the lambda.
            m2.b_2.a(LocalKmColors.provides(colors), i_2.d(-559082391, new SwitchLambda(18, colorScheme, content), composer), composer, 56);
        } else {
            composer.skipToGroupEnd();
        }
        // Re-runs this theme when the composition restarts the group.
        ScopeUpdateScope scope = composer.endRestartGroup();
        // endRestartGroup returns null when the group read nothing that could invalidate it, so
        // there is no rerun to register.
        if (scope != null) {
            // ORing 1 marks the rerun as forced, which is what lets the defaults check above take
            // its skip branch.
            scope.updateScope((c, flags) -> { Theme(darkTheme, content, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }

    /**
     * Builds an Inter face whose FontWeight and wght axis are both set to weight. Values outside
     * 1..1000, such as 0 or 1001, throw IllegalArgumentException.
     */
    public static final Font interFont(int weight) {
        FontWeight fontWeight = new FontWeight(weight);
        if (1 > weight || weight >= 1001) {
            throw new IllegalArgumentException("'wght' value must be in [1, 1000]. Actual: " + weight);
        }
        return z_2.a(R.font.inter, fontWeight, new FontVariation.Settings(new FontVariation.Setting[]{FontVariation.INSTANCE.weight(weight)}));
    }
}
