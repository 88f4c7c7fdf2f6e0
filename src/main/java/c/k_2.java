/*
 * Subclass of y_2 that keeps one j_2 in f across the back callbacks, building it from d and e, and
 * sets g only in d.
 */
package c;

import b.y_2;

import s8.u_2;

public final class k_2 extends y_2 {

    public boolean g;
    public u_2 d;
    public i8.e_2 e;
    public j_2 f;

    public k_2(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void a() {
        if (f != null) {
            f.f();
        }
        if (f != null) {
            f.Q = false;
        }
        g = false;
    }

    @Override
    public final void b() {
        // A j_2 whose Q flag is clear is ended with f() and dropped, so a fresh one built with
        // false replaces it below.
        if (f != null && !f.Q) {
            f.f();
            f = null;
        }
        if (f == null) {
            f = new j_2(d, false, e, this);
        }
        if (f != null) {
            ((u8.c_2) f.R).g(null, false);
        }
        if (f != null) {
            f.Q = false;
        }
        g = false;
    }

    @Override
    public final void c(b.c_2 backEvent) {
        super.c(backEvent);
        if (f != null) {
            ((u8.c_2) f.R).r(backEvent);
        }
    }

    @Override
    public final void d(b.c_2 backEvent) {
        super.d(backEvent);
        if (f != null) {
            f.f();
        }
        // A new j_2 built with true is made only when the inherited flag a is set.
        if (a) {
            f = new j_2(d, true, e, this);
        }
        g = true;
    }
}
