/*
 * Turns a password and keyfile into library credentials, decodes KDBX bytes while mapping library
 * errors onto the vault's exceptions, encodes databases back to bytes, and reads the unencrypted
 * header for version, cipher and KDF. openDatabase and readHeaderInfo both rely on the
 * isKeePassFile signature check. After a failure, openDatabase calls readHeaderInfo to decide
 * whether a KDBX 3 file counts as a wrong password. Decoding and encoding get the same
 * supportedCiphers list.
 */
package app.raldania.dispatch

import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.cryptography.format.BaseCiphers
import app.raldania.kotpass.cryptography.format.TwofishCipher
import app.raldania.kotpass.database.Credentials
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.decode
import app.raldania.kotpass.database.encode
import app.raldania.kotpass.database.modifiers.removeUnusedBinaries
import app.raldania.kotpass.errors.CryptoError
import app.raldania.kotpass.errors.FormatError
import app.raldania.kotpass.errors.KeyfileError
import app.raldania.kotpass.models.FormatVersion
import app.vault.CipherType
import app.vault.Credentials2
import app.vault.KdbxHeaderInfo
import app.vault.VaultException
import app.vault.VaultFormatException
import app.vault.VaultLockedException
import app.vault.WrongPasswordException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * Shared KDBX read/write helpers.
 */
object KeePassDatabaseUtils {
    /**
     * Given to both decode and encode, so Twofish is accepted in both directions alongside the
     * base ciphers.
     */
    val supportedCiphers = BaseCiphers.entries + TwofishCipher
    val aes256Uuid = UUID.fromString("31c1f2e6-bf71-4350-be58-05216afc5aff")
    val chacha20Uuid = UUID.fromString("d6038a2b-8b6f-4cb5-a524-339a31dbb59a")
    val twofishUuid = UUID.fromString("ad68f29f-576f-4bb9-a36a-d47af965346c")

    /**
     * Any other UUID gives null, so readHeaderInfo reports an unrecognised cipher instead of
     * failing.
     */
    fun cipherForUuid(uuid: UUID): CipherType? = when (uuid) {
        aes256Uuid -> CipherType.Aes256
        chacha20Uuid -> CipherType.ChaCha20
        twofishUuid -> CipherType.Twofish
        else -> null
    }

    fun createCredentials(password: String?, keyfile: ByteArray?): Credentials {
        val encryptedPassword = when {
            password.isNullOrEmpty() -> null
            else -> EncryptedValue.fromString(password)
        }

        return try {
            // An empty password counts as missing. Password plus keyfile are combined, and a
            // keyfile alone is used on its own. A password alone is used as is, and with neither
            // the credentials come from an encrypted empty string.
            when {
                encryptedPassword != null && keyfile != null -> Credentials.from(encryptedPassword, keyfile)
                keyfile != null -> Credentials.from(keyfile)
                else -> Credentials.from(encryptedPassword ?: EncryptedValue.fromString(""))
            }
        } catch (_: KeyfileError) {
            // A keyfile the library rejects is reported the same way as a bad password.
            throw WrongPasswordException()
        }
    }

    fun openDatabase(bytes: ByteArray, credentials: Credentials): KeePassDatabase {
        return try {
            // Non-KDBX input is rejected before the decoder sees it, so it is reported as locked
            // rather than damaged.
            if (!isKeePassFile(bytes)) throw VaultLockedException("Not a KeePass database")
            KeePassDatabase.decode(ByteArrayInputStream(bytes), credentials, supportedCiphers = supportedCiphers)
        } catch (_: CryptoError.InvalidKey) {
            throw WrongPasswordException()
        } catch (_: KeyfileError) {
            throw WrongPasswordException()
        } catch (e: FormatError.UnknownFormat) {
            throw VaultLockedException(e.message ?: "Not a KeePass database")
        } catch (e: FormatError.UnsupportedVersion) {
            throw VaultLockedException(e.message ?: "Unsupported KDBX version")
        } catch (e: FormatError) {
            // The specific format errors are caught above, so this handles the rest. A version 3
            // header such as 3.1 is reported as a wrong password, anything else as damage.
            // readHeaderInfo cannot reject the file here because the signature check already
            // passed.
            if (readHeaderInfo(bytes).formatVersion.startsWith("3")) throw WrongPasswordException()
            throw VaultFormatException(e.message ?: "Damaged database")
        } catch (e: VaultException) {
            throw e
        } catch (e: Exception) {
            // The repeated signature check keeps readHeaderInfo from throwing inside this handler.
            if (isKeePassFile(bytes) && readHeaderInfo(bytes).formatVersion.startsWith("3")) {
                throw WrongPasswordException()
            }
            throw VaultFormatException(e.message ?: e::class.java.simpleName)
        }
    }

    fun saveDatabase(database: KeePassDatabase): ByteArray {
        val output = ByteArrayOutputStream()
        // Only a 4.0 header is raised to 4.1 on save; 4.1 and KDBX 3 databases keep their version.
        val databaseToEncode = when (database) {
            is KeePassDatabase.Ver4x ->
                if (database.header.version.major == 4 && database.header.version.minor == 0)
                    database.copy(header = database.header.copy(version = FormatVersion(4, 1)))
                else database
            else -> database
        }
        databaseToEncode.removeUnusedBinaries().encode(output, supportedCiphers = supportedCiphers)
        return output.toByteArray()
    }

    // Checks the two KDBX signature words at the start of the file.
    fun isKeePassFile(bytes: ByteArray): Boolean {
        // Twelve bytes cover both signature words plus the two version shorts that readHeaderInfo
        // reads once this passes.
        if (bytes.size < 12) return false
        val buffer = ByteBuffer.wrap(bytes, 0, 8).order(ByteOrder.LITTLE_ENDIAN)
        return buffer.int == -1700603645 && buffer.int == -1253311641
    }

    fun readHeaderInfo(bytes: ByteArray): KdbxHeaderInfo {
        if (!isKeePassFile(bytes)) throw VaultLockedException("Not a KeePass database")
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        buffer.position(8)
        // Minor precedes major in the file, and masking makes both unsigned. For example, bytes 01
        // 00 04 00 give minor 1, major 4 and version "4.1".
        val minor = buffer.short.toInt() and 0xFFFF
        val major = buffer.short.toInt() and 0xFFFF
        var cipher: CipherType? = null
        // Before KDBX 4 the KDF defaults to AesKdf; from 4 on it stays null unless field 11 names
        // a known one.
        var kdf: Credentials2? = if (major < 4) Credentials2.AesKdf else null
        // Header fields: id byte, length (int from KDBX 4, unsigned short before), data.
        while (buffer.remaining() >= if (major >= 4) 5 else 3) {
            val fieldId = buffer.get()
            val length = if (major >= 4) buffer.int else buffer.short.toInt() and 0xFFFF
            // A negative length, or one longer than what remains (such as 40 with 20 bytes left),
            // ends parsing with whatever was found so far.
            if (length < 0 || length > buffer.remaining()) break
            val data = ByteArray(length)
            buffer.get(data)
            when (fieldId.toInt()) {
                // Field 0 ends the header, so parsing returns at once.
                0 -> return KdbxHeaderInfo("$major.$minor", cipher, kdf)
                2 -> if (length == 16) {
                    val uuid = ByteBuffer.wrap(data)
                    // The wrapped buffer is big-endian, so the first eight bytes form the most
                    // significant half of the UUID.
                    cipher = cipherForUuid(UUID(uuid.long, uuid.long))
                }
                11 -> {
                    // The 16 bytes after the "$UUID" key and its value length name the KDF; they
                    // are compared as lowercase hex, and an unrecognised value leaves kdf null.
                    val at = String(data, Charsets.ISO_8859_1).indexOf("\$UUID") + 9
                    kdf = when (if (at < 9 || at + 16 > length) "" else data.copyOfRange(at, at + 16).joinToString("") { "%02x".format(it) }) {
                        "9e14995e425a5bc3919967e1bea87d0f" -> Credentials2.Argon2id
                        "ef647c6d2bd596e913306a2882f078a8" -> Credentials2.Argon2d
                        "c97f3cf6aa52d3d0f6c9afcee23f102d", "7cdb3d34d7a4357bb34d5908837722b2" -> Credentials2.AesKdf
                        else -> null
                    }
                }
            }
        }
        return KdbxHeaderInfo("$major.$minor", cipher, kdf)
    }
}
