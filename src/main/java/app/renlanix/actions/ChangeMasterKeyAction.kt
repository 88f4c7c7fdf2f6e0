/*
 * Starts a master-key change when invoked as a no-argument function. It first updates two pieces
 * of UI state synchronously, then launches a ChangeMasterKeyCoroutine in the given scope and
 * passes it every collaborator. Because the state changes come before the launch, the UI sees
 * applied set and recommended cleared before any coroutine work begins.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import app.renlanix.tasks2.OpenVault
import app.content.DialogState as Toaster

class ChangeMasterKeyAction(
    private val scope: CoroutineScope,
    private val applied: MutableState<Boolean>,
    private val recommended: MutableState<String?>,
    private val application: RenlaNixApp,
    private val completion: String,
    private val current: OpenVault,
    private val onToast: Toaster,
    private val context: Context,
    private val newKey: () -> Unit,
    private val accentColor: MutableState<String>,
    private val password: MutableState<String?>,
    private val primary: MutableState<String>,
    private val secondary: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        applied.value = true
        recommended.value = null
        // The coroutine gets the same applied and recommended states, so it can change them again
        // later. Its argument order differs from this constructor's.
        scope.launch {
            ChangeMasterKeyCoroutine(
                application, completion, current, onToast, context,
                newKey, accentColor, applied, recommended, password, primary, secondary
            ).run()
        }
    }
}
