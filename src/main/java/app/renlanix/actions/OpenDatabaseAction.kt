package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.autofill.fields.UriBytesReader
import app.renlanix.storage.uriDisplayName
import app.renlanix.tasks2.RecentDatabase
import app.raldania.dispatch.DatabaseEditor
import tech.renlanix.android.RenlaNixApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Opens the database at uri and, on success, adds it to the recent databases.
internal class OpenDatabaseAction(
    private val app: RenlaNixApp,
    private val uri: Uri,
    private val filePathState: MutableState<String?>,
    private val context: Context,
    private val passwordState: MutableState<String>,
    private val keyfileState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val hashState: MutableState<String>,
    private val dbNameState: MutableState<String?>,
    private val onDone: () -> Unit,
    private val keyfileHashState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) {
    /**
     * Reads the file on the IO dispatcher, builds the editor on Default, then opens it; the
     * dispatcher switches keep this suspend call off the caller's thread.
     */
    suspend operator fun invoke() {
        val path = filePathState.value
        // When filePathState is null, dbBytes stays null and is handed to DatabaseEditor
        // unchanged.
        val dbBytes = path?.let {
            withContext(Dispatchers.IO) {
                UriBytesReader(context, it)()
            }
        }
        val io = withContext(Dispatchers.Default) {
            DatabaseEditor(
                dbBytes = dbBytes,
                context = context,
                passwordInput = passwordState,
                keyfileInput = keyfileState,
                nameInput = nameState,
                hashInput = hashState,
                dbNameInput = dbNameState,
            )
        }
        // The repository keys the open database by the uri string; the same string is stored as
        // the recent entry's uri.
        app.databaseRepository().open(uri.toString(), io)
            .onSuccess {
                app.settings.addRecent(
                    RecentDatabase(
                        uri = uri.toString(),
                        name = nameState.value.trim(),
                        dbName = uriDisplayName(uri),
                        openedAt = System.currentTimeMillis(),
                        contentHash = filePathState.value,
                        keyfileHash = keyfileHashState.value,
                    ),
                )
                // Loading is cleared before onDone so the flag is already reset when the caller
                // moves on.
                loadingState.value = false
                onDone()
            }
            .onFailure { error ->
                loadingState.value = false
                // Shows the failure's message; a throwable with no message leaves errorState null.
                errorState.value = error.message
            }
    }
}
