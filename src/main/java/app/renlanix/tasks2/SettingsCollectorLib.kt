/*
 * Receives each state sent to this v8.f_2 collector as a u5.s0_2. A u5.d_2 state has its b passed
 * to the downstream collector, and every other state ends collection with an exception.
 */
package app.renlanix.tasks2

import u5.s0_2
import u5.t0_2

// Library kind of SettingsCollector (datastore-core's DataStoreImpl state mapping), moved out of the
// built class; it needs DataStore's internal state classes.
class SettingsCollector : v8.f_2<Any?> {
    @JvmField
    val variant: Int

    @JvmField
    val downstream: v8.f_2<Any?>

    constructor(downstream: v8.f_2<Any?>) {
        this.variant = 1
        this.downstream = downstream
    }

    /**
     * Each state kind has its own outcome: n0_2 rethrows its b, l0_2 or t0_2 raise
     * IllegalStateException, and any other state that is not a d_2 throws b6.u_2. A value that is
     * not an s0_2 fails the cast.
     */
    override suspend fun h(value: Any?) {
        when (variant) {
            else -> {
                val state = value as s0_2
                if (state is u5.n0_2) {
                    throw state.b
                }
                if (state !is u5.d_2) {
                    if (state is u5.l0_2 || state is t0_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw b6.u_2()
                }
                downstream.h(state.b)
            }
        }
    }
}
