package app.renlanix.tasks2

import app.support.TaggedHolder
import kotlinx.coroutines.sync.withLock

/**
 * Undoes the last change of the open database under [DatabaseRepository.mutex] (redoes the
 * last undone one when [fromBiometrics] is set), saves it and publishes the outcome. Returns the
 * step taken back or done again, or null when there was none. If saving fails, the database as it
 * was is put back, [SaveFailed] is emitted and null is returned.
 */
internal suspend fun performOpen(repo: DatabaseRepository, fromBiometrics: Boolean) =
    repo.mutex.withLock {
        val eventFlow = repo.eventFlow
        val refCache = repo.refCache
        repo.database?.let { session ->
            repo.lastActivity = System.currentTimeMillis()
            val editor = session.editor
            // Kept before the step so a failed save can put the database back.
            val passwordCopy = editor.database

            var result = if (fromBiometrics) TaggedHolder.redo(refCache, editor) else TaggedHolder.undo(refCache, editor)
            // Without a step nothing is saved, and null is returned as is.
            if (result != null) {
                try {
                    val summary = session.save().merged
                    if (summary != null) {
                        // The history is cleared only when the save merged changes; otherwise just
                        // the undo state is refreshed.
                        repo.clearCaches()
                        eventFlow.tryEmit(Merged(summary))
                    } else {
                        repo.idsState.value = refCache.getHistoryState()
                    }
                    repo.updateEntries(session, summary)
                } catch (e: Exception) {
                    // Rollback order matters: the database first, then the history and entries, so
                    // listeners see the restored state.
                    editor.database = passwordCopy
                    repo.clearCaches()
                    repo.updateEntries(session, null)
                    eventFlow.tryEmit(SaveFailed(e.message ?: e.javaClass.simpleName))
                    // Returning null signals failure even though a step had been found.
                    result = null
                }
            }
            result
        }
    }
