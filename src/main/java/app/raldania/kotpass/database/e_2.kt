package app.raldania.kotpass.database

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.LazyItemScope
import app.content.ListRow
import app.renlanix.actions.GroupListContent
import app.vault.GroupNode

/**
 * The move targets of a group's action sheet: the database's root (named [vaultName]), then a row per
 * group (GroupListContent kind 1); a pick moves the group there ([onMove]) and closes the sheet.
 */
@Suppress("UNCHECKED_CAST")
fun e_2(targets: ArrayList<*>, vaultName: String, onMove: (Any?) -> Any?, onDismiss: () -> Any?): (Any?) -> Any? = { scope ->
    val list = scope as LazyListScope
    val groups = targets as ArrayList<GroupNode>
    list.item { ListRow(vaultName, icon = "\ue2c7", onClick = { onMove(null); onDismiss() }) }
    val pick = { id: Any? -> onMove(groups.first { it.id == id }) }
    val row = GroupListContent(groups, vaultName, pick, onDismiss, 1)
    list.items(groups.size) { row.invoke(this, it, currentComposer, 0) }
}
