/*
 * Builds the app's root composable. It creates the nav controller and snackbar state, starts three
 * coroutine effects, and hosts the scaffold. One effect follows the current vault opening or
 * closing, one handles an incoming uri, and one collects app events into snackbars using strings
 * resolved beforehand. The three effects and the scaffold content share one controller, so they
 * all act on the same back stack.
 */
package app.renlanix

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import core.requireApp
import events.ToastCollector
import lock.SessionEffects
import scaffold.ScaffoldContent
import app.theme.LocalKmColors
import tech.renlanix.android.R
import ui.SnackbarScaffold
import ui.SnackbarState
import vault.VaultEffects

// Routes beyond the database list, unlock and create screens.
val vaultRoutes: Set<String> = setOf(
    "vault", "entry/{id}", "edit?id={id}&group={group}",
    "history/{id}", "changes", "dbsettings", "masterkey", "import", "export", "merge",
)

@Composable
fun RenlaNixNavHost(uri: Uri?, onOpenedUriHandled: () -> Unit) {
    val app = requireApp(LocalContext.current)
    val navController = rememberNavController()
    val snackbarState = remember { SnackbarState() }
    val database = app.vaults.current.collectAsState()
    val toaster = LocalKmColors.current
    // isClosed is a LaunchedEffect key, so the session effect restarts only when a vault opens or
    // closes, not on every change of the vault value.
    val isClosed = database.value == null
    val sessionEffect = remember(database, navController, app) {
        SessionEffects(navController, app, database, null, 8)
    }
    LaunchedEffect(isClosed, sessionEffect)
    val uriEffect = remember(uri, navController, onOpenedUriHandled) {
        VaultEffects(uri, navController, onOpenedUriHandled, null, 2)
    }
    // Keyed on uri, so handling restarts only when a different uri arrives or the effect object is
    // rebuilt.
    LaunchedEffect(uri, uriEffect)
    // The strings are resolved during composition because stringResource is composable and cannot
    // be called from inside the collector's coroutine.
    val merged = stringResource(R.string.toast_merged)
    val show = stringResource(R.string.action_show)
    val restored = stringResource(R.string.toast_restored)
    val saveFailed = stringResource(R.string.toast_save_failed)
    val toastEffect = remember(app, merged, toaster, show, navController, restored, saveFailed) {
        ToastCollector(app, snackbarState, merged, toaster, show, restored, saveFailed, navController, null)
    }
    // The Unit key starts the collector once. It restarts only when toastEffect is rebuilt, which
    // happens when any of its remember keys changes.
    LaunchedEffect(Unit, toastEffect)
    SnackbarScaffold(
        snackbarState,
        0f,
        rememberComposableLambda(-1071492219, true, ScaffoldContent(4, navController, toaster)),
    )
}
