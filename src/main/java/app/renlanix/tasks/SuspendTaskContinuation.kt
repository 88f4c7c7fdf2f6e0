package app.renlanix.tasks

import android.content.Context
import app.content.DialogState
import app.content.ToastMessage
import app.raldania.dispatch.DatabaseEditor
import app.vault.HistoryEntry
import groups.find
import groups.findEntry
import groups.isInsideGroup
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
import java.time.Instant
import java.util.UUID
import kotlin.coroutines.Continuation

/**
 * An entry job on the open database; [kind] picks it. Kind 11 (the entry menu's Restore) moves the
 * entry [fourth] out of the recycle bin back into the group it was deleted from, or into the root
 * when that group is gone or itself in the bin, and says so in a toast.
 */
class SuspendTaskContinuation(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            11 -> {
                val app = first as RenlaNixApp
                val id = fourth as UUID
                val restored = app.vaults.update(HistoryEntry.MoveEntry) { editor: DatabaseEditor ->
                    val root = editor.rootGroup
                    val bin = editor.recycleBinId
                    val target = root.findEntry(id)?.second?.previousParentGroup
                        ?.takeIf { root.find(it) != null && (bin == null || !root.isInsideGroup(bin, it)) } ?: root.uuid
                    editor.moveEntry(id, target, Instant.now())
                }
                if (restored) {
                    (third as DialogState).show(ToastMessage((second as Context).getString(R.string.toast_restored), "\ue938"))
                }
            }
        }
    }
}
