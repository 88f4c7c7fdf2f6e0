package app.merge

import app.raldania.kotpass.database.KeePassDatabase

/**
 * Pairs the merged database with a summary of what changed.
 */
data class MergeOutcome (
    val database: KeePassDatabase,
    val summary: MergeSummary,

    /**
     * Whether the local database was modified.
     */
    val changedLocal: Boolean
)
