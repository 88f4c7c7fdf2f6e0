/*
 * Each constant carries the text the settings screen shows for it.
 */
package app.vault

/**
 * Outer cipher of a database, in the order the settings screen offers them.
 */
enum class CipherType(val label: String) {
    Aes256("AES-256"),
    ChaCha20("ChaCha20"),
    Twofish("Twofish")
}
