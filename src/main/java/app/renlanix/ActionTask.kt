/*
 * Turns three untyped captured values into a no-argument click handler; invoke casts them
 * according to kind, so each caller must store them in the order its branch reads them.
 */
package app.renlanix

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.content.DialogState
import app.renlanix.actions.EntryFieldRows
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp

/**
 * Click actions of the entry menu and the toasts; [kind] picks one. Kind 0 (app, context, toaster) is a
 * toast's Undo: it takes the last change back on the app's scope. Kind 6 (navigation, entry id, menu
 * state) closes the entry's menu and opens its history.
 */
class ActionTask(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // The undo runs in a coroutine on the app's own scope with redo set to false, so the
            // click itself returns at once.
            0 -> (first as RenlaNixApp).scope.launch {
                UndoToaster.showUndoRedoResult(second as Context, third as DialogState, false)
            }
            else -> {
                // Any kind other than 0 lands here. The menu is hidden before navigating, and an
                // entry id of 42 opens the route history/42.
                EntryFieldRows.setShown(third as MutableState<*>, false)
                (first as NavController).navigate("history/$second")
            }
        }
    }
}
