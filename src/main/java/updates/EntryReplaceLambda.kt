/*
 * Builds the root-group transform that saves an edited entry. The old state is moved into history,
 * and updateEntry rebuilds the tree around the new entry.
 */
package updates

import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.updateEntry
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import java.time.Instant

/**
 * Given the root group, replaces the entry [uuid] with [replacement], modified at [now]; the entry as it
 * was, [current], goes into its history, within the database's history limit. [kind] is the lambda
 * selector its caller passes.
 */
class EntryReplaceLambda(
    val uuid: java.util.UUID,
    val editor: DatabaseEditor,
    val current: Entry,
    val replacement: Entry,
    val now: Instant,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val limit = editor.database.content.meta.historyMaxItems
        // The pre-edit entry is stored without its own history, so history entries never nest.
        // takeLast keeps the newest: with limit 2 and history [a, b], the result is [b, current].
        // A negative limit keeps everything and a limit of zero keeps nothing.
        val history = (current.history + current.copy(history = emptyList())).let { if (limit >= 0) it.takeLast(limit) else it }
        val times = (replacement.times ?: TimeData.create(now)).copy(lastModificationTime = now)
        return updateEntry(p1 as Group, uuid, replacement.copy(times = times, history = history))
    }
}
