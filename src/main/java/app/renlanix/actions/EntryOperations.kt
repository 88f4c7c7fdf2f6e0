/*
 * Draws the entry screen's toolbar actions and the two overlays they can open. Three remembered
 * flags, menuShown, moveShown and deleteShown, are handed to EntryToolbarActions, which sets them.
 * This composable reads moveShown and deleteShown to show a group-picker sheet or a delete
 * confirmation. Moving calls VaultActionLambda kind 0 with the picked group's id. Deleting runs
 * SyncAction, with forGood derived from the entry's trash state and the vault's options. The
 * file-wide suppression covers casting typed states and lambdas to the Any? forms those helpers
 * take.
 */
@file:Suppress("UNCHECKED_CAST")

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.content.DialogState
import app.content.LocalToaster
import app.navigation.EntryRoutes
import app.renlanix.tasks2.OpenVault
import app.theme.LocalKmColors
import app.vault.GroupNode
import app.vault.VaultEntry
import components.ConfirmDialog
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
import util.keeMacApp
import java.util.UUID

/** The entry's editor. */
fun NavHostController.openEditor(id: UUID) = navigate(EntryRoutes.editRoute(id, null, 0))

/** The entry's menu (EntryToolbarActions calls it by this name): EntryMenuContent's items. */
@Composable
fun ColumnScope.EntryMenuState(
    entry: VaultEntry, scope: CoroutineScope, app: RenlaNixApp, entryId: UUID, context: Context, editor: NavHostController,
    menuController: DialogState, menuState: MutableState<Boolean>, deleteState: MutableState<Boolean>, vault: OpenVault,
    copyState: MutableState<Boolean>,
) = EntryMenuContent(
    entry, scope, app, entryId, context, editor, menuController, menuState as MutableState<Any?>, deleteState as MutableState<Any?>, vault,
    copyState as MutableState<Any?>,
).invoke(m1.t_2, currentComposer, 0)

/**
 * The entry screen's actions: favourite, edit and the menu (EntryToolbarActions), and what the menu's
 * Move and Delete open: the group picker (VaultActionLambda kinds 1 and 0) and the confirmation whose
 * action is SyncAction (VaultActionJob: to the recycle bin, or for good when it is there or unused).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntryOperations(entry: VaultEntry, vault: OpenVault, navController: NavHostController) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val colors = LocalKmColors.current
    // The toaster must be provided by an enclosing composition; if it is null, the !! throws.
    val toaster = LocalToaster.current!!
    val scope = rememberCoroutineScope()
    // Favourites are read per vault uri and start as an empty set until the flow emits, so the
    // favourite mark is off at first.
    val favorites = app.settings.favorites(vault.uri).collectAsState(initial = emptySet())
    val menuShown = remember { mutableStateOf(false) }
    val moveShown = remember { mutableStateOf(false) }
    val deleteShown = remember { mutableStateOf(false) }
    Row {
        // An entry counts as a favourite when its id, as a string, is in the set.
        EntryToolbarActions(
            entry, entry.id.toString() in favorites.value, colors, scope, app, vault, entry.id, navController, menuShown, context, toaster,
            moveShown, deleteShown,
        )
    }
    if (moveShown.value) {
        ModalBottomSheet({ moveShown.value = false }, sheetState = rememberModalBottomSheetState(true)) {
            // The recycle bin and every group inside it are filtered out, so an entry cannot be
            // moved into the bin from here. The result is copied into an ArrayList.
            val groups = ArrayList(vault.snapshot.groups.filter { !it.isRecycleBin && !it.isInRecycleBin })
            val move = VaultActionLambda(0, toaster, vault, context, app, entry.id, scope)
            // The picked item is cast to GroupNode, and only its id goes to the move action.
            val onSelect: (Any?) -> Unit = { move((it as GroupNode).id) }
            LazyColumn {
                // The picker receives the dismiss action, the vault name and the entry's current
                // group id alongside the filtered groups.
                VaultActionLambda(1, { moveShown.value = false }, colors, onSelect, vault.name, entry.groupId, groups)(this)
            }
        }
    }
    if (deleteShown.value) {
        // Deletion is permanent when the entry is already trashed or the vault has trash disabled.
        // For example, an untrashed entry with trash enabled gets false, which moves it to the
        // bin.
        val forGood = entry.isTrashed || !vault.snapshot.options.trashEnabled
        // The same label serves as the dialog title and as the confirm button text.
        val label = stringResource(if (forGood) R.string.action_delete_permanently else R.string.action_move_to_trash)
        // The entry's title is the dialog body, and dismissing the dialog clears deleteShown.
        ConfirmDialog(
            label, entry.title, label, SyncAction(scope, forGood, app, navController, context, toaster, colors, entry, entry.id) as () -> Unit,
            { deleteShown.value = false }, true,
        )
    }
}
