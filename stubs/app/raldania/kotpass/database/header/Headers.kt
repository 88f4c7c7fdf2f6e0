// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the outer and inner KDBX headers and the key derivation parameters (VariantDictionary of KDBX 4).
package app.raldania.kotpass.database.header

import app.raldania.kotpass.cryptography.Crypto
import app.raldania.kotpass.errors.FormatError
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.FormatVersion
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.util.UUID

sealed class DatabaseHeader {
    abstract val version: FormatVersion
    abstract val outerEncryptionAlgorithm: UUID
    abstract val compression: Boolean
    abstract val masterSeed: ByteString
    abstract val encryptionIV: ByteString

    data class Ver3x(
        override val version: FormatVersion,
        override val outerEncryptionAlgorithm: UUID,
        override val compression: Boolean,
        override val masterSeed: ByteString,
        val transformSeed: ByteString,
        val transformRounds: Long,
        override val encryptionIV: ByteString,
        val innerRandomStreamKey: ByteString,
        val streamStartBytes: ByteString,
        val innerRandomStreamId: Int,
    ) : DatabaseHeader()

    data class Ver4x(
        override val version: FormatVersion,
        override val outerEncryptionAlgorithm: UUID,
        override val compression: Boolean,
        override val masterSeed: ByteString,
        override val encryptionIV: ByteString,
        val kdfParameters: KdfParameters,
        /** The `PublicCustomData` VariantDictionary, kept as read. */
        val publicCustomData: ByteString? = null,
    ) : DatabaseHeader()
}

/** The KDBX 4 inner header: the inner stream and the attachments, keyed by their SHA-256. */
data class DatabaseInnerHeader(
    val randomStreamId: Int,
    val randomStreamKey: ByteString,
    val binaries: Map<ByteString, BinaryData>,
)

sealed class KdfParameters {
    internal abstract fun transform(key: ByteArray): ByteArray
    internal abstract fun withNewSalt(): KdfParameters
    internal abstract fun items(): Map<String, Any>

    /** AES-KDF; [seed], when set, is the AES key in place of [salt]. */
    data class Aes(val rounds: Long, val salt: ByteString, val seed: ByteString? = null) : KdfParameters() {
        override fun transform(key: ByteArray) = Crypto.aesKdf(key, (seed ?: salt).toByteArray(), rounds)
        override fun withNewSalt() = copy(salt = Crypto.random(32).toByteString(), seed = null)
        override fun items() = mapOf("\$UUID" to uuidBytes(AES_KDF), "R" to rounds.toULong(), "S" to salt.toByteArray())
    }

    data class Argon2(
        val type: Variant,
        val salt: ByteString,
        val parallelism: Int,
        val memory: Long,
        val iterations: Long,
        val version: Int,
        val secretKey: ByteString? = null,
        val associatedData: ByteString? = null,
    ) : KdfParameters() {
        enum class Variant(val uuid: UUID) {
            Argon2d(UUID.fromString("ef636ddf-8c29-444b-91f7-a9a403e30a0c")),
            Argon2id(UUID.fromString("9e298b19-56db-4773-b23d-fc3ec6f0a1e6")),
        }

        override fun transform(key: ByteArray) = Crypto.argon2(
            key, type == Variant.Argon2id, salt.toByteArray(), parallelism, memory, iterations, version,
            secretKey?.toByteArray(), associatedData?.toByteArray(),
        )

        override fun withNewSalt() = copy(salt = Crypto.random(32).toByteString())

        override fun items() = listOfNotNull(
            "\$UUID" to uuidBytes(type.uuid), "S" to salt.toByteArray(), "P" to parallelism.toUInt(),
            "M" to memory.toULong(), "I" to iterations.toULong(), "V" to version.toUInt(),
            secretKey?.let { "K" to it.toByteArray() }, associatedData?.let { "A" to it.toByteArray() },
        ).toMap()
    }

    internal companion object {
        val AES_KDF: UUID = UUID.fromString("c9d9f39a-628a-4460-bf74-0d08c18a4fea")
        private val AES_KDF_4: UUID = UUID.fromString("7c02bb82-79a7-4ac0-927d-114a00648238")

        fun read(dictionary: ByteArray): KdfParameters {
            val items = VariantDictionary.read(dictionary)
            fun bytes(key: String) = (items[key] as? ByteArray)?.toByteString()
            fun number(key: String) = when (val value = items[key]) {
                is UInt -> value.toLong()
                is ULong -> value.toLong()
                is Int -> value.toLong()
                is Long -> value
                else -> throw FormatError.InvalidContent("KDF parameter $key is missing")
            }
            val uuid = bytes("\$UUID")?.let { uuidOf(it.toByteArray()) }
            return when (uuid) {
                AES_KDF, AES_KDF_4 -> Aes(number("R"), bytes("S") ?: throw FormatError.InvalidContent("AES-KDF seed is missing"))
                Argon2.Variant.Argon2d.uuid, Argon2.Variant.Argon2id.uuid -> Argon2(
                    Argon2.Variant.entries.first { it.uuid == uuid },
                    bytes("S") ?: throw FormatError.InvalidContent("Argon2 salt is missing"),
                    number("P").toInt(), number("M"), number("I"), number("V").toInt(), bytes("K"), bytes("A"),
                )
                else -> throw FormatError.InvalidContent("Unsupported key derivation $uuid")
            }
        }

        fun write(parameters: KdfParameters): ByteArray = VariantDictionary.write(parameters.items())
    }
}

internal fun uuidOf(bytes: ByteArray): UUID = Buffer().write(bytes).run { UUID(readLong(), readLong()) }

internal fun uuidBytes(uuid: UUID): ByteArray =
    Buffer().writeLong(uuid.mostSignificantBits).writeLong(uuid.leastSignificantBits).readByteArray()

/** The KDBX 4 key-value format: version 1.0, then typed items, then a zero byte. */
internal object VariantDictionary {
    fun read(data: ByteArray): Map<String, Any> {
        val buffer = Buffer().write(data)
        buffer.readShortLe()
        val items = LinkedHashMap<String, Any>()
        while (true) {
            val type = buffer.readByte().toInt() and 0xFF
            if (type == 0) return items
            val key = buffer.readUtf8(buffer.readIntLe().toLong())
            val value = buffer.readByteArray(buffer.readIntLe().toLong())
            val valueBuffer = Buffer().write(value)
            items[key] = when (type) {
                0x04 -> valueBuffer.readIntLe().toUInt()
                0x05 -> valueBuffer.readLongLe().toULong()
                0x08 -> value[0] != 0.toByte()
                0x0C -> valueBuffer.readIntLe()
                0x0D -> valueBuffer.readLongLe()
                0x18 -> String(value, Charsets.UTF_8)
                else -> value
            }
        }
    }

    fun write(items: Map<String, Any>): ByteArray {
        val buffer = Buffer().writeShortLe(0x0100)
        for ((key, value) in items) {
            val (type, bytes) = when (value) {
                is UInt -> 0x04 to Buffer().writeIntLe(value.toInt()).readByteArray()
                is ULong -> 0x05 to Buffer().writeLongLe(value.toLong()).readByteArray()
                is Boolean -> 0x08 to byteArrayOf(if (value) 1 else 0)
                is Int -> 0x0C to Buffer().writeIntLe(value).readByteArray()
                is Long -> 0x0D to Buffer().writeLongLe(value).readByteArray()
                is String -> 0x18 to value.toByteArray(Charsets.UTF_8)
                else -> 0x42 to value as ByteArray
            }
            val name = key.toByteArray(Charsets.UTF_8)
            buffer.writeByte(type).writeIntLe(name.size).write(name).writeIntLe(bytes.size).write(bytes)
        }
        return buffer.writeByte(0).readByteArray()
    }
}
