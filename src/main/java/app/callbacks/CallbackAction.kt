/*
 * When invoked, it calls its setter with the empty string; kind is not kept.
 */
package app.callbacks

/** Hands an empty value to a setter; kind 20 is the OTP sheet's Remove button. */
class CallbackAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val onSet: (String) -> Unit) : () -> Unit {
    override fun invoke() = onSet("")
}
