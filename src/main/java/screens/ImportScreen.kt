/*
 * Imports entries into the open vault from a picked file. Reading the file sets bytes and
 * fileName. A KeePass file waits for its password and is opened into a DatabaseSecretState. Any
 * other file is parsed as a CSV into an EncryptedSecretState, or its parse error is shown. The
 * chosen group, skipDuplicates, busy and secret then go to TransferAction, whose Import button
 * does the work.
 */
package screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.autofill.fields.UriBytesReader
import app.content.AppButton
import app.content.AppTextField
import app.content.GroupCard
import app.content.ListRow
import app.content.LocalToaster
import app.content.SectionHeader
import app.importer.ImportException
import app.importer.parseImport
import app.raldania.dispatch.KeePassDatabaseUtils
import app.renlanix.actions.DatabaseSecret
import app.renlanix.actions.DatabaseSecretState
import app.renlanix.actions.EncryptedSecretState
import app.renlanix.actions.MergeImportActions
import app.renlanix.actions.TransferAction
import app.theme.LocalKmColors
import app.theme.TextStyles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.renlanix.android.R
import util.keeMacApp

/**
 * Import into the open database: a CSV of another password manager (parseImport) or another KeePass
 * database (opened with its password), into the chosen group; the Import button is TransferAction
 * kind 1 (ImportDatabaseAction, ImportEntriesJob).
 */
@Composable
fun ImportScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val vault = app.vaults.current.collectAsState().value ?: return
    val colors = LocalKmColors.current
    val scope = rememberCoroutineScope()
    // Shown by MergeImportActions as the picked file's name.
    val fileName = remember { mutableStateOf<String?>(null) }
    val bytes = remember { mutableStateOf<ByteArray?>(null) }
    // Null means there is nothing ready to import yet.
    val secret = remember { mutableStateOf<DatabaseSecret?>(null) }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // Group ids are kept as strings. The vault root is the default target, and the rows below
    // compare against this string.
    val group = remember { mutableStateOf(vault.snapshot.rootId.toString()) }
    // Starts true and is passed only to TransferAction.
    val skipDuplicates = remember { mutableStateOf(true) }
    val busy = remember { mutableStateOf(false) }
    val wrongKey = stringResource(R.string.unlock_wrong_key)
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) scope.launch {
            val reader = UriBytesReader(context, uri)
            // If the read fails, the coroutine returns and the previous file's state is kept.
            val read = runCatching { reader.readBytes() }.getOrNull() ?: return@launch
            fileName.value = reader.source
            bytes.value = read
            // A new file discards any earlier parsed or opened content and any earlier error.
            secret.value = null
            error.value = null
            // A KeePass database waits for its password; any other file is read as an exported CSV.
            if (!KeePassDatabaseUtils.isKeePassFile(read)) {
                try {
                    // The bytes are decoded as UTF-8 before parsing.
                    secret.value = EncryptedSecretState(parseImport(read.toString(Charsets.UTF_8)))
                } catch (e: ImportException) {
                    error.value = e.message
                }
            }
        }
    }
    // Recomputed on each composition from the bytes, so the password form follows whatever file is
    // current.
    val isDatabase = bytes.value?.let { KeePassDatabaseUtils.isKeePassFile(it) } == true
    ScreenHost(onBack) {
        GroupCard { rememberComposableLambda(-1098017500, true, MergeImportActions(colors, pick, fileName, 1)).invoke(currentComposer, 0) }
        // The form disappears once secret is set, which happens after a successful open.
        if (isDatabase && secret.value == null) {
            AppTextField(password.value, { password.value = it }, Modifier.padding(top = 12.dp), stringResource(R.string.unlock_password), isPassword = true, testTag = "import.password")
            AppButton(stringResource(R.string.unlock_action), {
                val data = bytes.value
                val pass = password.value
                scope.launch {
                    // The database is opened off the main thread, on the Default dispatcher.
                    secret.value = withContext(Dispatchers.Default) {
                        runCatching {
                            // Data is non-null here, because the button only shows when isDatabase
                            // is true, which needs bytes.
                            DatabaseSecretState(KeePassDatabaseUtils.openDatabase(data!!, KeePassDatabaseUtils.createCredentials(pass, null)), 0)
                        }
                    }.onFailure { error.value = wrongKey }.getOrNull()
                }
            }, Modifier.padding(top = 12.dp).testTag("import.open"))
        }
        (secret.value as? EncryptedSecretState)?.secret?.let { parsed ->
            Text("${stringResource(R.string.import_format)}: ${parsed.format}", color = colors.textPrimary, style = TextStyles.body)
            // Only parsed CSV content has these counts; an opened database shows none of them.
            Text("${stringResource(R.string.import_entries)}: ${parsed.entries.size}", color = colors.textPrimary, style = TextStyles.body)
            parsed.skipped.forEach {
                // Each skipped line is listed in the danger colour with its line and reason.
                Text("${stringResource(R.string.import_skipped)}: ${it.line} (${it.reason})", color = colors.danger, style = TextStyles.body)
            }
        }
        error.value?.let { Text(it, Modifier.padding(top = 8.dp), color = colors.danger, style = TextStyles.body) }
        SectionHeader(stringResource(R.string.import_folders))
        GroupCard {
            // The recycle bin and everything inside it are never offered as targets.
            vault.snapshot.groups.filter { !it.isRecycleBin && !it.isInRecycleBin }.forEach {
                ListRow(
                    if (it.path.isEmpty()) vault.name else it.path.joinToString(" › "),
                    icon = "\ue2c7",
                    highlighted = group.value == it.id.toString(),
                    onClick = { group.value = it.id.toString() },
                )
            }
        }
        // The toaster must be provided, or the non-null assertion throws.
        val button = TransferAction(context, vault, onBack, LocalToaster.current!!, group, skipDuplicates, secret, busy, scope, app)
        rememberComposableLambda(-1098017600, true, button).invoke(currentComposer, 0)
    }
}
