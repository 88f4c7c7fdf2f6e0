package app.renlanix.tasks2

import app.raldania.dispatch.DatabaseEditor
import kotlinx.coroutines.sync.withLock

/**
 * Unlocks the open database under [DatabaseRepository.stateLock] (via biometrics when
 * [fromBiometrics] is set) and publishes the outcome. If saving fails, the previous
 * database is restored, [SaveFailed] is emitted and null is returned.
 */
internal suspend fun performOpen(repo: DatabaseRepository, fromBiometrics: Boolean) =
    repo.stateLock.withLock {
        val eventFlow = repo.eventFlow
        val refCache = repo.refCache
        repo.database?.let { session ->
            repo.lastActivityTime = System.currentTimeMillis()
            val editor = (session.database as DatabaseEditor)
            // Kept before the key lookup so a failed save can put the previous password back.
            val passwordCopy = editor.passwordAlias

            var result = if (fromBiometrics) refCache.retrieveKeyViaBiometrics(editor) else refCache.retrieveKey(editor)
            // A null key skips saving entirely and is returned as is.
            if (result != null) {
                try {
                    val summary = session.save().summary
                    if (summary != null) {
                        // Caches are cleared only when the save merged changes; otherwise just the
                        // ids are refreshed.
                        repo.clearCaches()
                        eventFlow.tryEmit(Merged(summary))
                    } else {
                        repo.idsState.value = refCache.currentIds()
                    }
                    repo.updateEntries(session, summary)
                } catch (e: Exception) {
                    // Rollback order matters: password first, then caches and entries, so
                    // listeners see the restored state.
                    editor.restore(passwordCopy)
                    repo.clearCaches()
                    repo.updateEntries(session, null)
                    eventFlow.tryEmit(SaveFailed(e.message ?: e.javaClass.simpleName))
                    // Returning null signals failure even though a key had been found.
                    result = null
                }
            }
            result
        }
    }
