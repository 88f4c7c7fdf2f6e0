/*
 * Builds the entries of a dropdown menu as the content of a column. The entries are, in order:
 * undo and redo items, each shown only when there is a pending entry and labelled with a
 * description of it; a divider when either of them is shown; new group; a sort toggle; empty
 * trash, shown only for a recycle bin; and four items built on the nav router. Each item's click
 * handler is cached in the composer's remembered slots and rebuilt only when its checked inputs
 * change. For that reason, the calls must run in the same order on every pass.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import kotlin.Function0 as Producer
import app.renlanix.UndoToaster
import app.theme.KmColors
import app.ui2.AlertDialogs
import app.vault.GroupNode
import app.vault.UndoState
import androidx.navigation.NavHostController as NavRouter
import resources.StringResources
import runtime.ComposeState
import runtime.Composer2
import runtime.ComposerDefaults
import runtime.end
import runtime.shouldExecute
import runtime.MutableState
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.content.DialogState as VaultViewModel

/**
 * Captures the colors, flags and shared states that the menu's click handlers are built from, and
 * is called directly as a three-argument function with scope, composer and flags.
 */
class DropdownMenuContent(
    val colors: KmColors,
    val sortState: MutableState<Any?>,
    val showTrash: Boolean,
    val trashInfo: GroupNode?,
    val importExporter: NavRouter,
    undoRedoState: MutableState<Any?>,
    val context: Context,
    val app: RenlaNixApp,
    val vaultState: VaultViewModel,
    val historyState: MutableState<Any?>,
    val groupState: MutableState<Any?>,
    val trashState: MutableState<Any?>,
) : Function3<ColumnScope, Composer2, Int, Unit> {
    /**
     * Only `.value` is read here, and it must be an `UndoState`, otherwise the casts below throw
     * `ClassCastException`.
     */
    val undoRedoState: ComposeState<Any?> = undoRedoState

    /**
     * Either emits the whole menu in one pass and returns, or calls `skipToGroupEnd` and emits
     * nothing.
     */
    override fun invoke(scope: ColumnScope, composer: Composer2, flags: Int) {
        // The second argument is false only when bit 16 of `flags` is set and bit 1 is clear. For
        // example, flags 16 gives `16 and 17 = 16`, so it is false, while flags 17 gives 17, so it
        // is true.
        if (composer.shouldExecute(
                flags and 1,
                (flags and 17) != 16,
            )
        ) {
            // This is the value `rememberedValue` returns for a slot with nothing stored yet. Each
            // click block is compared against it by identity.
            val editMarker = ComposerDefaults.empty
            val undoEntry = (undoRedoState.value as UndoState).undo
            // A null undo entry still opens and closes a group, under a key one less than the
            // non-null branch's, so the two branches never share a group.
            if (undoEntry == null) {
                composer.startReplaceGroup(-776664769)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-776664768)
                // The label is the `undo_menu` string formatted with the text that
                // `UndoToaster.describeAction` gives for this entry.
                val undoLabel = StringResources.stringResource(
                    R.string.undo_menu,
                    arrayOf<Any?>(UndoToaster.describeAction(context, undoEntry)),
                    composer,
                )
                // Kotlin's `or` does not short-circuit, so all three checks run on every pass
                // whatever the earlier ones return.
                val undoInvalid = composer.changedInstance(app) or
                    composer.changedInstance(context) or
                    composer.changed(vaultState)
                var undoClickBlock = composer.rememberedValue()
                // The stored handler is reused unless `app`, `context` or `vaultState` changed or
                // nothing was stored yet. The redo block below follows the same rule.
                if (undoInvalid || undoClickBlock === editMarker) {
                    // Undo builds `UndoRedoClick` with index 0 and redo with 1; both get the same
                    // app, history, context and vault state.
                    undoClickBlock = UndoRedoClick(app, historyState, context, vaultState, 0)
                    composer.updateRememberedValue(undoClickBlock)
                }
                ActionButton(
                    "\uE166",
                    undoLabel,
                    false,
                    "vault.undo",
                    undoClickBlock as Producer<Unit>,
                    composer,
                    3078,
                    4,
                )
                composer.end(false)
            }
            val redoEntry = (undoRedoState.value as UndoState).redo
            if (redoEntry == null) {
                composer.startReplaceGroup(-776228785)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-776228784)
                val redoLabel = StringResources.stringResource(
                    R.string.redo_menu,
                    arrayOf<Any?>(UndoToaster.describeAction(context, redoEntry)),
                    composer,
                )
                val redoInvalid = composer.changedInstance(app) or
                    composer.changedInstance(context) or
                    composer.changed(vaultState)
                var redoClickBlock = composer.rememberedValue()
                if (redoInvalid || redoClickBlock === editMarker) {
                    redoClickBlock = UndoRedoClick(app, historyState, context, vaultState, 1)
                    composer.updateRememberedValue(redoClickBlock)
                }
                // This uses the same icon string as undo; only the third argument differs, true
                // here and false for undo.
                ActionButton(
                    "\uE166",
                    redoLabel,
                    true,
                    "vault.redo",
                    redoClickBlock as Producer<Unit>,
                    composer,
                    3462,
                    0,
                )
                composer.end(false)
            }
            // The divider appears when at least one of undo or redo exists. Both branches are
            // closed by the single `end` call after the `if`.
            if ((undoRedoState.value as UndoState).undo == null &&
                (undoRedoState.value as UndoState).redo == null
            ) {
                composer.startReplaceGroup(-788673486)
            } else {
                composer.startReplaceGroup(-775724073)
                AlertDialogs.divider(null, 0.5f, colors.divider, composer, 48, 1)
            }
            composer.end(false)
            // No input is checked for this handler, so it is built once, when its slot is empty,
            // and reused on every later pass.
            val newGroupLabel = StringResources.stringResource(
                R.string.menu_new_group,
                composer,
            )
            var newGroupClickBlock = composer.rememberedValue()
            if (newGroupClickBlock === editMarker) {
                newGroupClickBlock = MenuStateClick(historyState, groupState, 10)
                composer.updateRememberedValue(newGroupClickBlock)
            }
            ActionButton(
                "\uE2CC",
                newGroupLabel,
                false,
                null,
                newGroupClickBlock as Producer<Unit>,
                composer,
                24582,
                12,
            )
            // `sortState.value` must be a `SortOrder`. `Title` picks `menu_sort_modified` and any
            // other order picks `menu_sort_title`.
            val sortLabel = StringResources.stringResource(
                if ((sortState.value as SortOrder) == SortOrder.Title) {
                    R.string.menu_sort_modified
                } else {
                    R.string.menu_sort_title
                },
                composer,
            )
            // This compares the state object, not its value, so changing only the value keeps the
            // cached handler. The label above still follows the value.
            val sortInvalid = composer.changed(sortState)
            var sortClickBlock = composer.rememberedValue()
            if (sortInvalid || sortClickBlock === editMarker) {
                // `MenuStateClick` is used three times here: index 10 with `groupState`, 11 with
                // `sortState` and 12 with `trashState`.
                sortClickBlock = MenuStateClick(historyState, sortState, 11)
                composer.updateRememberedValue(sortClickBlock)
            }
            ActionButton(
                "\uE164",
                sortLabel,
                false,
                null,
                sortClickBlock as Producer<Unit>,
                composer,
                6,
                12,
            )
            // The entry is shown only when trash display is on and `trashInfo` is a recycle bin. A
            // null `trashInfo` ends the check before `isRecycleBin` is read.
            if (showTrash && trashInfo != null && trashInfo.isRecycleBin) {
                composer.startReplaceGroup(-775162291)
                val emptyTrashLabel = StringResources.stringResource(
                    R.string.menu_empty_trash,
                    composer,
                )
                var emptyTrashClickBlock = composer.rememberedValue()
                if (emptyTrashClickBlock === editMarker) {
                    emptyTrashClickBlock = MenuStateClick(historyState, trashState, 12)
                    composer.updateRememberedValue(emptyTrashClickBlock)
                }
                ActionButton(
                    "\uE92B",
                    emptyTrashLabel,
                    false,
                    null,
                    emptyTrashClickBlock as Producer<Unit>,
                    composer,
                    24582,
                    12,
                )
            } else {
                // The empty branch still opens a group, matching the single `end` call below.
                composer.startReplaceGroup(-788673486)
            }
            composer.end(false)
            val importLabel = StringResources.stringResource(
                R.string.menu_import,
                composer,
            )
            // Import, export, merge and database settings each rebuild their `MenuNavigateClick`
            // only when the router instance changes. They differ only in index (0 to 3), label and
            // icon.
            val importInvalid = composer.changedInstance(importExporter)
            var importClickBlock = composer.rememberedValue()
            if (importInvalid || importClickBlock === editMarker) {
                importClickBlock = MenuNavigateClick(importExporter, historyState, 0)
                composer.updateRememberedValue(importClickBlock)
            }
            ActionButton(
                "\uF090",
                importLabel,
                false,
                null,
                importClickBlock as Producer<Unit>,
                composer,
                6,
                12,
            )
            val exportLabel = StringResources.stringResource(
                R.string.menu_export,
                composer,
            )
            val exportInvalid = composer.changedInstance(importExporter)
            var exportClickBlock = composer.rememberedValue()
            if (exportInvalid || exportClickBlock === editMarker) {
                exportClickBlock = MenuNavigateClick(importExporter, historyState, 1)
                composer.updateRememberedValue(exportClickBlock)
            }
            ActionButton(
                "\uF09B",
                exportLabel,
                false,
                null,
                exportClickBlock as Producer<Unit>,
                composer,
                6,
                12,
            )
            val mergeLabel = StringResources.stringResource(
                R.string.menu_merge,
                composer,
            )
            val mergeInvalid = composer.changedInstance(importExporter)
            var mergeClickBlock = composer.rememberedValue()
            if (mergeInvalid || mergeClickBlock === editMarker) {
                mergeClickBlock = MenuNavigateClick(importExporter, historyState, 2)
                composer.updateRememberedValue(mergeClickBlock)
            }
            ActionButton(
                "\uEB98",
                mergeLabel,
                false,
                null,
                mergeClickBlock as Producer<Unit>,
                composer,
                6,
                12,
            )
            val dbSettingsLabel = StringResources.stringResource(
                R.string.menu_db_settings,
                composer,
            )
            val dbSettingsInvalid = composer.changedInstance(importExporter)
            var dbSettingsClickBlock = composer.rememberedValue()
            if (dbSettingsInvalid || dbSettingsClickBlock === editMarker) {
                dbSettingsClickBlock = MenuNavigateClick(importExporter, historyState, 3)
                composer.updateRememberedValue(dbSettingsClickBlock)
            }
            ActionButton(
                "\uF20E",
                dbSettingsLabel,
                false,
                null,
                dbSettingsClickBlock as Producer<Unit>,
                composer,
                6,
                12,
            )
            // Returning here keeps `skipToGroupEnd` on the skipped path only.
            return
        }
        composer.skipToGroupEnd()
    }
}
