/*
 * Exports the open vault to a document the user creates. The screen owns the format, the
 * include-trash flag, the typed password, the error and the exporting flag. TransferAction checks
 * the key and then launches the document picker. When a uri comes back, the flag is raised and
 * exportVault writes the file. Its success callback then runs ExportResultAction, which toasts and
 * calls onBack.
 */
package screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import app.content.LocalToaster
import app.renlanix.actions.ExportOptions
import app.renlanix.actions.ExportResultAction
import app.renlanix.actions.TransferAction
import app.renlanix.tasks2.exportVault
import app.theme.LocalKmColors
import export.ExportFormat
import kotlinx.coroutines.launch
import tech.renlanix.android.R
import util.keeMacApp

/**
 * Export of the open database: the format and its options (ExportOptions), then the Export button
 * (TransferAction kind 0), which asks for the master password or biometrics and for the document;
 * exportVault writes it and ExportResultAction shows the toast.
 */
@Composable
fun ExportScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    // With no open vault the screen draws nothing at all, not even the back bar.
    val vault = app.vaults.current.collectAsState().value ?: return
    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current!!
    // XML is the preselected format until ExportOptions changes it.
    val format = remember { mutableStateOf(ExportFormat.Xml) }
    val includeTrash = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val exporting = remember { mutableStateOf(false) }
    // A null uri means the picker was cancelled, and the exporting flag stays false.
    val document = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        if (uri != null) {
            // The flag is raised before the coroutine starts and handed to exportVault, which owns
            // it from then on.
            exporting.value = true
            scope.launch {
                exportVault(app, vault, format, includeTrash, context, uri, toaster, {
                    // The success result is fixed here, so this callback is the success path only.
                    scope.launch { ExportResultAction(Result.success(Unit), toaster, context, onBack, error)() }
                }, exporting)
            }
        }
    }
    // Read during composition, because stringResource is composable and the action needs the text
    // later, outside composition.
    val wrongKey = stringResource(R.string.unlock_wrong_key)
    ScreenHost(onBack) {
        ExportOptions(format, LocalKmColors.current, includeTrash, password, error)
        // The context must be a FragmentActivity, or this cast throws.
        val button = TransferAction(context, context as FragmentActivity, document, vault, wrongKey, password, format, error, scope, app)
        rememberComposableLambda(-1651934528, true, button).invoke(currentComposer, 0)
    }
}
