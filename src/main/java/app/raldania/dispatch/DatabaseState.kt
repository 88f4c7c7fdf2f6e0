package app.raldania.dispatch

import app.raldania.kotpass.database.KeePassDatabase
import app.vault.HistoryEntry

/**
 * Pairs a database with the settings entry that belongs to it.
 */
internal class DatabaseState(
    val settings: HistoryEntry,
    val state: KeePassDatabase,
)
