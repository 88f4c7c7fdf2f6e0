package app.renlanix.actions

import app.functions.Consumer1
import runtime.MutableState

class TextStateUpdater(
    val textState: MutableState,
    val flagStateA: MutableState,
    val flagStateB: MutableState,
    val kind: Int,
) : Consumer1<String, Unit> {
    /**
     * Both kinds store the text and clear flagStateB; only kind 0 sets flagStateA to true, every
     * other kind sets it to false.
     */
    override fun invoke(value: String) {
        when (kind) {
            0 -> {
                textState.value = value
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
