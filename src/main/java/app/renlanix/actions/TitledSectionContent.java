/*
 * Composable lambda that draws one piece of text chosen by $state. States 0 to 4 draw a title in
 * titleLarge with the theme's primary text colour; any other state draws the biometrics hint in
 * bodyMedium with the secondary colour. Every branch resolves its string resource with a.a_2.K
 * through the composer and passes the text, colour and style to q6_2.b, leaving the other
 * positional options at the values shown. Only the resource, colour and style differ between
 * branches.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import kotlin.Unit;

import androidx.compose.ui.text.TextStyle;
import j2.q6_2;

import tech.renlanix.android.R;

public final class TitledSectionContent implements app.functions.Function2 {
    public final app.theme.KmColors $colors;
    public final int $state;

    public TitledSectionContent(app.theme.KmColors kmColors, int i) {
        this.$state = i;
        this.$colors = kmColors;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // These locals are shared by all branches, and each branch assigns them before its q6_2.b
        // call.
        Composer composer2;
        app.theme.KmColors kmColors;
        TextStyle textStyle;
        int i;
        int intValue;
        switch (this.$state) {
            case 0:
                composer2 = (Composer) obj;
                // The flags must be a non-null Integer; any other value throws on this cast.
                intValue = (Integer) obj2;
                // Low bits other than 2 force a run (flags 3, for example, give true); flags 2 let
                // the composer skip when nothing else requires a run.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // State 0 shows the db_templates_group title.
                    i = R.string.db_templates_group;
                    kmColors = this.$colors;
                    textStyle = app.theme.TextStyles.titleLarge;
                    // 1572864 and 65530 are passed as fixed mask values and are the same in every
                    // branch.
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextPrimary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    // On a skip, the text emitted last time stays in place.
                    composer2.skipToGroupEnd();
                    break;
                }
            case 1:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // State 1 shows the editor_color title.
                    i = R.string.editor_color;
                    kmColors = this.$colors;
                    textStyle = app.theme.TextStyles.titleLarge;
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextPrimary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 2:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // State 2 shows the group_pick_title text.
                    i = R.string.group_pick_title;
                    kmColors = this.$colors;
                    textStyle = app.theme.TextStyles.titleLarge;
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextPrimary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 3:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // State 3 shows the settings_licenses title.
                    i = R.string.settings_licenses;
                    kmColors = this.$colors;
                    textStyle = app.theme.TextStyles.titleLarge;
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextPrimary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 4:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // State 4 shows the biometric_title text.
                    i = R.string.biometric_title;
                    kmColors = this.$colors;
                    textStyle = app.theme.TextStyles.titleLarge;
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextPrimary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            // States above 4, and any negative state, draw the hint text.
            default:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    i = R.string.settings_biometrics_hint;
                    kmColors = this.$colors;
                    // The hint uses bodyMedium with getTextSecondary instead of the titleLarge and
                    // getTextPrimary pair used by states 0 to 4.
                    textStyle = app.theme.TextStyles.bodyMedium;
                    q6_2.b(a.a_2.K(i, composer2), null, kmColors.getTextSecondary(), 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer2, 0, 1572864, 65530);
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
