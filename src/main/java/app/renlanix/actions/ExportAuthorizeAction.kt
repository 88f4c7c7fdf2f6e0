/*
 * Turns the export button's click into a no-argument function that starts the authorization work
 * on the given coroutine scope. The password, chosen format, error cell, document launcher and
 * open vault all go unchanged to biometricUnlock inside the coroutine, so invoke returns without
 * waiting for it.
 */
package app.renlanix.actions

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.biometricUnlock
import export.ExportFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp

/**
 * The export button's click (TransferAction kind 0): the check the export asks for, the master
 * password or biometrics when none is typed, then the document picker for the exported file.
 */
class ExportAuthorizeAction(
    private val context: Context,
    private val activity: FragmentActivity,
    private val launcher: ActivityResultLauncher<String>,
    private val vault: OpenVault,
    private val wrongPasswordMessage: String,
    private val password: State<String>,
    private val format: MutableState<ExportFormat>,
    private val error: MutableState<String?>,
    private val scope: CoroutineScope,
    private val app: RenlaNixApp,
) : () -> Unit {
    override fun invoke() {
        // Every click launches a new coroutine, so two quick clicks start two independent runs.
        scope.launch { biometricUnlock(app, vault, activity, context, launcher, wrongPasswordMessage, password, format, error) }
    }
}
