/*
 * Forwards k0 input to the launcher in holder field a, read at call time, and throws
 * IllegalStateException while that launcher is null.
 */
package c;

public final class g_2 extends j0.d_2 {

    public final a_2 R;

    public g_2(a_2 holder) {
        this.R = holder;
    }

    public final void k0(Object input) {
        e.d_2 launcher = R.a;
        if (launcher == null) {
            throw new IllegalStateException("Launcher has not been initialized");
        }
        launcher.k0(input);
    }
}
