package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.layout.placeInBox
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import groups.find
import app.importer.isDuplicate
import app.raldania.dispatch.DatabaseEditor
import app.renlanix.snackbars.DismissibleSnackbars
import app.renlanix.tasks2.OpenVault
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.database.modifiers.modifyGroup
import app.theme.KmColors
import app.vault.EntryForm
import app.vault.EntryType
import app.renlanix.actions.GroupListItem
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import java.time.Instant
import java.util.UUID

// Callback shared by several screens; [kind] selects which one runs
internal class VaultActionLambda(
    private val kind: Int,
    private var state: Any? = null,
    private var extra: Any? = null,
    private var context: Any? = null,
    private var callback: Any? = null,
    private var value: Any? = null,
    private var groups: Any? = null,
) : (Any?) -> Unit {
    /**
     * Each kind casts the captured fields to its own types, so the constructor arguments must
     * match the slot layout that kind expects.
     */
    override operator fun invoke(args: Any?) {
        when (kind) {
            0 -> {
                val scope = groups as CoroutineScope
                val app = callback as RenlaNixApp
                val vault = extra as OpenVault
                val snackbars = state as DismissibleSnackbars
                val ctx = context as Context
                // A null old parent is passed on as is to moveEntryToGroup.
                val oldParent = value as UUID?
                val newParentId = args as UUID
                scope.launch {
                    moveEntryToGroup(app, vault, newParentId, ctx, snackbars, oldParent)
                }
            }
            1 -> {
                val groupNodes = groups as ArrayList<GroupNode>
                val query = callback as String
                val selectedGroupId = value as UUID?
                val colors = extra as KmColors
                val onSelect = context as (Any?) -> Unit
                val onDismiss = state as () -> Unit
                val listScope = args as LazyListScope
                // Only the size of the sorted copy is used; GroupListItem receives the unsorted
                // list and the index refers to that list.
                listScope.items(groupNodes.sortedWith(EntrySortComparator(1)).size) { index ->
                    GroupListItem(groupNodes, query, selectedGroupId, colors, onSelect, onDismiss, index)
                }
            }
            2 -> {
                val ctx = context as Context
                val app = callback as RenlaNixApp
                val scope = groups as CoroutineScope
                val snackbars = state as DismissibleSnackbars
                val favoriteIds = extra as MutableState<Set<UUID>>
                val entry = value as VaultEntry
                val params = args as String
                // Copies the entry's OTP value, labelled with the OTP field name.
                EntryLabels.copyFieldValue(
                    app = app,
                    scope = scope,
                    snackbars = snackbars,
                    context = ctx,
                    favoriteIds = favoriteIds,
                    entry = entry,
                    labelType = ctx.getString(R.string.field_otp),
                    params = params,
                    isOtp = true,
                )
            }
            3 -> {
                val ctx = context as Context
                val scope = groups as CoroutineScope
                val pendingUri = callback as MutableState<Any?>
                val pendingPassword = extra as MutableState<Any?>
                val pendingKeyFile = state as String
                val reopen = value as MutableState<Boolean>
                // A null pick, such as a cancelled picker, returns before any state changes.
                val uri = args as Uri? ?:
                    return
                pendingUri.value = c0.c_2.q(ctx, uri)
                // Cleared before the background processing starts, so a password from an earlier
                // pick is not reused for this file.
                pendingPassword.value = null
                scope.launch {
                    processPickedUri(pendingKeyFile, ctx, uri, reopen, pendingPassword)
                }
            }
            4 -> {
                val editor = args as DatabaseEditor
                val parentId = value as UUID?
                val importedCount = callback as Ref.IntRef
                val favoriteIds = context as Ref.ObjectRef<List<UUID>>
                val vault = extra as OpenVault
                val mergeDuplicates = state as MutableState<Boolean>

                when (val result = groups as OpenVaultSource) {
                    is ImportSuccess -> {
                        // With merging on, entries matching an existing vault entry are dropped;
                        // with it off, every entry is imported.
                        val entries = result.data.entries.filter { imported ->
                            !mergeDuplicates.value || !isDuplicate(imported, vault.content.entries)
                        }
                        // Both import branches require a target group; a null parentId throws
                        // here.
                        val targetId = parentId!!
                        // One timestamp is shared by every group and entry created in this import.
                        val now = Instant.now()
                        val createdEntries = entries.map { imported ->
                            // Each entry resolves its group path starting from the target group
                            var parentForAdd = targetId
                            // Blank segments are skipped, so a path like "a//b" or "" does not
                            // create unnamed groups.
                            imported.groupPath
                                .filterNot { it.isBlank() }
                                .forEach { segment ->
                                    val existing = editor.rootGroup.find(parentForAdd)
                                        ?.groups
                                        ?.find { group -> group.name == segment }

                                    // Reuses a child group with the same name under the current
                                    // parent, so entries sharing a path end up in one group
                                    // instead of duplicates.
                                    parentForAdd = existing?.uuid ?: editor.addGroup(
                                        name = segment,
                                        parentUuid = parentForAdd,
                                        editedAt = now,
                                    )
                                }

                            val entry = EntryForm(
                                parentGroupId = parentForAdd,
                                type = if (imported.isSecureNote) EntryType.Note else EntryType.Login,
                                title = imported.title,
                                username = imported.username,
                                password = imported.password,
                                url = imported.url,
                                notes = imported.notes,
                                tags = imported.tags,
                                customFields = imported.customFields,
                                otpUri = imported.otpUri,
                            )

                            // If adding with the OTP URI fails, the entry is added again without
                            // it, so the rest of the entry is still imported.
                            val entryId = runCatching {
                                editor.addEntry(entry = entry, editedAt = now)
                            }.getOrElse {
                                editor.addEntry(entry = entry.copy(otpUri = null), editedAt = now)
                            }

                            entryId to imported.favorite
                        }

                        // Counts entries after duplicate filtering, not the total in the source.
                        importedCount.element = createdEntries.size

                        // Only ids of entries flagged as favourite in the source are collected.
                        favoriteIds.element = createdEntries
                            .filter { (_, favorite) -> favorite }
                            .map { (id, _) -> id }
                    }
                    is ImportFailure -> {
                        val entria = result.database
                        val targetId = parentId!!
                        val rootId = DatabaseEditor.NIL_UUID
                        val rootTime = Instant.now()
                        val ids = mutableSetOf<UUID>()
                        // Collecting the ids already in the target first lets the import functions
                        // tell clashing UUIDs apart from new ones.
                        DatabaseEditor.collectUuids(ids, editor.rootGroup)
                        val binaries = entria.binaries
                        val counter = Ref.IntRef()
                        val rootGroup = entria.content.group

                        // The source recycle bin is left out; its entries are not imported.
                        val importedGroups = rootGroup.groups
                            .filter { it.uuid != entria.content.meta.recycleBinUuid }
                            .map { group ->
                                DatabaseEditor.importGroup(ids, counter, binaries, editor, entria, group)
                            }
                        val importedEntries = rootGroup.entries.map { entry ->
                            DatabaseEditor.importEntry(counter, binaries, editor, ids, entry)
                        }

                        // All imported groups and entries are attached under the target group in a
                        // single database replacement.
                        editor.replaceDatabase { database ->
                            database.modifyGroup(targetId) {
                                copy(groups = groups + importedGroups, entries = entries + importedEntries)
                            }
                        }
                        // Set from the counter incremented inside the import functions, not from
                        // the list sizes.
                        importedCount.element = counter.element
                    }
                }
            }
            5 -> {
                val scope = groups as CoroutineScope
                val name = callback as String
                val ctx = context as Context
                val onResult = extra as (Any?) -> Unit
                val text = state as String
                val openVault = value as MutableState<Uri?>
                // A cancelled selection returns without launching anything.
                val uri = args as Uri? ?:
                    return
                scope.launch {
                    processSelectedUri(name, ctx, uri, onResult, text, openVault)
                }
            }
            else -> {
                // Places every child of a box layout
                val placementScope = args as Placeable.PlacementScope
                val placeables = groups as Array<Placeable?>
                val measurables = callback as List<Measurable>
                val measureScope = extra as MeasureScope
                val boxWidth = context as Ref.IntRef
                val boxHeight = state as Ref.IntRef
                val measurePolicy = value as BoxMeasurePolicy
                var index = 0
                // Placeables and measurables are paired by position, so both must hold the same
                // children in the same order; a null placeable throws at the cast.
                placeables.forEach { placeable ->
                    placementScope.placeInBox(
                        placeable as Placeable,
                        measurables[index],
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        measurePolicy.alignment,
                    )
                    index++
                }
            }
        }
    }
}
