/*
 * complete casts its argument, so anything other than a ToastMessage or null throws.
 */
package dialogs

import app.content.DialogState
import app.content.ToastMessage

/** The toast host under the name dialogs.ResultSink; complete(m) shows m, complete(null) dismisses. */
typealias ResultSink = DialogState
fun DialogState.complete(message: Any?) = setState(message as ToastMessage?)
