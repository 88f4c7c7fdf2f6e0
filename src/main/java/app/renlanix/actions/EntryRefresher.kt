/*
 * Runs a DatabaseTask of kind 5 for the entry's id on the IO dispatcher and suspends the caller
 * until it finishes; every kind value takes this same path.
 */
package app.renlanix.actions

import app.coroutines.DatabaseTask
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.renlanix.android.RenlaNixApp

class EntryRefresher(
    val app: RenlaNixApp,
    val entry: VaultEntry,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            // withContext only returns once the task has run, so invoke returns Unit afterwards
            // and the task's result is discarded.
            0 -> withContext(Dispatchers.IO, DatabaseTask(app.settings, entry.id, 5))
            1 -> withContext(Dispatchers.IO, DatabaseTask(app.settings, entry.id, 5))
            else -> withContext(Dispatchers.IO, DatabaseTask(app.settings, entry.id, 5))
        }
        return Unit
    }
}
