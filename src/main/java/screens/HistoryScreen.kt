/*
 * Lists the revisions of one entry and lets the user revert to one of them. SwitchingContentLambda
 * draws the list and sets revert when a revision's Revert is tapped. The non-null value opens a
 * confirmation dialog, whose confirm runs CopyFieldAction with the entry id and that revision.
 * Dismissing the dialog clears the state.
 */
package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.autofill.fields.SwitchingContentLambda
import app.content.LocalToaster
import app.renlanix.actions.CopyFieldAction
import app.theme.LocalKmColors
import app.vault.EntryRevision
import components.ConfirmDialog
import tech.renlanix.android.R
import util.keeMacApp

/**
 * An entry's history (route `history/{id}`): its revisions with what changed after each
 * (SwitchingContentLambda kind 12); a revision's Revert asks first, then CopyFieldAction's revert puts it
 * back and the screen goes back to the entry.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun HistoryScreen(id: java.util.UUID, onBack: () -> Unit) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val vault = app.vaults.current.collectAsState().value ?: return
    // An unknown id, or no open vault, leaves the screen empty with no back bar.
    val entry = vault.snapshot.entries.firstOrNull { it.id == id } ?: return
    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current!!
    // Null means no confirmation is pending.
    val revert = remember { mutableStateOf<EntryRevision?>(null) }
    ScreenHost(onBack) {
        (rememberComposableLambda(-1795254547, true, SwitchingContentLambda(entry, LocalKmColors.current, revert, 12)) as @Composable () -> Unit)()
    }
    revert.value?.let { revision ->
        val label = stringResource(R.string.action_revert)
        // The same label serves as both the dialog title and the confirm button, with no body
        // text.
        ConfirmDialog(label, null, label, CopyFieldAction(scope, app, context, toaster, onBack, id, revision) as () -> Unit, { revert.value = null })
    }
}
