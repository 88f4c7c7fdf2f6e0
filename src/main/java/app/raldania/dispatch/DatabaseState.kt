package app.raldania.dispatch

import app.raldania.kotpass.database.KeePassDatabase
import app.vault.HistoryEntry

/**
 * One step of the undo history: the database as it was before [action].
 */
internal class DatabaseState(
    val action: HistoryEntry?,
    val database: KeePassDatabase,
)
