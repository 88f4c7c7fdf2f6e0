/*
 * Holds the message and state given at construction and composes the toast when invoked. scope and
 * changed are ignored, and a null message draws nothing.
 */
package i1

import androidx.compose.runtime.Composer
import app.content.DialogState
import app.content.RenderToast
import app.content.ToastMessage
import m2.composeWith

/** The toast host's animated content (kind 1): the message, dismissed through its state. */
class x_2(private val kind: Int, private val message: Any?, private val state: Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = composeWith(composer as Composer) {
        val message = message as ToastMessage?
        if (message != null) RenderToast(message) { (state as DialogState).dismiss() }
    }
}
