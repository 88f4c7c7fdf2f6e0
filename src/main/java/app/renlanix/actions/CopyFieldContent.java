/*
 * Holds a NavHostController and a string so that g, called later with a Composer and a boxed int,
 * can render VaultScreens.MainScreen with them.
 */
package app.renlanix.actions;

/**
 * Renders MainScreen for the filter value. Both kinds do the same, and the third constructor
 * argument is not stored.
 */
public final class CopyFieldContent implements i8.e_2 {
    public final int kind;
    public final androidx.navigation.NavHostController storage;
    public final String value;

    public CopyFieldContent(androidx.navigation.NavHostController storage, String str, int i, int kind) {
        this.kind = kind;
        this.storage = storage;
        this.value = str;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                // p0 must be a Composer and p1 a Number; any other type throws ClassCastException
                // before anything renders.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p0;
                ((Number) p1).intValue();
                // The int read from p1 is not forwarded: the last argument is m2.b_2.B(1) whatever
                // p1 held.
                VaultScreens.MainScreen(this.storage, this.value, composer, m2.b_2.B(1));
                break;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) p0;
                ((Number) p1).intValue();
                VaultScreens.MainScreen(this.storage, this.value, composer2, m2.b_2.B(1));
                break;
        }
        return v7.p_2.a;
    }
}
