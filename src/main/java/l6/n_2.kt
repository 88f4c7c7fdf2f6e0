/*
 * Runs one of two composable bodies chosen by P, each returning v7.p_2.a. Mode 0 keeps an object
 * built from T, Q and R in a composer slot and hands Q, S and an m_2 wrapper of U to p3.c_2.j.
 * Other modes cache a callback made from R, attach it to Q's modifier, and emit a node with its
 * measure policy, locals, key hash and modifier. They then run S, then T with U.
 */
package l6

import app.renlanix.actions.q0_2
import m2.b1_2

// P selects which composable body runs.
class n_2(
    @JvmField val Q: Any?,
    @JvmField val R: Any?,
    @JvmField val S: Any?,
    @JvmField val T: Any?,
    @JvmField val U: Any?,
    @JvmField val P: Int
) : i8.e_2 {

    override fun g(composer: Any?, changed: Any?): Any? {
        when (P) {
            0 -> {
                val composerImpl = composer as m2.s_2
                val flags = (changed as Number).toInt()
                val content = R as p_2
                val entry = Q as k6.j_2
                // When the low two bits of flags equal 2 and D() returns true, the body is not run
                // and U() is called instead.
                if ((flags and 3) == 2 && composerImpl.D()) {
                    composerImpl.U()
                } else {
                    // Non-short-circuit or makes both h calls run every time, so the composer
                    // reads the same sequence of slots on each pass.
                    val invalid = composerImpl.h(entry) or composerImpl.h(content)
                    val holder = T as w2.q_2
                    var effect = composerImpl.O()
                    // The object is rebuilt when Q or R changed or the stored slot still holds
                    // m2.n_2.a; otherwise the stored one is reused.
                    if (invalid || effect == m2.n_2.a) {
                        effect = app.raldania.kotpass.database.d_2(holder, entry, content, 18)
                        composerImpl.j0(effect)
                    }
                    m2.b_2.c(entry, effect as i8.c_2, composerImpl)
                    p3.c_2.j(
                        entry,
                        S as v2.c_2,
                        u2.i_2.d(-497631156, m_2(0, U as o_2, entry), composerImpl),
                        composerImpl,
                        384
                    )
                }
                return v7.p_2.a
            }
            else -> {
                val composerImpl = composer as m2.s_2
                val flags = (changed as Number).toInt()
                // Whether the body runs depends on R(flags and 1, ...); when it does not run, U()
                // is called at the end.
                if (composerImpl.R(flags and 1, (flags and 3) != 2)) {
                    val modifier = Q as y2.r_2
                    val sizeState = R as b1_2
                    var onPlaced = composerImpl.O()
                    // No inputs are compared, so the callback is built from R only when the slot
                    // is still empty.
                    if (onPlaced == m2.n_2.a) {
                        onPlaced = q0_2(sizeState, 26)
                        composerImpl.j0(onPlaced)
                    }
                    val placedModifier = androidx.compose.ui.layout.a_2.d(modifier, onPlaced as i8.c_2)
                    val content = S as u2.d_2
                    val decoration = T as b2.d_2
                    val action = U as i8.a_2
                    val measurePolicy = m1.m_2.d(y2.c_2.P, true)
                    val keyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materializedModifier = y2.a_2.c(composerImpl, placedModifier)
                    val constructor = x3.j_2.b
                    // After c0(), S decides between k(constructor) and m0(); the node's values are
                    // written afterwards in both cases.
                    composerImpl.c0()
                    if (composerImpl.S) {
                        composerImpl.k(constructor)
                    } else {
                        composerImpl.m0()
                    }
                    m2.b_2.y(x3.j_2.f, measurePolicy, composerImpl)
                    m2.b_2.y(x3.j_2.e, localMap, composerImpl)
                    val setKeyHash = x3.j_2.g
                    // The key hash is written when S is true or the stored value differs from
                    // composerImpl.T's hash.
                    if (composerImpl.S || composerImpl.O() != keyHash) {
                        app.raldania.kotpass.database.header.a_2.s(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    m2.b_2.y(x3.j_2.d, materializedModifier, composerImpl)
                    content.g(composerImpl, 0)
                    decoration.b(action, composerImpl, 6)
                    composerImpl.p(true)
                } else {
                    composerImpl.U()
                }
                return v7.p_2.a
            }
        }
    }
}
