/*
 * Stores each entered string in `textState` and clears `flagStateB`. Kind 0 also sets `flagStateA`
 * to true, and any other kind sets it to false.
 */
package app.renlanix.actions

import androidx.compose.runtime.MutableState

class TextStateUpdater(
    val textState: MutableState<Any?>,
    val flagStateA: MutableState<Any?>,
    val flagStateB: MutableState<Any?>,
    val kind: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            0 -> {
                textState.value = value
                // Only kind 0 sets this flag; the `else` branch writes the same text but sets the
                // flag to false.
                flagStateA.value = true
                flagStateB.value = false
                return
            }
            else -> {
                textState.value = value
                flagStateA.value = false
                flagStateB.value = false
                return
            }
        }
    }
}
