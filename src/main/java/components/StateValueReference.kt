/*
 * A read-only view that returns the wrapped state's current value on each read.
 */
package components

import runtime.MutableState

class StateValueReference(private val receiver: MutableState<Any?>) {
    val value: Any?
        get() = receiver.value
}
