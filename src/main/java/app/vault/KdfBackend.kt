/*
 * Each constant carries its settings label; Credentials2 is only another name for this enum.
 */
package app.vault

/**
 * Key derivation function of a database, in the order the settings screen offers them.
 */
enum class KdfBackend(val label: String) {
    AesKdf("AES-KDF"),
    Argon2d("Argon2d"),
    Argon2id("Argon2id")
}

typealias Credentials2 = KdfBackend
