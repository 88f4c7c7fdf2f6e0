/*
 * Thin entry points for the vault screen hand their arguments to multi-purpose callback and
 * content classes, casting typed states to MutableState<Any?> and passing currentComposer where a
 * composer is expected; the file-wide UNCHECKED_CAST suppression covers those casts. Menu clicks
 * close the menu before changing a state, and the list builders add items to a LazyListScope.
 * Moving a group and emptying the bin launch on the given CoroutineScope and show a toast only
 * when app.vaults.update returns true. The navigation helpers build route strings for
 * NavController.navigate.
 */
@file:Suppress("UNCHECKED_CAST")

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.content.DialogButtonContent
import app.content.DialogState
import app.content.SelectableChip
import app.raldania.kotpass.database.modifiers.ModifierLambda
import app.autofill.fields.LaunchTask
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.AppSettings
import app.search.SearchQuery
import app.theme.KmColors
import app.vault.DatabaseSnapshot
import app.vault.GroupNode
import app.vault.HistoryEntry
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import m2.composeWith
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
import java.time.Instant
import java.util.ArrayList

typealias FilterMode = VaultFilter

/** The vault screen's tabs. */
enum class ItemDescriptor { Entries, Generator, Settings }

typealias MenuNavigateClick = ExportImportResetAction

/** Undo (kind 0) or redo (1) from the vault menu: closes it and runs the undo toast's action. */
typealias UndoRedoClick = ImportLaunchAction

/** A vault menu item that closes the menu and sets a state: 10 new group, 11 the other sort order, 12 empty the bin. */
class MenuStateClick(private val menuOpen: MutableState<Any?>, private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    /**
     * The menu closes before the state changes, whichever kind runs.
     */
    override fun invoke() {
        menuOpen.value = false
        state.value = when (kind) {
            // Kind 11 toggles: Title becomes Modified, and Modified or any other value, null
            // included, becomes Title; kinds 10, 12 and any other write true.
            11 -> if (state.value == SortOrder.Title) SortOrder.Modified else SortOrder.Title
            else -> true
        }
    }
}

/** A menu item (MenuItem) as the menu's compiled form calls it; the default mask leaves checked and testTag at theirs. */
@JvmName("ActionButtonWithComposer")
fun ActionButton(icon: String?, text: String, checked: Boolean, testTag: String?, onClick: Function0<*>, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // Example: defaults 4 forces checked to false, 8 forces testTag to null, and 12 does both;
        // changed is never read, and onClick's result is dropped.
        MenuItem(icon, text, defaults and 4 == 0 && checked, if (defaults and 8 != 0) null else testTag) { onClick() }
    }

/** The vault menu: undo and redo, new group, sort, empty bin, import, export, merge, database settings. */
@Composable
fun ColumnScope.VaultMenuItems(
    colors: KmColors,
    sortOrder: MutableState<SortOrder>,
    inTrash: Boolean,
    selectedGroup: GroupNode?,
    nav: NavController,
    undoState: State<*>,
    context: Context,
    app: RenlaNixApp,
    toaster: DialogState,
    menuOpen: MutableState<Boolean>,
    showNewGroup: MutableState<Boolean>,
    showEmptyTrash: MutableState<Boolean>,
) = DropdownMenuContent(
    colors, sortOrder as MutableState<Any?>, inTrash, selectedGroup, nav as NavHostController, undoState as MutableState<Any?>, context,
    app, toaster, menuOpen as MutableState<Any?>, showNewGroup as MutableState<Any?>, showEmptyTrash as MutableState<Any?>,
).invoke(this, currentComposer, 0)

/** The filter chips: all (with the count), favourites, recent, groups, and merged while a merge brought entries. */
fun LazyListScope.filterChips(
    vault: OpenVault,
    db: DatabaseSnapshot,
    filter: MutableState<VaultFilter>,
    selectedGroupId: MutableState<String?>,
    colors: KmColors,
) {
    // Items are added in a fixed order; only the All chip also clears selectedGroupId, and its
    // label takes db.entries.size as the count.
    item {
        SelectableChip(
            stringResource(R.string.filter_all_count, db.entries.size), filter.value == VaultFilter.All,
            { filter.value = VaultFilter.All; selectedGroupId.value = null }, Modifier.testTag("filter.all"),
        )
    }
    // Favourites hands filter to SettingsStateReset kind 27, cast to () -> Unit, instead of
    // setting it inline as All does.
    item {
        SelectableChip(
            stringResource(R.string.filter_favorites), filter.value == VaultFilter.Favorites,
            SettingsStateReset(filter, 27) as () -> Unit, Modifier.testTag("filter.favorites"), icon = "\ue838",
        )
    }
    // FilterToggleContent is invoked directly with currentComposer and 0 inside each item's own
    // lambda.
    item { FilterToggleContent(filter, 3).invoke(this, currentComposer, 0) }
    item { FilterToggleContent(filter, 4).invoke(this, currentComposer, 0) }
    // The merged chip, kind 5, is added only while vault.mergedIds is non-empty.
    if (vault.mergedIds.isNotEmpty()) {
        item { FilterToggleContent(filter, 5).invoke(this, currentComposer, 0) }
    }
}

/** The list's rows: the group header, the groups, the favourites section, the entries, or the empty state. */
fun LazyListScope.vaultListItems(
    selectedGroup: GroupNode?,
    groups: List<GroupNode>,
    favoriteEntries: List<VaultEntry>,
    shown: List<VaultEntry>,
    filter: MutableState<VaultFilter>,
    selectedGroupId: MutableState<String?>,
    db: DatabaseSnapshot,
    colors: KmColors,
    vault: OpenVault,
    actionGroup: MutableState<GroupNode?>,
    now: Instant,
    nav: NavController,
    app: RenlaNixApp,
    settings: State<AppSettings>,
    scope: CoroutineScope,
    toaster: DialogState,
    context: Context,
    search: SearchQuery,
    inTrash: Boolean,
) = EntryListContent2(
    selectedGroup, ArrayList(groups), favoriteEntries, shown, filter as MutableState<Any?>, selectedGroupId as MutableState<Any?>,
    db, colors, vault, actionGroup as MutableState<Any?>, now, nav as NavHostController, app, settings, scope, toaster, context,
    search, inTrash,
).invoke(this)

/**
 * onDismiss is passed straight as the button's onClick, and the button's content is
 * DialogButtonContent kind 0 with the given colors.
 */
@Composable
fun DialogCancelButton(onDismiss: () -> Unit, colors: KmColors) =
    TextButton(onDismiss) { DialogButtonContent(colors, 0).invoke(this, currentComposer, 0) }

/** A group's actions (rename, move with its targets, delete): ScreenContent's mode 2. */
@Composable
fun GroupActionsContent(
    onRename: () -> Unit,
    onDismiss: () -> Unit,
    colors: KmColors,
    onDelete: () -> Unit,
    targets: ArrayList<GroupNode>,
    vaultName: String,
    onMove: (GroupNode?) -> Unit,
    picking: MutableState<Boolean>,
) = ScreenContent(
    onRename, onDismiss, colors, onDelete, targets, vaultName, onMove as (Any?) -> Any?,
    picking as MutableState<Any?>,
).invoke(currentComposer, 0)

/** Moves [group] into [target] (the root for null), with a toast. */
fun moveGroup(
    scope: CoroutineScope, app: RenlaNixApp, db: DatabaseSnapshot, vault: OpenVault, context: Context, toaster: DialogState,
    group: GroupNode, target: GroupNode?,
) {
    // The update runs inside the launched coroutine, so moveGroup returns before the move happens.
    scope.launch {
        // A null target moves the group under db.rootId; ModifierLambda kind 21 receives the group
        // and that id.
        val moved = app.vaults.update(HistoryEntry.MoveEntry, ModifierLambda(21, group, target?.id ?: db.rootId) as (Any?) -> Any?)
        // The toast shows only when update returns true and names the target or, for the root,
        // vault.name.
        if (moved) toaster.show(context.getString(R.string.toast_moved, target?.name ?: vault.name))
    }
}

/** Deletes [group] (to the recycle bin when it has one) with the undo toast: LaunchTask kind 3 (ActionCoroutine kind 8). */
fun deleteGroup(scope: CoroutineScope, app: RenlaNixApp, context: Context, toaster: DialogState, colors: KmColors, group: GroupNode) {
    // LaunchTask is built and invoked in the same call, with kind 3 selecting its body.
    LaunchTask(scope, app, context, toaster, colors, group, 3).invoke()
}

/** Empties the recycle bin for good (LambdaDispatcher kind 2). */
fun emptyTrash(scope: CoroutineScope, app: RenlaNixApp, context: Context, toaster: DialogState, colors: KmColors) {
    // LambdaDispatcher kind 2 is built inside the coroutine and passed as update's modifier; a
    // false result shows no toast.
    scope.launch {
        if (app.vaults.update(HistoryEntry.DeletePermanently, LambdaDispatcher(2) as (Any?) -> Any?)) {
            toaster.show(context.getString(R.string.toast_deleted))
        }
    }
}

/** The changes a merge brought in. */
fun NavController.openSync() = navigate("changes")

/** A new entry in [group] (the root when none is open). */
fun NavController.openNewEntry(group: GroupNode?, filter: VaultFilter) =
    navigate("edit?id=&group=" + (group?.id?.toString() ?: ""))

/** Puts [parent]'s new group [name] (under the root when null) into the open database. */
suspend fun app.renlanix.tasks2.DatabaseSession.createGroup(parent: GroupNode?, name: String) =
    update(null) { it.addGroup(name = name, parentUuid = parent?.id ?: it.rootGroup.uuid, editedAt = Instant.now()) }

/**
 * As in createGroup, update gets null as its first argument; ModifierLambda kind 23 carries the
 * group and the new name.
 */
suspend fun app.renlanix.tasks2.DatabaseSession.renameGroup(group: GroupNode, name: String) =
    update(null, ModifierLambda(23, group, name) as (Any?) -> Any?)

/** Records the copied entry as used (EntryRefresher), so it shows among the recent ones. */
suspend fun RenlaNixApp.scheduleCopyCleanup(entry: VaultEntry) = EntryRefresher(this, entry, 0).invoke(scope)
