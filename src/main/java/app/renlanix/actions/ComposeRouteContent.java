/*
 * Composable lambda whose drawing is chosen by $state. State 0 shows an accent-coloured icon only
 * while enabled is true and emits an empty group otherwise. State 1 wraps $content in
 * KmTheme.Theme with the enabled flag. Any other state returns Unit without drawing. $content is
 * cast to KmColors in state 0 and to ComposableLambda in state 1, so the constructor used must
 * store the matching type.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

public final class ComposeRouteContent implements app.functions.Function2 {
    public final Object $content;
    public final boolean enabled;
    public final int $state;

    public ComposeRouteContent(boolean z, app.functions.Function2 function2, int i, int i2) {
        this.$state = i2;
        this.$content = function2;
        this.enabled = z;
    }

    /**
     * This constructor always fixes state 0, the icon variant, and stores the colours that state 0
     * later casts $content back to.
     */
    public ComposeRouteContent(boolean z, app.theme.KmColors kmColors) {
        this.$state = 0;
        this.enabled = z;
        this.$content = kmColors;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2;
        int intValue;
        switch (this.$state) {
            case 0:
                composer2 = (Composer) obj;
                intValue = (Integer) obj2;
                // Low two bits equal to 2 mean no input changed, so the composer may skip; with
                // flags 3, for example, the first argument is true and the body runs.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (this.enabled) {
                        // Both branches open a group with distinct keys so the composer can tell
                        // them apart. The shared endReplaceGroup call below closes whichever one was
                        // opened.
                        composer2.startReplaceGroup(1472635464);
                        app.content.ComponentsKt.SymbolIcon("\ue668", null, u4.a_2.l(20), ((app.theme.KmColors) this.$content).getAccent(), false, composer2, 390, 18);
                    } else {
                        composer2.startReplaceGroup(-1619565809);
                    }
                    composer2.endReplaceGroup();
                    break;
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
            case 1:
                composer2 = (Composer) obj;
                ((Number) obj2).getClass();
                // The incoming flags are only null-checked by getClass above; the fixed value 49
                // goes through updateChangedFlags instead.
                app.theme.KmTheme.Theme(this.enabled, (ComposableLambda) this.$content, composer2, m2.b_2.updateChangedFlags(49));
                break;
            // Case 2 (k0.g_2.d) and the default (u1.q0_2.i), library composables, stand in ComposeRouteContentLib.java.
            default:
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
