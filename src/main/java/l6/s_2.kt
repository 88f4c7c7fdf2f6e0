/*
 * Composes the content for one back stack entry. When S is false and the entry is not the one in
 * P.c, the entry is kept only if T's list still contains it. When no entry remains, nothing is
 * composed.
 */
package l6

import app.renlanix.action.d1_2
import m2.b1_2
import m2.s2_2

class s_2(P: d1_2, Q: k6.j_2, R: v2.d_2, S: b1_2, T: s2_2) : i8.g_2 {
    @JvmField val P: d1_2 = P
    @JvmField val Q: k6.j_2 = Q
    @JvmField val R: v2.c_2 = R
    @JvmField val S: b1_2 = S
    @JvmField val T: s2_2 = T

    override fun j(scope: Any?, backStackEntry: Any?, composer: Any?, changed: Any?): Any? {
        val contentScope = scope as d1.o_2
        var entry = backStackEntry as k6.j_2?
        val composerImpl = composer as m2.s_2
        (changed as Number).toInt()
        val isCurrent = P.c.value == Q
        if (!(S.value as Boolean) && !isCurrent) {
            // Uses the last matching entry of the back stack, or none.
            val entries = T.value as List<*>
            entry = entries.lastOrNull { it == entry } as k6.j_2?
        }
        if (entry == null) {
            // Each branch opens a group with its own key, and the p(false) call below closes
            // either one.
            composerImpl.Z(105930796)
        } else {
            composerImpl.Z(-1520603531)
            val content = u2.i_2.d(-1263531443, m_2(entry, contentScope), composerImpl)
            p3.c_2.j(entry, R, content, composerImpl, 384)
        }
        composerImpl.p(false)
        return v7.p_2.a
    }
}
