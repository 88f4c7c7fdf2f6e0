/*
 * Immutable value holding a database's name, description, format, cipher, key derivation, recycle
 * bin and history limits, and template group.
 */
package app.vault

import java.time.Instant
import java.util.UUID

data class DatabaseSettings(
    val name: String,
    val description: String,
    val formatVersion: String,
    val cipher: CipherType,
    val kdf: KdfSettings,
    val recycleBinEnabled: Boolean,
    val historyMaxItems: Int,
    val historyMaxSize: Long,
    val masterKeyChangedAt: Instant?,
    val defaultUser: String,
    val templatesGroupId: UUID?
)
