/*
 * Reverts or reapplies the open vault's last change and reports it. performOpen does the vault
 * work and returns the HistoryEntry it handled. describeAction maps that entry to a localized
 * action name, which is formatted into the undo or redo message shown as a toast.
 * UndoToggleCoroutine wraps the same call in a stored suspend block.
 */
package app.renlanix

import android.content.Context
import app.content.DialogState
import app.vault.HistoryEntry
import app.renlanix.tasks2.performOpen
import tech.renlanix.android.R
import util.keeMacApp

/** Undo and redo of the open vault's last change, and how a change is named in menus and toasts. */
object UndoToaster {
    /** The change [entry] as the undo and redo menu items and toasts name it. */
    @JvmStatic
    fun describeAction(context: Context, entry: HistoryEntry): String = context.getString(
        when (entry) {
            // There is no else branch, so every HistoryEntry value needs its own string here.
            HistoryEntry.MoveEntry -> R.string.action_move
            HistoryEntry.RevertEntry -> R.string.action_revert
            HistoryEntry.MoveToTrash -> R.string.action_move_to_trash
            HistoryEntry.DeletePermanently -> R.string.action_delete_permanently
            HistoryEntry.DeleteGroup -> R.string.action_delete
            HistoryEntry.ImportEntries -> R.string.import_entries
            HistoryEntry.EditEntry -> R.string.action_edit
            HistoryEntry.NewEntry -> R.string.action_new_entry
        }
    )

    /** Undoes the last change (redoes the last undone one when [redo]) and tells it in a toast. */
    suspend fun showUndoRedoResult(context: Context, notifier: DialogState, redo: Boolean) {
        // A null result from performOpen ends the call with no toast.
        val entry = performOpen(keeMacApp(context).vaults, redo) ?: return
        // The action name fills the template, so undoing an edit shows the action_edit text inside
        // undo_menu.
        val text = context.getString(if (redo) R.string.redo_menu else R.string.undo_menu, describeAction(context, entry))
        DialogState.showToast(notifier, text)
    }
}

/** The undo toast's action (ImportLauncher kind 0) as the coroutine the app scope launches. */
class UndoToggleCoroutine(context: Context, notifier: DialogState, redo: Boolean, continuation: Any?) : i8.e_2 {
    private val block: suspend () -> Unit = { UndoToaster.showUndoRedoResult(context, notifier, redo) }

    /**
     * g ignores p1 and calls the block with p2 as its only argument, which a no-argument suspend
     * block takes as its continuation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun g(p1: Any?, p2: Any?): Any? = (block as (Any?) -> Any?)(p2)
}
