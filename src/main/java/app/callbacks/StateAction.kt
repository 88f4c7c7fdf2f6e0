/*
 * When invoked, it writes true into the captured state whatever that state held, so repeated calls
 * leave it true.
 */
package app.callbacks

import androidx.compose.runtime.MutableState

/** Opens the editor's picker whose shown state is [state] (kinds 10 group, 11 OTP, 12 expiry date). */
class StateAction(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Boolean>).value = true
    }
}
