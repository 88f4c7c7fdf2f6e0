package toast

import android.content.Context
import app.content.DialogState
import app.content.ToastMessage
import app.renlanix.ImportLauncher
import tech.renlanix.android.RenlaNixApp

/** The toast host's messages as the entry and group operations show them. */
object Toasts {
    fun show(context: Context, toaster: DialogState, text: String, symbol: String) = toaster.show(ToastMessage(text, symbol))
}

/** A toast's Undo action (kind 0; 1 would redo): ImportLauncher kind 0. */
fun UndoCallback(app: RenlaNixApp, context: Context, toaster: DialogState, kind: Int): () -> Unit =
    { ImportLauncher(app, context, toaster, kind == 1).invoke() }
