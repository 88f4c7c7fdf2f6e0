/*
 * Fills a LazyListScope with the entry list in a fixed order: an optional header for the current
 * group, the group rows, an optional first entry section framed by EntryLabels header and footer,
 * the remaining entries, and an empty-state item. groupsMode is read on each invoke, so a mode
 * change takes effect the next time the list is built. The second entry section is filtered
 * against a set built from sortedGroups before it is added.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import o1.o
import app.autofill.fields.ItemContentType
import app.autofill.fields.ItemKey
import app.content.DialogState
import androidx.navigation.NavHostController as EntryActions
import app.renlanix.tasks2.ItemType
import app.renlanix.tasks2.OpenVault
import app.lists.ItemKeySelector
import app.search.SearchQuery
import app.theme.KmColors
import app.vault.DatabaseSnapshot
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import java.time.Instant
import java.util.ArrayList

/**
 * Holds only vals and mutates nothing, so each invoke rebuilds every row from the constructor
 * values.
 */
internal class EntryListContent2(
    private val group: GroupNode?, // Текущая группа карточки
    private val groups: ArrayList<GroupNode>,
    private val sortedGroups: List<VaultEntry>,
    private val nestedGroups: List<VaultEntry>,
    private val groupsMode: m2.MutableState<Any?>,
    private val currentFilter: m2.MutableState<Any?>,
    private val database: DatabaseSnapshot,
    private val colors: KmColors,
    private val entryCreateAction: OpenVault,
    private val vault: m2.MutableState<Any?>,
    private val modified: Instant,
    private val entryActions: EntryActions,
    private val app: RenlaNixApp,
    private val colorsScope: m2.State<Any?>,
    private val settings: CoroutineScope,
    private val currentContext: DialogState,
    private val context: Context,
    private val pinnedGroups: SearchQuery,
    private val empty: Boolean,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListBuilder: LazyListScope) {
        val lazyBuilder = lazyListBuilder
        // The cast throws when groupsMode holds null or anything but a FilterMode.
        val filterMode = groupsMode.value as FilterMode
        if (filterMode == FilterMode.Groups) {
            val selectedGroup = group
            // The group header needs both Groups mode and a non-null group; either one alone adds
            // nothing.
            if (selectedGroup != null) {
                o1.i_2.n(
                    lazyBuilder,
                    u2.d_2(
                        313175,
                        ExportContentItem(
                            selectedGroup,
                            currentFilter,
                            database,
                            colors,
                            entryCreateAction
                        ),
                        true
                    )
                )
            }
        }
        // Runs even when groups is empty, with a count of zero; the count and the key, type and
        // content objects all take the same groups list.
        lazyBuilder.o(
            groups.size,
            ItemKey(
                2,
                ItemKeySelector(29),
                groups
            ),
            (
                    ItemType(
                        1,
                        groups
                    )
                    ),
            u2.d_2(
                802480018,
                GroupListContent(
                    groups,
                    database,
                    currentFilter,
                    vault,
                    0
                ),
                true
            )
        )
        // The header, rows and footer of this section are added together or not at all.
        if (sortedGroups.isNotEmpty()) {
            o1.i_2.n(lazyBuilder, EntryLabels.sectionHeader)
            val count = sortedGroups.size // Количество элементов
            val list = sortedGroups
            lazyBuilder.o(
                count,
                ItemKey(
                    3,
                    LambdaDispatcher(
                        0
                    ),
                    list
                ),
                (
                        ItemType(
                            2,
                            list
                        )
                        ),
                u2.d_2(
                    802480018,
                    EntryListContent3(
                        list, modified, entryCreateAction, entryActions, database,
                        app, colorsScope, settings, currentContext, context, 1
                    ),
                    true
                )
            )
            o1.i_2.n(lazyBuilder, EntryLabels.sectionFooter)
        }
        // Записи из первого раздела во втором не повторяются
        val items = if (sortedGroups.isEmpty()) nestedGroups else {
            // Built only here, where sortedGroups is known to be non-empty.
            val excluded = w7.q_2.F(w7.l_2.k0(sortedGroups))
            // filter keeps the order of nestedGroups and drops each entry found in excluded; for
            // example, if excluded holds b, [a, b, c] becomes [a, c]. Only the branch above hands
            // over nestedGroups itself rather than a copy.
            if (excluded.isEmpty()) nestedGroups.toList() else nestedGroups.filter { it !in excluded }
        }
        // Added even when items is empty; EntryListContent3 gets 0 as its last argument here and 1
        // in the first section.
        lazyBuilder.o(
            items.size,
            ItemKey(
                1,
                LambdaDispatcher(
                    1
                ),
                items
            ),
            ItemContentType(
                1,
                items
            ),
            u2.d_2(
                802480018,
                EntryListContent3(
                    items,
                    modified,
                    entryCreateAction,
                    entryActions,
                    database,
                    app,
                    colorsScope,
                    settings,
                    currentContext,
                    context,
                    0
                ),
                true
            )
        )
        // Tests nestedGroups, not items, so if every nested entry is filtered out the empty item
        // stays hidden, since sortedGroups is then non-empty and its section shows.
        if (nestedGroups.isEmpty() && groups.isEmpty()) {
            o1.i_2.n(
                lazyBuilder,
                u2.d_2(
                    1713521103,
                    EmptyStateItem(
                        pinnedGroups,
                        empty
                    ),
                    true
                )
            )
        }
    }
}
