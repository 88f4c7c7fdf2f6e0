/*
 * Works as a composable body, taking a composer and an int of flags. When the composer allows it,
 * it emits a layout node. That node's modifier is built from scope and a cached FieldUpdater of
 * kind 0, which writes into state. It then emits content and gives a cached StateProducer over the
 * same state to slot. Otherwise it skips.
 */
package app.fields

import m2.MutableState

class FormLayout(
    @JvmField val scope: y2.r_2,
    @JvmField val state: MutableState<Any?>,
    @JvmField val content: u2.d_2,
    @JvmField val slot: MenuActionLambda
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as m2.s_2
        val i = (p2 as Number).toInt()
        val i3 = i and 3
        // The low two bits of i, passed to composer.R, decide whether this body runs or falls
        // through to U.
        if (composer.R(i and 1, i3 != 2)) {
            var updater = composer.O()
            val empty = m2.n_2.a
            // Both lambdas are made once and stored in the composer. Matching m2.n_2.a marks the
            // first pass, so later passes reuse the same instances.
            if (updater == empty) {
                updater = FieldUpdater(state, 0)
                composer.j0(updater)
            }
            val modifier = androidx.compose.ui.layout.a_2.d(scope, updater as Function1<Any?, Any?>)
            val measurePolicy = m1.m_2.d(y2.c_2.P, true)
            val hashCode = composer.T.hashCode()
            val compositionLocalMap = composer.l()
            val materializeComposeModifier = y2.a_2.c(composer, modifier)
            val constructor = x3.j_2.b
            composer.c0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.m0()
            }
            m2.b_2.y(x3.j_2.f, measurePolicy, composer)
            m2.b_2.y(x3.j_2.e, compositionLocalMap, composer)
            val setCompositeKeyHash = x3.j_2.g
            // The hash is written only when S is set or the value read back differs from it.
            if (composer.S || composer.O() != hashCode) {
                app.raldania.kotpass.database.header.a_2.s(hashCode, composer, hashCode, setCompositeKeyHash)
            }
            m2.b_2.y(x3.j_2.d, materializeComposeModifier, composer)

            content.g(composer, 0)

            var producer = composer.O()
            if (producer == empty) {
                producer = StateProducer(state, 0)
                composer.j0(producer)
            }
            // Both slot and the updater take the same state object, which links what the modifier
            // writes with what slot receives.
            slot.b(producer as Function0<Any?>, composer, 6)

            composer.p(true)
        } else {
            composer.U()
        }
        return Unit
    }
}
