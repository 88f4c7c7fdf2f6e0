/*
 * A coroutine body with two variants: k makes a new instance bound to the given completion with
 * the same captured values, and n runs it. Variant 5 passes to the navigator's b().c each entry of
 * the subject set that is in neither b().e.P nor the visible entries. Other variants call s8.w_2.q
 * twice on the scope that was taken in as the value.
 */
package app.renlanix.tasks2

// Library kinds of SettingsUpdateContinuation (navigation-compose visible entries, foundation text
// launches), moved out of the built class; they need those libraries' internal lambdas.
@Suppress("UNCHECKED_CAST")
class SettingsUpdateContinuation : b8.j_2, i8.e_2<Any?, Any?, Any?> {
    override fun k(value: Any?, completion: z7.c_2<*>): z7.c_2<Unit> {
        val continuation = completion as z7.c_2<Any?>
        return when (variant) {
            5 -> SettingsUpdateContinuation(
                subject as m2.b1_2<*>?,
                first as l6.p_2?,
                second as w2.q_2<*>?,
                continuation,
                5
            )
            else -> {
                val created = SettingsUpdateContinuation(
                    first as r3.w_2?,
                    second as u1.b1_2?,
                    continuation,
                    6
                )
                // Only this branch keeps value, so n later finds the scope in subject; variant 5
                // carries its old subject over instead.
                created.subject = value
                created
            }
        }
    }

    override fun n(result: Any?): Any? {
        when (variant) {
            5 -> {
                w7.y_2.r(result)
                val entries = (subject as m2.b1_2<*>).value as Set<*>
                val navigator: k6.l0_2 = first as l6.p_2
                val visibleEntries = second as w2.q_2<k6.j_2>
                for (entry in entries) {
                    entry as k6.j_2
                    if (!(navigator.b().e.P.value as List<*>).contains(entry) && !visibleEntries.contains(entry)) {
                        navigator.b().c(entry)
                    }
                }
            }
            else -> {
                w7.y_2.r(result)
                val scope = subject as s8.u_2
                val target = first as r3.w_2
                val state = second as u1.b1_2
                s8.w_2.q(scope, null, u1.g0_2(target, state, null, 1), 1)
                // The two calls differ only in the last g0_2 argument, 1 then 2. The second call's
                // result is returned, while variant 5 returns Unit.
                return s8.w_2.q(scope, null, u1.g0_2(target, state, null, 2), 1)
            }
        }
        return Unit
    }
}
