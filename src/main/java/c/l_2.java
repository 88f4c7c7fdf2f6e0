/*
 * Composable callback holder: g checks that changed is an Integer, then calls c0.c_2.a with P, Q,
 * the composer and m2.b_2.B(R | 1), returning p_2.a.
 */
package c;

import androidx.compose.runtime.Composer;

import v7.p_2;

public final class l_2 implements i8.e_2 {

    public final boolean P;
    public final i8.e_2 Q;
    public final int R;

    public l_2(boolean flag, i8.e_2 callback, int mode) {
        this.P = flag;
        this.Q = callback;
        this.R = mode;
    }

    @Override
    public final Object g(Object composer, Object changed) {
        ((Integer) changed).getClass();
        int flags = m2.b_2.B(R | 1);
        c0.c_2.a(P, Q, (Composer) composer, flags);
        return p_2.a;
    }
}
