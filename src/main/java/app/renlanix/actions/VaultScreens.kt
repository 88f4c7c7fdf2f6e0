/*
 * Builds the main vault screen in Compose. A bottom tab bar switches between the entry list, the
 * generator and settings. The entry tab combines the open vault's database with stored favorites,
 * recents and settings, then filters, searches and sorts them into lists of groups and entries.
 * EntriesTab holds all screen state in remembered or saveable state objects and hands the same
 * objects to helper composables and functions, which read and write them. The row composables each
 * draw one group or one entry. copyPassword and formatCode hold the non-UI logic for copying a
 * resolved password and for splitting OTP codes for display.
 */
@file:JvmName("VaultScreens")

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import components.ConfirmDialog
import app.content.DialogState
import components.EntryIcon
import components.Glyph
import components.GlyphButton
import components.LocalToaster
import components.OtpCountdown
import components.TextInputDialog
import display.entryGlyph
import display.entrySubtitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.Entry
import model.Group
import model.OtpType
import model.PlaceholderResolver
import model.ShareActivity
import otp.otpCode
import otp.otpPeriod
import otp.otpProgress
import search.MatchContext
import app.search.SearchQuery
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.LockReason
import app.renlanix.tasks2.OpenVault
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import theme.AppType
import theme.LocalKmColors
import theme.MonoFamily
import util.keeMacApp
import util.rememberNow
import model.*
import search.isBlank
import screens.GeneratorScreen
import java.time.Instant
import java.util.UUID

/**
 * Draws the three-tab bar and keeps no state of its own, so the caller must store the selected tab
 * and pass it back in. The tab equal to selected gets the primary color, a filled glyph and a
 * semibold label, while the others are muted. Tapping any tab, including the active one, calls
 * onSelect.
 */
@Composable
fun BottomTabBar(selected: ItemDescriptor, onSelect: (ItemDescriptor) -> Unit) {
    val colors = LocalKmColors.current
    Column(Modifier.fillMaxWidth().background(colors.bar)) {
        Spacer(Modifier.fillMaxWidth().height(0.5.dp).background(colors.divider))
        // The background sits on the outer Column but the navigation bar padding sits on this Row,
        // so the bar color reaches behind the system navigation bar while the tabs stay above it.
        Row(Modifier.fillMaxWidth().navigationBarsPadding().padding(top = 8.dp, bottom = 8.dp)) {
            // The list order is the display order. Each test tag comes from the lowercased enum
            // name, so Entries gives "tab.entries".
            for ((tab, icon, label) in listOf(
                Triple(ItemDescriptor.Entries, "\ue73c", R.string.tab_entries),
                Triple(ItemDescriptor.Generator, "\uf042", R.string.tab_generator),
                Triple(ItemDescriptor.Settings, "\ue8b8", R.string.tab_settings),
            )) {
                val active = tab == selected
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onSelect(tab) }
                        .padding(vertical = 4.dp)
                        .testTag("tab." + tab.name.lowercase()),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Glyph(icon, size = 26.sp, color = if (active) colors.primary else colors.textMuted, filled = active)
                    Text(
                        stringResource(label),
                        Modifier.padding(top = 2.dp),
                        color = if (active) colors.primary else colors.textMuted,
                        style = AppType.labelSmall.copy(fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium),
                    )
                }
            }
        }
    }
}

/**
 * Shows the entry tab of one open vault. The lists are not cached: on every recomposition it picks
 * a source list from the filter and selected group, applies the search, sorts, and derives the
 * favorite section and the group list. Flags such as menuOpen, showNewGroup, actionGroup,
 * renameGroup and showEmptyTrash drive the menu and the dialogs at the end of the function. Those
 * dialogs are composed after the main Column.
 */
@Composable
fun EntriesTab(vault: OpenVault, nav: NavController, initialFilter: String) {
    val vaultId = vault.id
    val context = LocalContext.current
    val app = context.keeMacApp
    val colors = LocalKmColors.current
    val scope = rememberCoroutineScope()
    // The `!!` makes a provided LocalToaster a precondition, and composition throws without one.
    val toaster = LocalToaster.current!!
    val db = vault.database()
    val store = app.settings
    // Both flows start empty, so in the first frame the favorite section and the Favorites and
    // Recent filters show nothing until the settings emit.
    val favorites = store.favorites(vaultId).collectAsState(initial = emptySet())
    val recents by app.settings.recents(vaultId).collectAsState(initial = emptyList())
    val settings = app.settings.settings.collectAsState(initial = AppSettings())
    val syncState by app.vaults.syncState.collectAsState()
    val currentVault = app.vaults.ids.collectAsState()
    val query = rememberSaveable { mutableStateOf("") }
    // The route names a filter in lower case ("merged"); an empty or unknown one is All.
    val filter = rememberSaveable { mutableStateOf(VaultFilter.entries.firstOrNull { it.name.equals(initialFilter, true) } ?: VaultFilter.All) }
    val selectedGroupId = rememberSaveable { mutableStateOf<String?>(null) }
    val sortOrder = rememberSaveable { mutableStateOf(SortOrder.Title) }
    // These flags use plain remember, so unlike the query, filter, group and sort order they reset
    // when the state is recreated.
    val menuOpen = remember { mutableStateOf(false) }
    val showNewGroup = remember { mutableStateOf(false) }
    val actionGroup = remember { mutableStateOf<Group?>(null) }
    val renameGroup = remember { mutableStateOf<Group?>(null) }
    val showEmptyTrash = remember { mutableStateOf(false) }

    // This is null when nothing is selected and also when the saved id no longer maps to a group
    // in groupsById.
    val selectedGroup = selectedGroupId.value?.let { db.groupsById()[UUID.fromString(it)] }
    // Drops a selection whose group no longer exists.
    LaunchedEffect(selectedGroup == null, selectedGroupId.value) {
        if (selectedGroup == null) selectedGroupId.value = null
    }
    // Inside the recycle bin nothing can be added.
    val inTrash = selectedGroup != null && (selectedGroup.isRecycleBin || selectedGroup.isInRecycleBin)
    val now = rememberNow()
    // The parsed query is rebuilt only when the text changes.
    val search = remember(query.value) { SearchQuery(query.value) }
    // The key now.epochSecond / 60 changes once per minute. Times of 120 and 179 seconds both give
    // 2 and reuse the context, while 180 gives 3 and builds a new one. A change in favorites also
    // rebuilds it, so the favorite predicate always reads the current set.
    val matchContext = remember(favorites.value, now.epochSecond / 60) {
        MatchContext(
            now,
            { entry: Entry -> entry.title },
            { entry: Entry -> entry.uuid.toString() in favorites.value },
            6,
        )
    }

    // The branches are tried in order. A selected group only matters under the Groups filter,
    // while Favorites, Recent and Merged ignore the selection. With Groups and no selection, only
    // entries directly in the root are shown.
    val source: List<Entry> = if (selectedGroup != null && filter.value == VaultFilter.Groups) {
        // This is a path-prefix test. For a group path [A, B], an entry path [A, B, C] keeps the
        // prefix [A, B] and matches, but [A] does not. An entry's trash state must equal that of
        // the selection. For the root (empty path) every entry matches, so the last clause drops
        // trashed entries there. When the recycle bin itself is selected, only its direct entries
        // are listed.
        if (settings.value.showSubgroupEntries && !selectedGroup.isRecycleBin) {
            db.entries.filter { entry ->
                entry.path.take(selectedGroup.path.size) == selectedGroup.path && entry.inTrash == inTrash &&
                    (selectedGroup.path.isNotEmpty() || !entry.inTrash)
            }
        } else {
            db.entries.filter { it.groupId == selectedGroup.id }
        }
    } else if (filter.value == VaultFilter.Favorites) {
        db.liveEntries().filter { it.uuid.toString() in favorites.value }
    } else if (filter.value == VaultFilter.Recent) {
        // Recents are stored as strings. Ids that fail to parse are dropped by runCatching, ids
        // with no entry are dropped by mapNotNull, and trashed entries are removed. Stored order
        // is kept.
        recents
            .mapNotNull { id -> runCatching { db.entriesById[UUID.fromString(id)] }.getOrNull() }
            .filter { !it.inTrash }
    } else if (filter.value == VaultFilter.Merged) {
        db.liveEntries().filter { it.uuid in vault.mergedIds() }
    } else if (filter.value == VaultFilter.Groups) {
        db.entries.filter { it.groupId == db.rootId }
    } else {
        db.liveEntries()
    }

    // A blank query keeps the whole source list.
    var shown: List<Entry> = source.filter { search.isBlank() || search.matches(it, matchContext) }
    // Recent entries keep their order unless a search is active.
    if (filter.value != VaultFilter.Recent || !search.isBlank()) {
        // Modified sorts newest first. Title sorts ignoring case, so "bank" comes before "Email".
        // Both sorts are stable, so equal keys keep their source order.
        shown = if (sortOrder.value == SortOrder.Modified) {
            shown.sortedWith(compareByDescending { it.modified })
        } else {
            shown.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title })
        }
    }
    // The favorite section is taken from the already sorted list, so it uses the same order, and
    // it only appears under All with no search.
    val favoriteEntries = if (filter.value == VaultFilter.All && search.isBlank()) {
        shown.filter { it.uuid.toString() in favorites.value }
    } else {
        emptyList()
    }
    // Groups are listed only under the Groups filter. At the top level, the root's children are
    // shown with the recycle bin appended last, but only if its id exists and resolves. The search
    // test here is a plain case-insensitive substring match on the raw query text rather than a
    // SearchQuery match.
    val groups = when {
        filter.value != VaultFilter.Groups -> emptyList()
        selectedGroup == null -> {
            val recycleBinId = db.recycleBinId()
            val recycleBin = if (recycleBinId != null) db.groupsById()[recycleBinId] else null
            db.childrenOf(db.rootId) + (if (recycleBin != null) listOf(recycleBin) else emptyList())
        }
        else -> db.childrenOf(selectedGroup.id)
    }.filter { search.isBlank() || it.name.contains(query.value, ignoreCase = true) }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(start = 20.dp, top = 8.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the title always returns to the top-level Groups view.
            Row(
                Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable {
                        filter.value = VaultFilter.Groups
                        selectedGroupId.value = null
                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The group name is shown only under the Groups filter and only when the group is
                // not the root. In every other case the vault name is shown.
                val title = selectedGroup
                    ?.takeIf { filter.value == VaultFilter.Groups && it.id != db.rootId }
                    ?.name ?: vault.name
                Text(
                    title,
                    Modifier.weight(1f, fill = false),
                    color = colors.primary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppType.titleLarge,
                )
            }
            GlyphButton("\ue899", stringResource(R.string.action_lock), { app.vaults.lock(LockReason.User) }, Modifier.testTag("vault.lock"))
            Box {
                GlyphButton(
                    "\ue5d4",
                    stringResource(R.string.action_more),
                    { menuOpen.value = true },
                    Modifier.testTag("vault.more"),
                )
                // The menu is open while menuOpen is true, and dismissing resets it.
                // VaultMenuItems receives menuOpen, showNewGroup and showEmptyTrash, the same
                // state objects the dialogs below read.
                DropdownMenu(
                    expanded = menuOpen.value,
                    onDismissRequest = { menuOpen.value = false },
                    containerColor = colors.menu,
                ) {
                    VaultMenuItems(
                        colors, sortOrder, inTrash, selectedGroup, nav, currentVault, context, app, toaster,
                        menuOpen, showNewGroup, showEmptyTrash,
                    )
                }
            }
        }

        Row(
            Modifier
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(colors.surface)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Glyph("\uef7a", size = 22.sp, color = colors.hint)
            Box(Modifier.weight(1f).padding(start = 8.dp)) {
                // The placeholder is drawn in the same Box beneath the field and only while the
                // text is empty.
                if (query.value.isEmpty()) {
                    Text(
                        stringResource(R.string.search_placeholder),
                        color = colors.hint,
                        maxLines = 1,
                        style = AppType.bodyLarge,
                    )
                }
                BasicTextField(
                    query.value,
                    { query.value = it },
                    Modifier.fillMaxWidth().testTag("vault.search"),
                    textStyle = AppType.bodyLarge.copy(color = colors.primary),
                    singleLine = true,
                    cursorBrush = SolidColor(colors.accent),
                )
            }
            // The clear button appears only when there is text, and it empties the query, which
            // also brings the placeholder back.
            if (query.value.isNotEmpty()) {
                GlyphButton(
                    "\ue888",
                    stringResource(R.string.action_clear),
                    { query.value = "" },
                    Modifier,
                    colors.hint,
                    true,
                    36.dp,
                    18.sp,
                )
            }
        }

        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            filterChips(vault, db, filter, selectedGroupId, colors)
        }

        // The banner shows whenever syncState is non-null, and tapping it calls nav.openSync.
        if (syncState != null) {
            Row(
                Modifier
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.accent.copy(alpha = if (colors.isDark) 0.16f else 0.08f))
                    .clickable { nav.openSync() }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Glyph("\ueb5a", size = 22.sp, color = colors.accent)
                Text(
                    stringResource(R.string.sync_banner),
                    Modifier.weight(1f),
                    color = colors.primary,
                    style = AppType.bodyMedium,
                )
                Text(
                    stringResource(R.string.action_show),
                    color = colors.accent,
                    style = AppType.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }

        // This Box takes the remaining height. The 96dp bottom padding keeps the last rows clear
        // of the add button, which is 56dp plus 16dp of padding, 72dp from the bottom edge.
        Box(Modifier.weight(1f)) {
            LazyColumn(
                Modifier.fillMaxSize().testTag("vault.list"),
                contentPadding = PaddingValues(bottom = 96.dp),
            ) {
                vaultListItems(
                    selectedGroup, groups, favoriteEntries, shown, filter, selectedGroupId, db, colors, vault,
                    actionGroup, now, nav, app, settings, scope, toaster, context, search, inTrash,
                )
            }
            // The add button is hidden inside the recycle bin. When it leaves composition, either
            // by entering the bin or by leaving this tab, the DisposableEffect dismisses any open
            // toast.
            if (!inTrash) {
                DisposableEffect(Unit) {
                    onDispose { toaster.dismiss() }
                }
                Box(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp)
                        .size(56.dp)
                        .shadow(8.dp, CircleShape, ambientColor = colors.accent, spotColor = colors.accent)
                        .clip(CircleShape)
                        .background(colors.accent)
                        .clickable { nav.openNewEntry(selectedGroup, filter.value) }
                        .clearAndSetSemantics { contentDescription = context.getString(R.string.action_add) }
                        .testTag("vault.add"),
                    contentAlignment = Alignment.Center,
                ) {
                    Glyph("\ue145", size = 28.sp, color = Color.White)
                }
            }
        }
    }

    // The new group's parent is the selected group only under the Groups filter. Otherwise null is
    // passed, and this also applies when no group is selected.
    if (showNewGroup.value) {
        TextInputDialog(
            stringResource(R.string.group_new_title),
            "",
            stringResource(R.string.action_create),
            { name: String ->
                scope.launch {
                    app.vaults.createGroup(if (filter.value == VaultFilter.Groups) selectedGroup else null, name)
                }
            },
            { showNewGroup.value = false },
            stringResource(R.string.group_name),
        )
    }

    val group = actionGroup.value
    if (group != null) {
        // Possible move targets: no recycle bin, not the group itself and none of its descendants.
        val targets = db.groups.filterTo(ArrayList()) { candidate ->
            !candidate.isRecycleBin && !candidate.isInRecycleBin && candidate.id != group.id &&
                candidate.path.take(group.path.size) != group.path
        }
        // The rename callback only sets renameGroup, which composes the rename dialog below.
        // onDismiss clears actionGroup, which removes this dialog.
        GroupActionsDialog(
            group,
            targets,
            vault.name,
            { renameGroup.value = group },
            { target -> moveGroup(scope, app, db, vault, context, toaster, group, target) },
            { deleteGroup(scope, app, context, toaster, colors, group) },
            { actionGroup.value = null },
        )
    }

    // The rename dialog is prefilled with the current name, and saving launches renameGroup in the
    // screen's scope.
    val renaming = renameGroup.value
    if (renaming != null) {
        TextInputDialog(
            stringResource(R.string.group_rename_title),
            renaming.name,
            stringResource(R.string.action_save),
            { name: String -> scope.launch { app.vaults.renameGroup(renaming, name) } },
            { renameGroup.value = null },
        )
    }

    // Confirming calls emptyTrash, and both buttons route their closing through showEmptyTrash.
    if (showEmptyTrash.value) {
        ConfirmDialog(
            stringResource(R.string.trash_empty_title),
            stringResource(R.string.trash_empty_message),
            stringResource(R.string.menu_empty_trash),
            { emptyTrash(scope, app, context, toaster, colors) },
            { showEmptyTrash.value = false },
            true,
        )
    }
}

/**
 * Draws one entry row. A blank title falls back to the untitled string. A sync glyph marks uuids
 * in vault.unsyncedIds, and a danger glyph marks entries whose expiry is at or before now, so an
 * exact match counts as expired. The subtitle line is left out when blank.
 */
@Composable
fun EntryRow(
    entry: Entry,
    now: Instant,
    vault: OpenVault,
    onOpen: () -> Unit,
    onCopyPassword: (() -> Unit)?,
) {
    val context = LocalContext.current
    val colors = LocalKmColors.current
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .heightIn(min = 64.dp)
            .padding(start = 20.dp, end = 8.dp)
            .testTag("entry." + entry.title),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EntryIcon(entry.title, icon = entryGlyph(entry.iconId), customIcon = entry.customIcon)
        Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val title = if (entry.title.isBlank()) context.getString(R.string.entry_untitled) else entry.title
                Text(
                    title,
                    Modifier.weight(1f, fill = false),
                    color = colors.text,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppType.titleMedium,
                )
                if (entry.uuid in vault.unsyncedIds) {
                    Glyph("\ueb5a", size = 15.sp, color = colors.primary)
                }
                val expires = entry.expires
                if (expires != null && expires <= now) {
                    Glyph("\uefd6", size = 15.sp, color = colors.danger, filled = true)
                }
            }
            val subtitle = entrySubtitle(context, entry)
            if (!subtitle.isBlank()) {
                Text(
                    subtitle,
                    Modifier.padding(top = 1.dp),
                    color = colors.textMuted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppType.bodySmall,
                )
            }
        }
        // The countdown and code are computed from the now passed in, so they refresh only as
        // often as the caller recomposes with a new time.
        val otp = entry.otp
        if (otp != null) {
            // Counter-based codes are not shown in the list.
            if (otp.type != OtpType.Hotp) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OtpCountdown(otpProgress(otp, now), otpPeriod(otp), null, 18)
                    // If generation fails the code becomes "", which formatCode returns unchanged,
                    // so the row shows an empty code instead of throwing.
                    val code = runCatching { otpCode(otp, now) }.getOrDefault("")
                    Text(
                        formatCode(code),
                        color = colors.primary,
                        style = AppType.labelMedium.copy(fontWeight = FontWeight.Medium, fontFamily = MonoFamily),
                    )
                }
            }
        }
        // The copy button needs both a callback and a non-empty password. Otherwise an 8dp spacer
        // keeps the right margin.
        if (onCopyPassword != null && entry.password.isNotEmpty()) {
            GlyphButton(
                "\ue14d",
                stringResource(R.string.action_copy_password),
                onCopyPassword,
                size = 44.dp,
                glyphSize = 20.sp,
            )
        } else {
            Spacer(Modifier.size(8.dp))
        }
    }
}

/**
 * Shows the actions for one group in a dialog with no confirm button, only cancel. The picking
 * flag is remembered here and handed to GroupActionsContent together with the move targets and
 * callbacks. onMove takes a nullable Group.
 */
@Composable
fun GroupActionsDialog(
    group: Group,
    targets: ArrayList<Group>,
    vaultName: String,
    onRename: () -> Unit,
    onMove: (Group?) -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalKmColors.current
    val picking = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { DialogCancelButton(onDismiss, colors) },
        title = { Text(group.name, color = colors.text) },
        text = { GroupActionsContent(onRename, onDismiss, colors, onDelete, targets, vaultName, onMove, picking) },
        containerColor = colors.menu,
    )
}

/**
 * Draws one group row. A tap calls onClick and a long press calls onLongClick. The recycle bin
 * gets its own glyph, muted and unfilled. The count is shown exactly as passed in.
 */
@Composable
fun GroupRow(group: Group, count: Int, onClick: () -> Unit, onLongClick: () -> Unit) {
    val colors = LocalKmColors.current
    val isTrash = group.isRecycleBin
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(onLongClick = onLongClick, onClick = onClick)
            .heightIn(min = 56.dp)
            .padding(start = 20.dp, end = 16.dp)
            .testTag("group." + group.name),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(colors.surface),
            contentAlignment = Alignment.Center,
        ) {
            Glyph(
                if (isTrash) "\ue92e" else "\ue2c7",
                size = 22.sp,
                color = if (isTrash) colors.textMuted else colors.primary,
                filled = !isTrash,
            )
        }
        Text(
            group.name,
            Modifier.weight(1f),
            color = colors.text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppType.titleMedium,
        )
        Text(count.toString(), color = colors.textMuted, style = AppType.labelMedium)
        Glyph("\ue5cc", size = 20.sp, color = colors.chevron)
    }
}

/**
 * Draws a muted section label with fixed padding.
 */
@Composable
fun SectionHeader(text: String) {
    Text(
        text,
        Modifier.padding(start = 20.dp, top = 12.dp, bottom = 4.dp),
        color = LocalKmColors.current.textMuted,
        style = AppType.labelLarge,
    )
}

/**
 * Draws a dropdown menu item. When checked, the icon turns primary and filled. The test tag is
 * applied only when given, and a null icon leaves the leading slot empty.
 */
@Composable
fun MenuItem(
    icon: String?,
    text: String,
    checked: Boolean = false,
    testTag: String? = null,
    onClick: () -> Unit,
) {
    val colors = LocalKmColors.current
    val modifier = if (testTag != null) Modifier.testTag(testTag) else Modifier
    DropdownMenuItem(
        text = { Text(text, color = colors.text) },
        onClick = onClick,
        modifier = modifier,
        leadingIcon = {
            if (icon != null) {
                Glyph(icon, color = if (checked) colors.primary else colors.textMuted, filled = checked)
            }
        },
    )
}

/**
 * Composes nothing while no vault is current, returning before any layout. Switching tabs removes
 * EntriesTab from composition, so its saved query, filter and selection are dropped, and
 * initialFilter applies again when returning.
 */
@Composable
fun MainScreen(nav: NavController, initialFilter: String) {
    val current by LocalContext.current.keeMacApp.vaults.current.collectAsState()
    var tab by rememberSaveable { mutableStateOf(ItemDescriptor.Entries) }
    val colors = LocalKmColors.current
    val vault = current ?: return
    Column(Modifier.fillMaxSize().background(colors.background)) {
        Box(Modifier.weight(1f)) {
            when (tab) {
                ItemDescriptor.Entries -> EntriesTab(vault, nav, initialFilter)
                ItemDescriptor.Generator -> GeneratorScreen()
                ItemDescriptor.Settings -> SettingsScreen(nav)
            }
        }
        BottomTabBar(tab) { tab = it }
    }
}

/**
 * Copies an entry's password after resolving placeholders against db.entries. An empty resolved
 * value copies nothing and shows no toast. The clipboard timeout is read from settings at call
 * time. Cleanup is scheduled in a launched coroutine, and the toast is shown immediately without
 * waiting for it.
 */
fun copyPassword(
    db: ShareActivity,
    app: RenlaNixApp,
    scope: CoroutineScope,
    toaster: DialogState,
    context: Context,
    settings: State<AppSettings>,
    entry: Entry,
) {
    // Placeholders in the password are resolved before copying.
    val value = PlaceholderResolver(db.entries).resolve(entry.password, entry, 0)
    if (value.isEmpty()) return
    app.vaults.clipboard.copy(
        entry.title,
        value,
        true,
        settings.value.clipboardSeconds,
    )
    scope.launch { app.scheduleCopyCleanup(entry) }
    toaster.showMessage(context.getString(R.string.toast_password_copied))
}

/**
 * For example, "123456" becomes "123 456" and "12345678" becomes "1234 5678", while "" or a
 * seven-digit code is returned as is.
 */
fun formatCode(code: String): String {
    // Six- and eight-digit codes are split in half; other lengths stay as they are.
    val mid = when (code.length) {
        6 -> 3
        8 -> 4
        else -> return code
    }
    return "${code.substring(0, mid)} ${code.substring(mid)}"
}
