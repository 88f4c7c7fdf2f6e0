/*
 * Merges another database file into the open vault. Two pickers fill the shared state: the key
 * file (its uri and name) and the file to merge (its uri string). MergeFormContent shows and edits
 * this state together with the password. MergeContent's button reads it with the busy and error
 * flags, and calls onBack when it finishes.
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
import app.content.LocalToaster
import app.renlanix.actions.MergeContent
import app.renlanix.actions.MergeFormContent
import app.renlanix.storage.fileName
import app.renlanix.storage.persistOpenUriPermission
import app.theme.LocalKmColors
import tech.renlanix.android.R
import util.keeMacApp

/**
 * Merge another database file into the open one: the file and its key (MergeFormContent), then the
 * Merge button (MergeContent, MergeLaunchAction, RenlaNixTaskCoroutine), which toasts the count.
 */
@Composable
fun MergeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    // The vault is not used here; the screen only requires one to be open, or it draws nothing.
    app.vaults.current.collectAsState().value ?: return
    val scope = rememberCoroutineScope()
    val password = remember { mutableStateOf("") }
    val keyFileUri = remember { mutableStateOf<String?>(null) }
    val keyFileName = remember { mutableStateOf<String?>(null) }
    val mergeFile = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // The key file's permission is persisted so its uri string stays readable.
    val pickKeyFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            persistOpenUriPermission(context, uri)
            keyFileUri.value = uri.toString()
            keyFileName.value = fileName(context, uri)
        }
    }
    // Only the uri string of the file to merge is stored, and a cancelled pick keeps the previous
    // choice.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) mergeFile.value = uri.toString()
    }
    ScreenHost(onBack) {
        MergeFormContent(LocalKmColors.current, password, pickKeyFile, keyFileUri, keyFileName, pickFile, mergeFile, error)
        val button = MergeContent(
            context, onBack, LocalToaster.current!!, stringResource(R.string.unlock_wrong_key), keyFileUri, mergeFile, password, busy, error,
            scope, app,
        )
        // Runs the button content returned by MergeContent within the current composition.
        rememberComposableLambda(-1916245027, true, button).invoke(currentComposer, 0)
    }
}
