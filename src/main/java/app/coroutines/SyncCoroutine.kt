/*
 * Runs one save job on the open database as a suspend lambda, choosing the job by kind and reading
 * its inputs from the untyped constructor slots. Both jobs go through app.vaults.update, and its
 * Boolean result decides the follow-up: kind 2 calls its done callback, and kind 8 navigates to
 * the copy. Each slot must hold the type its kind casts it to, or invoke fails with a
 * ClassCastException. A kind other than 2 or 8 does nothing.
 */
package app.coroutines

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import app.autofill.fields.ParsedFields
import app.raldania.dispatch.EntryReplacer
import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import app.vault.EntryForm
import app.vault.HistoryEntry
import app.vault.VaultEntry
import groups.findEntry
import groups.modifyGroup
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import urls.EntryUrls
import java.time.Instant
import java.util.UUID
import kotlin.coroutines.Continuation

/**
 * A save job on the open database; [kind] picks it. Kind 2 stores the login that autofill captured
 * into the chosen entry, or into a new entry named after the site or app when there is none. Kind 8
 * (the entry menu's Duplicate) puts a copy of the entry [second] beside it, with an id and times of
 * its own and no history, and opens the copy.
 */
class SyncCoroutine(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Leaves fifth null, so it suits only kinds that never read fifth, such as kind 8, which reads
     * first, second and fourth.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, continuation: Continuation<*>?, kind: Int) :
        this(first, second, third, fourth, null, continuation, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            2 -> {
                val app = first as RenlaNixApp
                val entry = second as VaultEntry?
                val onDone = third as () -> Any?
                val fields = fourth as ParsedFields
                val busy = fifth as MutableState<Boolean>
                // busy stays true for the whole time update runs and is reset before onDone can be
                // called.
                busy.value = true
                val saved = app.vaults.update(null) { editor ->
                    if (entry == null) {
                        val url = fields.webDomain?.let { "https://$it" } ?: (EntryUrls.APP_SCHEME + fields.packageName)
                        editor.addEntry(EntryForm(title = fields.webDomain ?: fields.packageName, username = fields.usernameValue.orEmpty(),
                            password = fields.passwordValue.orEmpty(), url = url), Instant.now())
                    } else {
                        editor.editDatabase { root ->
                            val (group, stored) = root.findEntry(entry.id) ?: return@editDatabase root
                            // Password is always replaced, with an empty encrypted value when none
                            // was captured. UserName is overwritten only when a username was
                            // captured; otherwise the stored one stays.
                            var values = stored.fields + ("Password" to EntryValue.Encrypted(EncryptedValue.fromString(fields.passwordValue.orEmpty())))
                            fields.usernameValue?.let { values += "UserName" to EntryValue.Plain(it) }
                            root.modifyGroup(group.uuid, EntryReplacer(entry.id, stored.copy(fields = values), 1))
                        }
                    }
                }
                busy.value = false
                if (saved) onDone()
            }
            8 -> {
                val app = first as RenlaNixApp
                val id = second as UUID
                // The id is drawn before update, so the route opened afterwards names the same
                // entry the editor inserted.
                val copyId = UUID.randomUUID()
                val copied = app.vaults.update(HistoryEntry.NewEntry) { editor ->
                    editor.editDatabase { root ->
                        val (group, stored) = root.findEntry(id) ?: return@editDatabase root
                        // Only uuid, times and history change; fields and every other property are
                        // carried over from the original.
                        val copy = stored.copy(uuid = copyId, times = TimeData.create(Instant.now()), history = emptyList())
                        // The copy is appended at the end of its original's group.
                        root.modifyGroup(group.uuid) { (it as Group).copy(entries = it.entries + copy) }
                    }
                }
                if (copied) (fourth as NavHostController).navigate("entry/$copyId")
            }
        }
    }
}
