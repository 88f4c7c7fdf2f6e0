/*
 * Changes the master key of the open vault. The user enters the current password, a new password
 * with its confirmation, and optionally a key file. The key file is either picked, or created
 * through a new document that WriteKeyfileAction fills and then records in keyFileUri and
 * keyFileName. ChangeMasterKeyAction reads all of this state and the busy flag when Save is
 * tapped.
 */
package screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.AppButton
import app.content.ButtonStyle
import app.content.LocalToaster
import app.renlanix.actions.ChangeMasterKeyAction
import app.renlanix.actions.KeyFormContent
import app.renlanix.actions.WriteKeyfileAction
import app.renlanix.storage.fileName
import app.renlanix.storage.persistOpenUriPermission
import app.theme.LocalKmColors
import kotlinx.coroutines.launch
import tech.renlanix.android.R
import util.keeMacApp

/**
 * The master key of the open database: the current password, the new one (or none) and a key file,
 * picked or written new (WriteKeyfileAction); Save runs ChangeMasterKeyAction.
 */
@Composable
fun MasterKeyScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val vault = app.vaults.current.collectAsState().value ?: return
    val scope = rememberCoroutineScope()
    val current = remember { mutableStateOf("") }
    val newKey = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val keyFileUri = remember { mutableStateOf<String?>(null) }
    val keyFileName = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val pickKeyFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // The read permission is persisted, so the stored uri string stays usable after this
            // screen is gone.
            persistOpenUriPermission(context, uri)
            keyFileUri.value = uri.toString()
            keyFileName.value = fileName(context, uri)
        }
    }
    // A cancelled save dialog gives a null uri, and nothing is written.
    val writeKeyFile = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri != null) scope.launch { WriteKeyfileAction(context, uri, keyFileUri, keyFileName)() }
    }
    val wrongKey = stringResource(R.string.unlock_wrong_key)
    val toaster = LocalToaster.current!!
    ScreenHost(onBack) {
        KeyFormContent(LocalKmColors.current, current, newKey, confirm, pickKeyFile, keyFileUri, keyFileName, error)
        // Suggests the vault's name with ".keyx", so a vault named Personal proposes
        // "Personal.keyx".
        AppButton(
            stringResource(R.string.create_generate_key_file),
            { writeKeyFile.launch(vault.name + ".keyx") },
            Modifier.testTag("masterkey.keyfile"),
            ButtonStyle.Secondary,
        )
        // Save needs a matching confirmation and either a new password or a key file. For example,
        // "abc" with "abc" enables it, and empty fields with a key file enable it too. Empty
        // fields with no key file, or "abc" with "abd", keep it disabled, and so does a running
        // save.
        AppButton(
            stringResource(R.string.action_save),
            ChangeMasterKeyAction(
                scope, busy, error, app, wrongKey, vault, toaster, context, onBack, current, keyFileUri, newKey, keyFileName,
            ),
            Modifier.padding(vertical = 16.dp).testTag("masterkey.save"),
            enabled = !busy.value && newKey.value == confirm.value && (newKey.value.isNotEmpty() || keyFileUri.value != null),
        )
    }
}
