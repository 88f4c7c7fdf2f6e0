/*
 * Draws one row of a lazy group picker by sorting groups with EntrySortComparator(2) and taking
 * the row at index, so the list's item count must equal groups.size. A click calls onSelect and
 * then onDone. The selected group gets an accent-tinted icon and a check mark.
 */
package app.renlanix.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.theme.KmColors
import tech.renlanix.android.ui.components.ListRow
import app.vault.GroupNode
import java.util.UUID

/** Row at [index] of the sorted group list; the selected group is tinted and marked. */
class GroupListItem(
    val groups: ArrayList<GroupNode>,
    val rootLabel: String,
    val selectedId: UUID?,
    val theme: KmColors,
    val onSelect: (GroupNode) -> Unit,
    val onDone: () -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The sort runs again for every row, and index counts positions in the sorted order, not
        // in the order of groups.
        val group: GroupNode = groups.sortedWith(EntrySortComparator(2))[index]
        // An empty path means the root and shows rootLabel; a path of [Work, Mail] shows as "Work
        // › Mail".
        val label: String = if (group.path.isEmpty()) rootLabel else group.path.joinToString(" › ")
        val current: Boolean = group.id == selectedId
        val iconTint = if (current) theme.accent else theme.muted
        ListRow(
            label,
            icon = "\ue2c7",
            tint = iconTint,
            onClick = {
                onSelect(group)
                onDone()
            },
            trailing = {
                if (group.id == selectedId) {
                    Icon(Icons.Filled.Check, contentDescription = null, tint = theme.accent)
                }
            }
        )
    }
}
