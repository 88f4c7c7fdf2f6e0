package app.core.adapter

import android.content.Context
import app.raldania.dispatch.EntryReplacer
import app.raldania.kotpass.models.EntryValue
import app.vault.VaultEntry
import groups.findEntry
import groups.modifyGroup
import kotlinx.coroutines.CoroutineScope
import util.keeMacApp
import kotlin.coroutines.Continuation

/** A job on the open database; [kind] picks it. Kind 5 links the URL [third] (an app) to the entry [second]. */
class AppSuspendTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            5 -> {
                val entry = second as VaultEntry
                val url = third as String
                keeMacApp(first as Context).vaults.update(null) { editor ->
                    editor.editDatabase { root ->
                        val (group, stored) = root.findEntry(entry.id) ?: return@editDatabase root
                        // The next free KP2A_URL_n field holds the link, as other KeePass apps keep extra URLs.
                        val key = generateSequence(1) { it + 1 }.map { "KP2A_URL_$it" }.first { it !in stored.fields }
                        root.modifyGroup(group.uuid, EntryReplacer(entry.id, stored.copy(fields = stored.fields + (key to EntryValue.Plain(url))), 1))
                    }
                }
            }
        }
    }
}
