/*
 * Builds default values on demand: a() switches on variant and returns a fresh object, a shared
 * static, a constant or null. Several branches read a static field only to return null or an
 * unrelated value. Variant 6 always throws, and any variant outside 0 to 16 yields null. Variants
 * 1, 5, 12 and 13 create a new object on every call, so callers never share an instance from them.
 */
package app.fields;

import b.i0_2;

import textfield.o1_2;
import textfield.p0_2;

import app.raldania.ui.b0_2;
import app.raldania.ui.g1_2;
import app.raldania.ui.q1_2;

import app.select.w_2;

import java.util.UUID;

import m2.c0_2;
import m2.t2_2;

import s8.e0_2;

import v7.p_2;

import w2.v_2;

/**
 * LocalDefaults' library variants 0-16 (composition-local defaults of activity, lifecycle, text field and
 * navigation); out of the build.
 * Default factories for composition locals and remembered state; the variant selects which default
 * is built.
 */
public final class LocalDefaultsLib implements i8.a_2 {

    public final int variant;

    /**
     * Any int is accepted; the variant is checked only when a() runs.
     */
    public LocalDefaultsLib(int v) { this.variant = v; }

    @Override
    public final Object a() {
        switch (variant) {
            // Returns null as the default; the static field is read before returning.
            case 0: { c0_2 local = LocalRegistry.nullLocalPrimary; return null; }
            // Each call yields a new random UUID string, so the value differs per call.
            case 1: UUID uid = UUID.randomUUID(); return uid.toString();
            case 2: { c0_2 local = c.e_2.a; return null; }
            case 3: { c0_2 local = c.f_2.a; return null; }
            // Result range is 65536 to 2147483647 inclusive: nextInt gives 0 to 2147418111, plus
            // 65536.
            case 4: { l8.a_2 random = l8.d_2.P; return l8.d_2.P.a().nextInt(2147418112) + 65536; }
            // The observer is started by e() before it is handed out.
            case 5: { v_2 observer = new v_2(new i0_2(7)); observer.e(); return observer; }
            // Reaching this default means no provider was set higher up, so failing is intended.
            case 6: throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            // Reads e0_2.a, then returns z8.d_2.R instead of that value.
            case 7: { z8.e_2 dispatcher = e0_2.a; return z8.d_2.R; }
            case 8: { c0_2 local = p0_2.a; return null; }
            case 9: return o1_2.b;
            case 10: return p_2.a;
            case 11: { c0_2 local = androidx.compose.foundation.c_2.a; return b0_2.a; }
            case 12: return new g1_2();
            case 13: return new q1_2(0);
            case 14: { c0_2 local = h6.a_2.a; return null; }
            // The float is read and discarded; the result is always TRUE.
            case 15: { float value = w_2.a; return Boolean.TRUE; }
            case 16: { t2_2 local = i2.l_2.a; return i2.c_2.a; }
            default:
                return null;
        }
    }
}
