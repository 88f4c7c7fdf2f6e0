/*
 * Runs one of several vault actions inside a coroutine, choosing the action by an integer kind:
 * moving an entry into a group, reverting an entry to a revision, loading text from a URI into a
 * state, or removing a group. Each constructor places its arguments into six untyped captured
 * slots in an order set for its kind, and invoke casts them back. So a constructor must be paired
 * with the kind whose slot layout it fills. Vault changes go through the app's vaults.update with
 * a history entry and a ModifierLambda, and a toast is shown only when that update returns true.
 */
package app.renlanix.action

import app.renlanix.actions.QrScanDialogs
import app.renlanix.actions.UriLoader
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.raldania.kotpass.database.modifiers.ModifierLambda
import app.content.DialogState
import app.content.ToastMessage
import app.renlanix.tasks2.OpenVault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.theme.KmColors
import app.renlanix.ActionTask
import util.AppContexts
import app.vault.EntryRevision
import app.vault.GroupNode
import app.vault.HistoryEntry
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The meaning of each captured slot depends on kind; invoke casts the slots without checking, so a
 * wrong layout fails with a cast exception at run time.
 */
class ActionCoroutine private constructor(
    val kind: Int,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val captured5: Any?,
    val captured6: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Fills captured1 to captured5 in argument order and leaves captured6 null.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) :
        this(kind, first, second, third, fourth, fifth, null)

    /**
     * Builds kind 7. The slot order differs from the parameter order: fallback, uri, callback,
     * state, key and context go to slots 1 to 6 in that order.
     */
    constructor(
        fallback: String,
        context: Context,
        uri: Uri,
        callback: (String) -> Unit,
        key: String,
        state: MutableState<String?>,
    ) : this(7, fallback, uri, callback, state, key, context)

    /**
     * Builds kind 8. Context, toaster, colors and group go to slots 2 to 5, app goes to slot 6,
     * and slot 1 stays null.
     */
    constructor(app: RenlaNixApp, context: Context, toaster: DialogState, colors: KmColors, group: GroupNode) :
        this(8, null, context, toaster, colors, group, app)

    /**
     * Used by kinds 4 and 5. app goes to captured1 and first goes to captured6, so first is the
     * OpenVault for kind 4 and the Context for kind 5.
     */
    constructor(app: RenlaNixApp, first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) :
        this(kind, app, second, third, fourth, fifth, first)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            // Kinds 0 to 3 and the last (library coroutines: mutation mutex, tap gestures, recomposer) stand in
            // ActionCoroutineLib.kt.
            4 -> {
                val vault = captured6 as OpenVault
                val targetGroup = captured2 as UUID
                val moved = (captured1 as RenlaNixApp).vaults.update(
                    HistoryEntry.MoveEntry,
                    ModifierLambda(18, captured5 as UUID, targetGroup),
                )
                if (moved) {
                    // The group is looked up in the vault's snapshot and may be null, in which
                    // case the name also falls back to the vault's name.
                    val group = vault.snapshot.groupsById()[targetGroup]
                    // Falls back to the vault's name when the group has an empty path.
                    val name = group?.takeIf { it.path.isNotEmpty() }?.name ?: vault.name
                    val context = captured3 as Context
                    val toaster = captured4 as DialogState
                    toaster.show(
                        ToastMessage(
                        context.getString(R.string.toast_moved, name),
                        "\ue9a1",
                    ))
                }
                Unit
            }

            5 -> {
                val reverted = (captured1 as RenlaNixApp).vaults.update(
                    HistoryEntry.RevertEntry,
                    ModifierLambda(19, captured4 as UUID, captured5 as EntryRevision),
                )
                if (reverted) {
                    val context = captured6 as Context
                    val toaster = captured2 as DialogState
                    toaster.show(
                        ToastMessage(
                        context.getString(R.string.toast_reverted),
                        "\ue8b3",
                    ))
                    (captured3 as () -> Any?).invoke()
                }
                Unit
            }

            // Kind 6 (a document read and parsed into ParsedContent, which nothing starts) stands in
            // ActionCoroutineLib.kt.
            // Kind 7 is similar, but a null read stores the fallback text in state instead of
            // returning silently.
            7 -> {
                val state = captured4 as MutableState<String?>
                val context = captured6 as Context
                val uri = captured2 as Uri
                // The URI read runs on the IO dispatcher, and execution returns to the caller's
                // context before state is touched.
                val text = withContext(
                    Dispatchers.IO,
                    UriLoader(context, uri, 2) as suspend CoroutineScope.() -> String?,
                )
                if (text != null) {
                    // A successful read passes the callback, the key, the state and the loaded
                    // text to QrScanDialogs.commit.
                    QrScanDialogs.commit(
                        captured3 as (String) -> Unit, captured5 as String, state, text
                    )
                } else {
                    state.value = captured1 as String
                }
                Unit
            }

            8 -> {
                // Set by the modifier when the group was deleted outright instead of trashed.
                val deleted = Ref.BooleanRef()
                // deleted is passed by reference so the modifier can set it during update; it is
                // read only after update returns.
                val removed = (captured6 as RenlaNixApp).vaults.update(
                    HistoryEntry.DeleteGroup,
                    ModifierLambda(22, deleted, captured5 as GroupNode),
                )
                if (removed) {
                    val context = captured2 as Context
                    val toaster = captured3 as DialogState
                    val message = context.getString(
                        if (deleted.element) R.string.toast_group_deleted else R.string.toast_group_trashed
                    )
                    val color = (captured4 as KmColors).danger
                    // The undo action is built from the app resolved from context, not from the
                    // app in captured6.
                    val app = AppContexts.app(context)
                    val undoLabel = context.getString(R.string.action_undo)
                    val undo = ActionTask(app, context, toaster, 0)
                    // The removal toast uses the theme's danger color and carries an undo label
                    // and action.
                    toaster.show(ToastMessage(message, "\ue92e", color, undoLabel, undo))
                }
                Unit
            }

            else -> Unit
        }
    }
}
