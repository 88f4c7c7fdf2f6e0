/*
 * A shared single instance whose a() returns a new wrapper around oklch(0.58, 0.14, 330.0) on
 * every call.
 */
package app.theme;

import f3.s_2;

public final class AccentProvider implements i8.a_2 {
    public static final AccentProvider INSTANCE = new AccentProvider();

    @Override
    public final Object a() {
        return new s_2(AccentHslKt.oklch(0.58d, 0.14d, 330.0d));
    }
}
