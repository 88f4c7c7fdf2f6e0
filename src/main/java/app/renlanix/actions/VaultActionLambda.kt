package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.content.DialogState
import app.content.DialogState as DismissibleSnackbars
import app.renlanix.action.ActionCoroutine
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.renlanix.actions.GroupListItem
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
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
                val snackbars = state as DialogState
                val ctx = context as Context
                // The entry to move (value) and the group picked (args) go to the move coroutine, ActionCoroutine kind 4.
                val oldParent = value as UUID?
                val newParentId = args as UUID
                scope.launch {
                    ActionCoroutine(app, vault, newParentId, ctx, snackbars, oldParent, 4)(this)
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
                // Only the size of the sorted copy is used; GroupListItem sorts the list itself, so
                // the index refers to the sorted order.
                // The row is called from the item's lambda: a class that implements a composable function
                // type gets no bridge for the item content's call.
                listScope.items(groupNodes.sortedWith(EntrySortComparator(1)).size) {
                    GroupListItem(groupNodes, query, selectedGroupId, colors, onSelect, onDismiss)(this, it) }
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
            // Kinds 3 and 5 (picked key file or database, picked document) and the last
            // (foundation's box placement) stand in VaultActionLambdaRest.kt.
        }
    }
}
