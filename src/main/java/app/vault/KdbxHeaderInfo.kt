/*
 * Format version with a cipher and key derivation that may be null.
 */
package app.vault

data class KdbxHeaderInfo(
    val formatVersion: String,
    val cipher: CipherType?,
    val kdf: KdfBackend?
)
