/*
 * Snapshot of one history revision with its index, time and credentials.
 */
package app.vault

import java.time.Instant

data class EntryRevision(
    val index: Int,
    val modifiedAt: Instant?,
    val title: String,
    val username: String,
    val password: String,
    val url: String
)
