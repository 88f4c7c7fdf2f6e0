package vault

import android.net.Uri
import androidx.navigation.NavController
import app.renlanix.tasks2.SettingsUpdateContinuation
import kotlinx.coroutines.CoroutineScope

/** The effect that opens a database handed in by another app: SettingsUpdateContinuation kind 2. */
@Suppress("UNCHECKED_CAST")
fun VaultEffects(uri: Uri?, navController: NavController, onHandled: () -> Unit, continuation: z7.c_2?, kind: Int) =
    SettingsUpdateContinuation(uri, navController, onHandled, continuation, kind) as suspend CoroutineScope.() -> Unit
