/*
 * Checks KeePassDatabaseUtils end to end: saveDatabase, openDatabase, readHeaderInfo and
 * createCredentials. Each case builds a database with created, which mirrors app creation followed
 * by DatabaseReencryptor. It serialises the database to bytes and reads them back. assertEntryKept
 * then checks that a padded title with XML-special characters, a protected password with spaces,
 * the timestamps and an attachment all come back unchanged. Cases cover every cipher and KDF, five
 * key file forms and a 3.1 database. Wrong credentials must raise WrongPasswordException.
 */
package app.raldania.dispatch

import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.database.Credentials
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.header.DatabaseHeader
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.BinaryReference
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.FormatVersion
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import app.vault.CipherType
import app.vault.KdfBackend
import app.vault.KdfSettings
import app.vault.WrongPasswordException
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.util.UUID

class KeePassDatabaseUtilsTest {
    /**
     * The attachment is referenced from the entry by its hash and stored in the inner header's
     * binaries.
     */
    private val attachment = BinaryData(false, "attached".toByteArray())
    /**
     * The leading and trailing spaces and the characters <, & and > check that saving neither
     * trims nor alters field text.
     */
    private val entry = Entry(
        uuid = UUID.randomUUID(),
        times = TimeData.create(Instant.parse("2024-05-01T10:00:00Z")),
        fields = EntryFields(
            mapOf(
                "Title" to EntryValue.Plain("  Mail <&> "),
                "Password" to EntryValue.Encrypted(EncryptedValue.fromString(" s3cret ")),
            ),
        ),
        binaries = listOf(BinaryReference(attachment.hash, "note.txt")),
    )

    /** A database as the app creates one: Ver4x.create, then the chosen cipher and KDF (small, for speed). */
    private fun created(credentials: Credentials, cipher: CipherType, kdf: KdfBackend): KeePassDatabase {
        val db = KeePassDatabase.Ver4x.create("Vault", Meta(generator = "test", name = "Vault"), credentials)
        val withEntry = db.copy(
            content = db.content.copy(group = db.content.group.copy(entries = listOf(entry))),
            innerHeader = db.innerHeader.copy(binaries = mapOf(attachment.hash to attachment)),
        )
        // The first KdfSettings value depends on the backend: 1000 for AesKdf and 2 for the
        // others. The remaining values are the same for every backend.
        return DatabaseReencryptor.reencrypt(withEntry, cipher, KdfSettings(kdf, if (kdf == KdfBackend.AesKdf) 1000 else 2, 1024 * 1024, 2))
    }

    private fun assertEntryKept(db: KeePassDatabase) {
        val read = db.content.group.entries.single()
        assertEquals("  Mail <&> ", read.fields["Title"]!!.content)
        assertEquals(" s3cret ", read.fields["Password"]!!.content)
        assertTrue(read.fields["Password"] is EntryValue.Encrypted)
        // times is compared as a whole, so every timestamp must survive the round trip.
        assertEquals(entry.times, read.times)
        // The attachment is found through the hash stored in the entry's reference, not by
        // position.
        assertEquals("attached", String(db.binaries.getValue(read.binaries.single().hash).getContent()))
    }

    @Test
    fun createdDatabaseRoundTripsForEachCipherAndKdf() {
        val credentials = KeePassDatabaseUtils.createCredentials("correct horse", null)
        // Every cipher is tried with every KDF. Each database is a new 4.x one, so the header must
        // report version 4.1 together with the chosen cipher and KDF.
        for (cipher in CipherType.entries) for (kdf in KdfBackend.entries) {
            val bytes = KeePassDatabaseUtils.saveDatabase(created(credentials, cipher, kdf))
            val info = KeePassDatabaseUtils.readHeaderInfo(bytes)
            assertEquals("4.1", info.formatVersion)
            assertEquals(cipher, info.cipher)
            assertEquals(kdf, info.kdf)
            assertEntryKept(KeePassDatabaseUtils.openDatabase(bytes, credentials))
        }
    }

    @Test
    fun wrongPasswordAndWrongKeyFileAreRefused() {
        // The key file is produced by createKeyfile from 32 bytes counting up from 0.
        val keyfile = Credentials.createKeyfile(ByteArray(32) { it.toByte() }).toByteArray()
        val credentials = KeePassDatabaseUtils.createCredentials("pw", keyfile)
        val bytes = KeePassDatabaseUtils.saveDatabase(created(credentials, CipherType.ChaCha20, KdfBackend.Argon2id))
        assertEntryKept(KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("pw", keyfile)))
        // The three checks refuse a wrong password, a different key file, and the right password
        // with the key file left out.
        assertThrows(WrongPasswordException::class.java) {
            KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("wrong", keyfile))
        }
        assertThrows(WrongPasswordException::class.java) {
            KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("pw", ByteArray(32)))
        }
        assertThrows(WrongPasswordException::class.java) {
            KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("pw", null))
        }
    }

    @Test
    fun everyKeyFileFormOpensTheDatabaseItLocked() {
        val key = ByteArray(32) { (it * 7).toByte() }
        // The forms are the raw 32 bytes, their hex text, the createKeyfile output, a version 1.00
        // XML file with base64 key data, and an arbitrary file.
        val forms = listOf(
            key,
            key.toByteString().hex().toByteArray(),
            Credentials.createKeyfile(key).toByteArray(),
            ("<?xml version=\"1.0\"?><KeyFile><Meta><Version>1.00</Version></Meta><Key><Data>" +
                key.toByteString().base64() + "</Data></Key></KeyFile>").toByteArray(),
            "any other file".toByteArray(),
        )
        for (form in forms) {
            // The database is locked with an empty password and opened with a null one, so the two
            // give the same credentials. Opening uses a copy of the key file bytes.
            val bytes = KeePassDatabaseUtils.saveDatabase(created(KeePassDatabaseUtils.createCredentials("", form), CipherType.Aes256, KdfBackend.AesKdf))
            assertEntryKept(KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials(null, form.copyOf())))
        }
        // The raw key, its hex form and the XML files with the same key are one key.
        val raw = KeePassDatabaseUtils.saveDatabase(created(KeePassDatabaseUtils.createCredentials(null, key), CipherType.Aes256, KdfBackend.AesKdf))
        // There is no assertion here: each of the four forms passes if openDatabase does not
        // throw.
        for (form in forms.take(4)) KeePassDatabaseUtils.openDatabase(raw, KeePassDatabaseUtils.createCredentials(null, form))
        // A version 2.0 key file whose hash does not match its data is refused.
        val damaged = String(forms[2]).replaceFirst(Regex("Hash=\"[0-9A-F]+\""), "Hash=\"00000000\"").toByteArray()
        // The damaged file is refused inside createCredentials itself, before any database is
        // read.
        assertThrows(WrongPasswordException::class.java) { KeePassDatabaseUtils.createCredentials(null, damaged) }
    }

    @Test
    fun kdbx31DatabaseIsWrittenAndReadBack() {
        val credentials = KeePassDatabaseUtils.createCredentials("pw", null)
        val v4 = created(credentials, CipherType.Aes256, KdfBackend.AesKdf) as KeePassDatabase.Ver4x
        val seed = ByteArray(32).toByteString()
        // A 3.1 database is built from the 4.x content. Attachments move from the inner header
        // into meta binaries, where the 3.x format keeps them.
        val v3 = KeePassDatabase.Ver3x(
            credentials,
            DatabaseHeader.Ver3x(FormatVersion(3, 1), v4.header.outerEncryptionAlgorithm, true, seed, seed, 1000, seed, seed, seed, 2),
            v4.content.copy(meta = v4.content.meta.copy(binaries = v4.innerHeader.binaries)),
        )
        // Re-encrypting with Twofish and KdfSettings(500) must keep version 3.1 and AesKdf. The
        // 500 shows up as transformRounds after reopening.
        val bytes = KeePassDatabaseUtils.saveDatabase(DatabaseReencryptor.reencrypt(v3, CipherType.Twofish, KdfSettings(500)))
        val info = KeePassDatabaseUtils.readHeaderInfo(bytes)
        assertEquals(Triple("3.1", CipherType.Twofish, KdfBackend.AesKdf), Triple(info.formatVersion, info.cipher, info.kdf))
        val read = KeePassDatabaseUtils.openDatabase(bytes, credentials)
        assertTrue(read is KeePassDatabase.Ver3x)
        assertEquals(500L, (read.header as DatabaseHeader.Ver3x).transformRounds)
        assertEntryKept(read)
        assertThrows(WrongPasswordException::class.java) {
            KeePassDatabaseUtils.openDatabase(bytes, KeePassDatabaseUtils.createCredentials("wrong", null))
        }
    }
}
