/*
 * Adds an entry's id to the stored history of whichever vault is open when invoked as a suspend
 * function, and does nothing if no vault is open.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope
import storage.LocalStore
import util.keeMacApp
import java.util.UUID

/** Puts the entry first among the open database's recently used entries (kind 5). */
class DatabaseTask(private val settings: LocalStore, private val entryId: UUID, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val vault = keeMacApp(settings.app).vaults.current.value ?: return
        settings.addHistory(vault.uri, entryId.toString())
    }
}
