/*
 * Switches a parsed KeePass database to a chosen outer cipher and key derivation, returning a
 * modified copy and leaving the input unchanged. For 3.x databases only the cipher UUID changes,
 * plus the AES transform rounds when AES-KDF is chosen. For 4.x databases the whole KDF parameter
 * block is rebuilt around a fresh random salt. fieldsToMap flattens entry fields into
 * key-to-content strings.
 */
package app.raldania.dispatch

import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.header.KdfParameters
import app.raldania.kotpass.models.EntryFields
import okio.ByteString.Companion.toByteString
import app.vault.CipherType
import app.vault.KdfSettings
import app.vault.KdfBackend as KdfType

import java.security.SecureRandom

object DatabaseReencryptor {

    /**
     * Each field becomes its key paired with its value's content, whatever kind of EntryValue
     * holds it.
     */
    internal fun fieldsToMap(fields: EntryFields): Map<String, String> = fields
        .asSequence()
        .associate { it.key to it.value.content }

    /**
     * Returns [database] with its header switched to [cipher] and to the
     * key derivation described by [settings].
     */
    internal fun reencrypt(
        database: KeePassDatabase,
        cipher: CipherType,
        settings: KdfSettings,
    ): KeePassDatabase = when (database) {
        is KeePassDatabase.Ver3x -> {
            val algs = KeePassDatabaseUtils.supportedCiphers
            // Exhaustive when used as an expression, so adding a CipherType value fails
            // compilation until it gets a UUID here.
            val alg = when (cipher) {
                CipherType.Aes256 -> KeePassDatabaseUtils.aes256Uuid
                CipherType.ChaCha20 -> KeePassDatabaseUtils.chacha20Uuid
                CipherType.Twofish -> KeePassDatabaseUtils.twofishUuid
            }

            // The 3.x header has only an AES rounds count, so non-AES settings keep the old
            // rounds; for example, AesKdf with 60000 iterations sets rounds to 60000, while
            // Argon2id leaves the existing value in place.
            val rounds = if (settings.kind == KdfType.AesKdf) {
                settings.iterations
            } else {
                database.header.transformRounds
            }
            database.copy(
                header = database.header.copy(
                    outerEncryptionAlgorithm = alg,
                    transformRounds = rounds,
                ),
            )
        }

        is KeePassDatabase.Ver4x -> {
            val algs = KeePassDatabaseUtils.supportedCiphers
            // Same cipher-to-UUID mapping as the 3.x branch, so both branches must be updated
            // together.
            val encryptionAlgorithm = when (cipher) {
                CipherType.Aes256 -> KeePassDatabaseUtils.aes256Uuid
                CipherType.ChaCha20 -> KeePassDatabaseUtils.chacha20Uuid
                CipherType.Twofish -> KeePassDatabaseUtils.twofishUuid
            }
            // Fresh random 32-byte salt for the key derivation.
            val salt = run {
                val bytes = ByteArray(32)
                // Each call draws a new salt, so re-encrypting with identical settings still
                // yields a different derived key.
                SecureRandom().nextBytes(bytes)
                bytes.toByteString()
            }
            // Exhaustive over the KDF kinds, and every branch uses the same new salt.
            val kdfParameters = when (settings.kind) {
                KdfType.Argon2id, KdfType.Argon2d ->
                    KdfParameters.Argon2(
                        type = if (settings.kind == KdfType.Argon2id) {
                            KdfParameters.Argon2.Variant.Argon2id
                        } else {
                            KdfParameters.Argon2.Variant.Argon2d
                        },
                        salt = salt,
                        parallelism = settings.parallelism,
                        memory = settings.memory,
                        iterations = settings.iterations,
                        version = 1 shl 4 or 3,
                    )

                // AES-KDF reuses the iterations setting as its round count; memory and parallelism
                // are ignored here.
                KdfType.AesKdf ->
                    KdfParameters.Aes(
                        rounds = settings.iterations,
                        salt = salt,
                        seed = null,
                    )
            }
            // Only the cipher and KDF parameters change; the rest of the header and the content
            // carry over.
            database.copy(
                header = database.header.copy(
                    outerEncryptionAlgorithm = encryptionAlgorithm,
                    kdfParameters = kdfParameters,
                ),
            )
        }
    }
}
