/*
 * Short aliases and property accessors over the toast message and its holder: a message exposes
 * its action and id, and the holder's state can be read, or set to a message or to null.
 */
package i9

import app.content.DialogState
import app.content.ToastMessage

// The toast host under the compiled-form names of i9: j0_2 a message (e its action, f its id),
// k0_2 the holder (a its current message, a(m) shows m).
typealias j0_2 = ToastMessage
typealias k0_2 = DialogState
val ToastMessage.e get() = action
val ToastMessage.f get() = id
val DialogState.a get() = state
fun DialogState.a(message: ToastMessage?) = setState(message)
/** The state's value, read through its getter as the compiled-form code does. */
fun androidx.compose.runtime.State<*>.getValue(): Any? = value
