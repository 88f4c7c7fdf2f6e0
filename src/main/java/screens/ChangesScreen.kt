package screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.ChangesActions
import app.content.GroupCard
import app.merge.ChangedItem
import app.merge.MergeItem
import app.raldania.kotpass.models.Entry
import app.renlanix.actions.ListColumnContent
import app.theme.LocalKmColors
import app.theme.TextStyles
import tech.renlanix.android.R
import util.keeMacApp

/**
 * The changes of the database file made elsewhere that wait in the sync state: what they add, update and
 * delete, each in the list (ListColumnContent kind 1), then Merge or Not now (ChangesActions).
 */
@Composable
fun ChangesScreen(onBack: () -> Unit) {
    val app = keeMacApp(LocalContext.current)
    val colors = LocalKmColors.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    app.vaults.syncState.collectAsState().value ?: return ScreenHost(onBack) {}
    val summary = app.vaults.pendingChanges ?: return ScreenHost(onBack) {}
    ScreenHost(onBack) {
        Text(stringResource(R.string.changes_file_changed), color = colors.textPrimary, style = TextStyles.label)
        Text(stringResource(R.string.changes_explanation), Modifier.padding(top = 4.dp), color = colors.textSecondary, style = TextStyles.body)
        Row(Modifier.padding(vertical = 16.dp)) {
            listOf(
                "+${summary.added.size}" to R.string.changes_added,
                "${summary.moved.size + summary.updated.size}" to R.string.changes_updated,
                "${summary.deleted.size}" to R.string.changes_deleted,
            ).forEach { (count, label) ->
                Text("$count ${stringResource(label)}", Modifier.weight(1f), color = colors.textPrimary, style = TextStyles.body)
            }
        }
        // Tags: 0 added, 1 updated or moved, 2 deleted.
        val changes = summary.added.map { it.changed() to 0 } + summary.updated.map { it.changed() to 1 } +
            summary.moved.map { it.changed() to 1 } + summary.deleted.map { it.changed() to 2 }
        if (changes.isNotEmpty()) GroupCard {
            rememberComposableLambda(935997326, true, ListColumnContent(1, ArrayList(changes))).invoke(currentComposer, 0)
        }
        ChangesActions(scope, app, onBack, busy)()
    }
}

private fun Entry.changed() = ChangedItem(uuid, fields["Title"]?.content.orEmpty(), emptyList(), false, emptyList(), null, false)

private fun MergeItem.changed() = ChangedItem(uuid, title, locations.orEmpty(), group != null, emptyList(), null, false)
