/*
 * Chooses which of two callbacks supplies the transition: S when both Q.c and T hold false, R when
 * either holds true. The entry comes from scope.a() in mode 0 and from scope.c() otherwise. The
 * entry's Q must be an h_2 or the cast fails.
 */
package l6

import app.ui.q0_2
import app.ui.r0_2
import m2.b1_2

// P = 0 picks the enter transition, anything else the exit transition.
class q_2(
    @JvmField val Q: i_2,
    @JvmField val R: i8.c_2,
    @JvmField val S: i8.c_2,
    @JvmField val T: b1_2,
    @JvmField val P: Int
) : i8.c_2 {
    override fun invoke(transition: Any?): Any? {
        val scope = transition as d1.t_2
        when (P) {
            0 -> {
                val destination = (scope.a() as k6.j_2).Q as h_2
                val result: r0_2
                if (!(Q.c.value as Boolean) && !(T.value as Boolean)) {
                    // Visits the destination's hierarchy; the result is not used.
                    for (parent in k6.g_2.b(destination)) {
                    }
                    result = S.invoke(scope) as r0_2
                } else {
                    for (parent in k6.g_2.b(destination)) {
                    }
                    result = R.invoke(scope) as r0_2
                }
                return result
            }
            else -> {
                val destination = (scope.c() as k6.j_2).Q as h_2
                val result: q0_2
                // Same test as mode 0, so both modes pick the same callback for a given state.
                if (!(Q.c.value as Boolean) && !(T.value as Boolean)) {
                    for (parent in k6.g_2.b(destination)) {
                    }
                    result = S.invoke(scope) as q0_2
                } else {
                    for (parent in k6.g_2.b(destination)) {
                    }
                    result = R.invoke(scope) as q0_2
                }
                return result
            }
        }
    }
}
