package app.renlanix.tasks2

// Library kind of EntryUpdateContinuation (foundation text-field launches), moved out of the built
// class; it needs foundation's internal lambdas.
@Suppress("UNCHECKED_CAST")
class EntryUpdateContinuation : b8.j_2, i8.e_2<Any?, Any?, Any?> {
    override fun k(value: Any?, completion: z7.c_2<*>): z7.c_2<Unit> {
        val continuation = completion as z7.c_2<Any?>
        return when (variant) {
            else -> {
                val created = EntryUpdateContinuation(
                    first as r3.w_2?,
                    second as u1.b1_2?,
                    third as f2.f1_2?,
                    continuation,
                    3
                )
                created.subject = value
                created
            }
        }
    }

    override fun n(result: Any?): Any? {
        when (variant) {
            else -> {
                w7.y_2.r(result)
                val scope = subject as s8.u_2
                val target = first as r3.w_2
                s8.w_2.q(scope, null, u1.g0_2(target, second as u1.b1_2, null, 0), 1)
                // The two launches are independent; neither waits for the other.
                s8.w_2.q(scope, null, d2.b_2(target, third as f2.f1_2, null, 23), 1)
            }
        }
        return Unit
    }
}
