// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// a decoded KDBX 3.x or 4.x database, and a new KDBX 4.1 database.
package app.raldania.kotpass.database

import app.raldania.kotpass.cryptography.Crypto
import app.raldania.kotpass.cryptography.EncryptionSaltGenerator
import app.raldania.kotpass.cryptography.format.BaseCiphers
import app.raldania.kotpass.database.header.DatabaseHeader
import app.raldania.kotpass.database.header.DatabaseInnerHeader
import app.raldania.kotpass.database.header.KdfParameters
import app.raldania.kotpass.models.DatabaseContent
import app.raldania.kotpass.models.FormatVersion
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import okio.ByteString.Companion.toByteString
import java.time.Instant
import java.util.UUID

sealed class KeePassDatabase {
    abstract val credentials: Credentials
    abstract val header: DatabaseHeader
    abstract val content: DatabaseContent

    data class Ver3x(
        override val credentials: Credentials,
        override val header: DatabaseHeader.Ver3x,
        override val content: DatabaseContent,
    ) : KeePassDatabase()

    data class Ver4x(
        override val credentials: Credentials,
        override val header: DatabaseHeader.Ver4x,
        override val content: DatabaseContent,
        val innerHeader: DatabaseInnerHeader,
    ) : KeePassDatabase() {
        companion object {
            /** An empty KDBX 4.1 database: AES-256, Argon2d, gzip, a root group named [rootName]. */
            fun create(rootName: String, meta: Meta, credentials: Credentials): Ver4x {
                val now = Instant.now()
                return Ver4x(
                    credentials = credentials,
                    header = DatabaseHeader.Ver4x(
                        version = FormatVersion(4, 1),
                        outerEncryptionAlgorithm = BaseCiphers.Aes.uuid,
                        compression = true,
                        masterSeed = Crypto.random(32).toByteString(),
                        encryptionIV = Crypto.random(BaseCiphers.Aes.ivLength).toByteString(),
                        kdfParameters = KdfParameters.Argon2(
                            KdfParameters.Argon2.Variant.Argon2d, Crypto.random(32).toByteString(),
                            parallelism = 2, memory = 64L * 1024 * 1024, iterations = 2, version = 0x13,
                        ),
                    ),
                    content = DatabaseContent(
                        meta = meta,
                        group = Group(uuid = UUID.randomUUID(), name = rootName, times = TimeData.create(now)),
                        deletedObjects = emptyList(),
                    ),
                    innerHeader = DatabaseInnerHeader(
                        EncryptionSaltGenerator.CHACHA20, Crypto.random(64).toByteString(), emptyMap(),
                    ),
                )
            }
        }
    }

    companion object
}
