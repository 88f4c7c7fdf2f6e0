/*
 * Invoked with a composer and a flags number, it forwards $content and enabled to one of two
 * composable calls chosen by $state. It passes updateChangedFlags(1) as the flags and returns
 * Unit.
 */
package app.renlanix.actions;

/**
 * Composable content selected by $state. $content is typed Object because each case casts it
 * differently: KmColors for case 0, a theme content for case 1, a Function2 for case 2, and
 * f2.f1_2 for the default case.
 */
public final class ComposeRouteContent implements app.functions.Function2 {
    public final Object $content;
    public final boolean enabled;
    public final int $state;

    /**
     * $state comes from the last argument. A value of 2 sends invoke to the k0.g_2.d branch, which
     * casts $content back to a Function2.
     */
    public ComposeRouteContent(boolean z, app.functions.Function2 function2, int i, int i2) {
        this.$state = i2;
        this.$content = function2;
        this.enabled = z;
    }

    public ComposeRouteContent(f2.f1_2 content, boolean z, int i) {
        // This constructor fixes $state at 3, which reaches the default case.
        this.$state = 3;
        this.$content = content;
        this.enabled = z;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        m2.s_2 composer2;
        int intValue;
        switch (this.$state) {
            // Cases 0 (the template row's check glyph) and 1 (the KmTheme restart) stand in ComposeRouteContent.java.
            case 2:
                composer2 = (m2.s_2) obj;
                ((Number) obj2).getClass();
                k0.g_2.d(this.enabled, (app.functions.Function2) this.$content, composer2, m2.b_2.updateChangedFlags(1));
                break;
            default:
                composer2 = (m2.s_2) obj;
                ((Number) obj2).getClass();
                // The default case casts $content to f2.f1_2, so it relies on content stored by
                // the second constructor.
                u1.q0_2.i((f2.f1_2) this.$content, this.enabled, composer2, m2.b_2.updateChangedFlags(1));
                break;
        }
        return v7.Unit.INSTANCE;
    }
}
