/*
 * Imports entries into an open vault and reports the result. The target UUID, a count holder and a
 * holder for a set of entry UUIDs go into an OtpRowAction, which is passed to the session's update
 * under the ImportEntries history kind. The holders are read only after update returns. Each UUID
 * left in the set is marked as a favourite, and a true result shows a toast with the count and
 * then runs onImported.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import app.content.DialogState as MessageHost
import app.content.ToastMessage
import app.vault.HistoryEntry
import app.renlanix.tasks2.OpenVault
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

suspend fun ImportEntriesJob(
    app: RenlaNixApp,
    context: Context,
    messageHost: MessageHost,
    onImported: () -> Unit,
    targetUuid: MutableState<String>,
    secret: DatabaseSecret,
    vault: OpenVault,
    importState: MutableState<Boolean>,
    isImporting: MutableState<Boolean>,
) {
    // UUID.fromString throws on a malformed string before any state is touched, so isImporting
    // then keeps its value.
    val otpUriText = UUID.fromString(targetUuid.value)
    val total = Ref.IntRef()
    val entriesHolder = Ref.ObjectRef<Iterable<UUID>>()
    // The set starts empty, so the favourites loop does nothing unless the action stores a set
    // here.
    entriesHolder.element = emptySet()
    val session = app.vaults
    val openExtraKey = HistoryEntry.ImportEntries
    val opExtraKey = OtpRowAction(
        secret,
        otpUriText,
        total,
        entriesHolder,
        vault,
        importState
    )
    val repository = session.update(openExtraKey, opExtraKey)
    // The imported entries the source marks as favourites become favourites here.
    for (uuid in entriesHolder.element) {
        val settings = app.settings
        val uuidString = vault.uri
        val uuid2 = uuid.toString()
        settings.setFavorite(uuidString, uuid2, true)
    }
    // This is cleared whatever update returned. Only an exception thrown earlier skips it.
    isImporting.value = false
    if (repository) {
        messageHost.show(
            ToastMessage(
                context.getString(tech.renlanix.android.R.string.toast_imported, total.element),
                "\uf090"
            )
        )
        onImported()
    }
}

/** ImportEntriesJob as ImportDatabaseAction launches it. */
class ImportDatabaseTask(
    private val app: RenlaNixApp,
    private val context: Context,
    private val messageHost: MessageHost,
    private val onImported: () -> Any?,
    private val targetUuid: MutableState<String>,
    private val secret: DatabaseSecret,
    private val vault: OpenVault,
    private val importState: MutableState<Boolean>,
    private val isImporting: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The callback is wrapped so its Any? result is dropped to fit the Unit callback the job
     * expects.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        ImportEntriesJob(app, context, messageHost, { onImported() }, targetUuid, secret, vault, importState, isImporting)
}
