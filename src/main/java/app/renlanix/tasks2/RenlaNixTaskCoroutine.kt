/*
 * Merges another database file into the open vault, and exports the open vault as XML or CSV once
 * the user's credentials are confirmed. mergeImport reads an optional key file off the main
 * thread, calls importFile, and reports either a change count or an error through Compose state.
 * RenlaNixTaskCoroutine packages that call as a suspend function taking a CoroutineScope.
 * biometricUnlock checks a typed password or a biometric-stored one and then opens the file picker
 * with a suggested name. exportVault later writes the chosen format to the returned Uri.
 */
package app.renlanix.tasks2

import android.content.Context
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.net.toUri

import app.raldania.kotpass.database.encodeAsXml

import app.content.DialogState

import export.ExportFormat


import importer.ImportFields


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import androidx.fragment.app.FragmentActivity


import otp.OtpUriParser


import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

import app.vault.WrongPasswordException

import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private suspend fun mergeImport(
    context: Context,
    loading: MutableState<Boolean>,
    app: RenlaNixApp,
    keyFileUri: MutableState<String?>,
    databaseUri: MutableState<String>,
    password: MutableState<String>,
    dialog: DialogState,
    onDone: () -> Unit,
    error: MutableState<String?>,
    wrongPasswordMessage: String,
) {
    // The key file bytes are read on the IO dispatcher. They stay null when no key file was chosen
    // or its stream could not be opened.
    val keyFileValue = keyFileUri.value
    val keyFile = keyFileValue?.let {
        withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(it.toUri())?.use { stream -> stream.readBytes() }
        }
    }
    val dbUri = databaseUri.value.toUri()
    val pwd = password.value
    importFile(app.vaults, dbUri, pwd, keyFile)
        .onSuccess {
            loading.value = false
            // Sums every kind of change. For example, 2 added plus 1 moved gives 3, which fills
            // the toast_merged text; a total of 0 shows merge_nothing instead.
            val count = it.added.size + it.updated.size + it.deleted.size + it.moved.size
            DialogState.showToast(
                dialog,
                R.string.toast_merged.takeIf { count > 0 }
                    ?.let { context.getString(it, count) }
                    ?: context.getString(R.string.merge_nothing),
            )
            onDone()
        }.onFailure {
            loading.value = false
            // A wrong password shows the caller's localized message. Any other failure shows its
            // raw exception message, which may be null.
            error.value = when (it) {
                is WrongPasswordException -> wrongPasswordMessage
                else -> it.message
            }
        }
}

/** The merge of another database file into the open one, as MergeLaunchAction starts it. */
class RenlaNixTaskCoroutine(
    private val app: RenlaNixApp,
    private val keyFileUri: MutableState<String?>,
    private val context: Context,
    private val databaseUri: MutableState<String>,
    private val password: MutableState<String>,
    private val dialog: DialogState,
    private val onDone: () -> Any?,
    private val loading: MutableState<Boolean>,
    private val wrongPasswordMessage: String,
    private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call forwards the captured state to mergeImport. The
     * lambda drops whatever onDone returns.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        mergeImport(context, loading, app, keyFileUri, databaseUri, password, dialog, { onDone() }, error, wrongPasswordMessage)
}

// Quotes every field and joins them into one CSV line.
private fun csvLine(fields: List<String>): String =
    fields.joinToString(",") { "\"" + it.replace("\"", "\"\"") + "\"" }

/**
 * Builds the export text for the selected format and writes it to uri. If no text is produced,
 * nothing is written and no callback runs.
 */
internal suspend fun exportVault(
    app: RenlaNixApp,
    vault: OpenVault,
    format: MutableState<ExportFormat>,
    includeRecycled: State<Boolean>,
    context: Context,
    uri: Uri,
    dialog: DialogState,
    onDone: () -> Unit,
    exporting: MutableState<Boolean>,
) {
    val content =
        when (format.value) {
            // Is null when no database or editor is open.
            ExportFormat.Xml -> app.vaults.database?.editor?.database?.encodeAsXml()

            ExportFormat.Csv ->
                buildString {
                    append(csvLine(ImportFields.columns))
                    append('\n')
                    // Reads only the first emission of the favorites flow. Entries are matched
                    // against it by entry.id.toString().
                    val favorites = app.settings.favorites(vault.uri).first()
                    // Trashed entries are kept only when includeRecycled is set.
                    val entries = vault.snapshot.entries.filter { includeRecycled.value || !it.isTrashed }
                    for (entry in entries) {
                        // The vault name, if present, comes before the group path, giving a path
                        // such as "Vault/Work/Mail".
                        val path = (listOfNotNull(vault.name) + entry.groupPath).joinToString("/")
                        // An entry whose OTP URI cannot be built gets an empty field instead of
                        // stopping the export.
                        val otp = runCatching {
                            OtpUriParser.buildUri(entry.title, app.vaults.getEntryFields(entry.id))
                        }.getOrNull().orEmpty()
                        // Timestamps are truncated to whole seconds in ISO instant form, so
                        // fractional seconds never appear. A missing timestamp becomes an empty
                        // field.
                        val modified = entry.modifiedAt
                            ?.let { DateTimeFormatter.ISO_INSTANT.format(it.truncatedTo(ChronoUnit.SECONDS)) }
                            .orEmpty()
                        val created = entry.createdAt
                            ?.let { DateTimeFormatter.ISO_INSTANT.format(it.truncatedTo(ChronoUnit.SECONDS)) }
                            .orEmpty()
                        // The value order must match the ImportFields.columns header written
                        // above.
                        append(
                            csvLine(
                                listOf(
                                    path,
                                    entry.title,
                                    entry.username,
                                    entry.password,
                                    entry.url,
                                    entry.notes,
                                    otp,
                                    (entry.id.toString() in favorites).toString(),
                                    modified,
                                    created,
                                ),
                            ),
                        )
                        append('\n')
                    }
                }
        }
    if (content != null) {
        val result = runCatching {
            // Mode "wt" truncates any existing content. If the stream cannot be opened, nothing is
            // written, yet the result still counts as a success.
            context.contentResolver.openOutputStream(uri, "wt")?.use {
                it.write(content.toByteArray())
            }
        }
        // Clearing the flag and running the callbacks happen on the main dispatcher.
        withContext(Dispatchers.Main) {
            exporting.value = false
            result
                .onSuccess { onDone() }
                .onFailure { DialogState.showToast(dialog, it.message.orEmpty()) }
        }
    }
}

internal suspend fun biometricUnlock(
    app: RenlaNixApp,
    vault: OpenVault,
    activity: FragmentActivity,
    context: Context,
    launcher: ActivityResultLauncher<String>,
    wrongPasswordMessage: String,
    password: State<String>,
    format: MutableState<ExportFormat>,
    error: MutableState<String?>,
) {
    val vaultUri = vault.uri
    // The key file comes from the recent-database record whose uri matches this vault.
    val recent = app.settings.recentDatabases.first().firstOrNull { it.uri == vaultUri }
    val keyFile = recent?.keyFileUri?.let {
        withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(it.toUri())?.use { stream -> stream.readBytes() }
        }
    }
    // Without a typed password the stored credential is unlocked with biometrics.
    val authorized =
        if (password.value.isNotEmpty() || !app.biometrics.has(vaultUri)) {
            // Used when a password was typed, or when no biometric credential is stored for this
            // vault.
            app.vaults.database?.editor?.checkCredentials(password.value, keyFile) == true
        } else {
            val result = app.biometrics.authenticate(
                activity,
                vaultUri,
                context.getString(R.string.biometric_title),
                context.getString(R.string.export_biometric),
                context.getString(R.string.action_cancel),
            )
            // Both checks must pass: the biometric prompt must succeed, and the stored password it
            // returns must be accepted.
            result is BiometricSuccess &&
                app.vaults.database?.editor?.checkCredentials(result.password, keyFile) == true
        }
    // On success the picker gets a suggested name, such as "Vault.csv" for CSV and ".xml" for
    // everything else. When the password field was empty, a failure, such as a cancelled prompt,
    // sets no error.
    if (authorized) {
        launcher.launch(vault.name + "." + (if (format.value == ExportFormat.Csv) "csv" else "xml"))
    } else if (password.value.isNotEmpty()) {
        error.value = wrongPasswordMessage
    }
}
