// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the KDBX file format, read (3.1, 4.0, 4.1) and written (3.1 for a Ver3x, else 4.x), and the XML export.
package app.raldania.kotpass.database

import app.raldania.kotpass.cryptography.Crypto
import app.raldania.kotpass.cryptography.EncryptionSaltGenerator
import app.raldania.kotpass.cryptography.format.BaseCiphers
import app.raldania.kotpass.cryptography.format.CipherProvider
import app.raldania.kotpass.database.header.DatabaseHeader
import app.raldania.kotpass.database.header.DatabaseInnerHeader
import app.raldania.kotpass.database.header.KdfParameters
import app.raldania.kotpass.database.header.uuidBytes
import app.raldania.kotpass.database.header.uuidOf
import app.raldania.kotpass.errors.CryptoError
import app.raldania.kotpass.errors.FormatError
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.FormatVersion
import app.raldania.kotpass.models.XmlContext
import app.raldania.kotpass.xml.DefaultXmlContentParser
import okio.Buffer
import okio.ByteString.Companion.toByteString
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

private const val SIGNATURE_1 = 0x9AA2D903.toInt()
private const val SIGNATURE_2 = 0xB54BFB67.toInt()
private const val BLOCK_SIZE = 1024 * 1024

fun KeePassDatabase.Companion.decode(
    inputStream: InputStream,
    credentials: Credentials,
    supportedCiphers: List<CipherProvider> = BaseCiphers.entries,
): KeePassDatabase {
    val bytes = inputStream.readBytes()
    val buffer = Buffer().write(bytes)
    try {
        if (bytes.size < 12 || buffer.readIntLe() != SIGNATURE_1 || buffer.readIntLe() != SIGNATURE_2) {
            throw FormatError.UnknownFormat()
        }
        val minor = buffer.readShortLe().toInt() and 0xFFFF
        val version = FormatVersion(buffer.readShortLe().toInt() and 0xFFFF, minor)
        return when (version.major) {
            3 -> decode3(bytes, buffer, version, credentials, supportedCiphers)
            4 -> decode4(bytes, buffer, version, credentials, supportedCiphers)
            else -> throw FormatError.UnsupportedVersion("Unsupported KDBX version ${version.major}.${version.minor}")
        }
    } catch (_: EOFException) {
        throw FormatError.InvalidContent("The file ends too early")
    }
}

fun KeePassDatabase.encode(outputStream: OutputStream, supportedCiphers: List<CipherProvider> = BaseCiphers.entries) {
    val cipher = cipherFor(supportedCiphers, header.outerEncryptionAlgorithm)
    when (this) {
        is KeePassDatabase.Ver3x -> encode3(outputStream, cipher)
        is KeePassDatabase.Ver4x -> encode4(outputStream, cipher)
    }
}

/** The database as KeePass XML, protected values in plain text and marked `ProtectInMemory`. */
fun KeePassDatabase.encodeAsXml(): String = DefaultXmlContentParser.marshal(
    content, XmlContext.Encode(header.version, null, binariesOf(this), binariesInMeta = true),
)

private fun binariesOf(database: KeePassDatabase) = when (database) {
    is KeePassDatabase.Ver3x -> database.content.meta.binaries
    is KeePassDatabase.Ver4x -> database.innerHeader.binaries
}

private fun cipherFor(providers: List<CipherProvider>, uuid: java.util.UUID) =
    providers.firstOrNull { it.uuid == uuid } ?: throw FormatError.InvalidContent("Unsupported cipher $uuid")

private fun readFields(buffer: Buffer, wideLength: Boolean): Map<Int, ByteArray> {
    val fields = HashMap<Int, ByteArray>()
    while (true) {
        val id = buffer.readByte().toInt() and 0xFF
        val length = if (wideLength) buffer.readIntLe().toLong() else (buffer.readShortLe().toInt() and 0xFFFF).toLong()
        val data = buffer.readByteArray(length)
        if (id == 0) return fields
        fields[id] = data
    }
}

private fun Map<Int, ByteArray>.field(id: Int) = this[id] ?: throw FormatError.InvalidContent("Header field $id is missing")

private fun Map<Int, ByteArray>.intField(id: Int) = Buffer().write(field(id)).readIntLe()

private fun Buffer.writeField(id: Int, data: ByteArray, wideLength: Boolean): Buffer {
    writeByte(id)
    if (wideLength) writeIntLe(data.size) else writeShortLe(data.size)
    return write(data)
}

private fun gzip(data: ByteArray) = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(data) } }.toByteArray()

private fun gunzip(data: ByteArray) = GZIPInputStream(data.inputStream()).use { it.readBytes() }

private fun decode3(
    bytes: ByteArray, buffer: Buffer, version: FormatVersion, credentials: Credentials, ciphers: List<CipherProvider>,
): KeePassDatabase {
    val fields = readFields(buffer, wideLength = false)
    val headerBytes = bytes.copyOf(bytes.size - buffer.size.toInt())
    val header = DatabaseHeader.Ver3x(
        version = version,
        outerEncryptionAlgorithm = uuidOf(fields.field(2)),
        compression = fields.intField(3) == 1,
        masterSeed = fields.field(4).toByteString(),
        transformSeed = fields.field(5).toByteString(),
        transformRounds = Buffer().write(fields.field(6)).readLongLe(),
        encryptionIV = fields.field(7).toByteString(),
        innerRandomStreamKey = fields.field(8).toByteString(),
        streamStartBytes = fields.field(9).toByteString(),
        innerRandomStreamId = fields.intField(10),
    )
    val transformed = Crypto.aesKdf(credentials.compositeKey, header.transformSeed.toByteArray(), header.transformRounds)
    val plain = cipherFor(ciphers, header.outerEncryptionAlgorithm)
        .decrypt(Crypto.sha256(header.masterSeed.toByteArray(), transformed), header.encryptionIV.toByteArray(), buffer.readByteArray())
    if (plain.size < 32 || !plain.copyOf(32).contentEquals(header.streamStartBytes.toByteArray())) throw CryptoError.InvalidKey()
    val blocks = Buffer().write(plain, 32, plain.size - 32)
    val payload = Buffer()
    while (true) {
        blocks.readIntLe()
        val hash = blocks.readByteArray(32)
        val size = blocks.readIntLe()
        if (size == 0) break
        val data = blocks.readByteArray(size.toLong())
        if (!Crypto.sha256(data).contentEquals(hash)) throw FormatError.InvalidContent("Block hash does not match")
        payload.write(data)
    }
    val xml = payload.readByteArray().let { if (header.compression) gunzip(it) else it }
    val context = XmlContext.Decode(
        version, EncryptionSaltGenerator.create(header.innerRandomStreamId, header.innerRandomStreamKey.toByteArray()), emptyList(),
    )
    val content = DefaultXmlContentParser.unmarshal(xml, context, Crypto.sha256(headerBytes).toByteString())
    return KeePassDatabase.Ver3x(credentials, header, content)
}

private fun KeePassDatabase.Ver3x.encode3(out: OutputStream, cipher: CipherProvider) {
    val header = header.copy(
        masterSeed = Crypto.random(32).toByteString(),
        transformSeed = Crypto.random(32).toByteString(),
        encryptionIV = Crypto.random(cipher.ivLength).toByteString(),
        innerRandomStreamKey = Crypto.random(32).toByteString(),
        streamStartBytes = Crypto.random(32).toByteString(),
    )
    val headerBytes = Buffer().writeIntLe(SIGNATURE_1).writeIntLe(SIGNATURE_2)
        .writeShortLe(header.version.minor).writeShortLe(header.version.major)
        .writeField(2, uuidBytes(header.outerEncryptionAlgorithm), false)
        .writeField(3, Buffer().writeIntLe(if (header.compression) 1 else 0).readByteArray(), false)
        .writeField(4, header.masterSeed.toByteArray(), false)
        .writeField(5, header.transformSeed.toByteArray(), false)
        .writeField(6, Buffer().writeLongLe(header.transformRounds).readByteArray(), false)
        .writeField(7, header.encryptionIV.toByteArray(), false)
        .writeField(8, header.innerRandomStreamKey.toByteArray(), false)
        .writeField(9, header.streamStartBytes.toByteArray(), false)
        .writeField(10, Buffer().writeIntLe(header.innerRandomStreamId).readByteArray(), false)
        .writeField(0, "\r\n\r\n".toByteArray(), false)
        .readByteArray()
    val context = XmlContext.Encode(
        header.version,
        EncryptionSaltGenerator.create(header.innerRandomStreamId, header.innerRandomStreamKey.toByteArray()),
        content.meta.binaries, binariesInMeta = true, headerHash = Crypto.sha256(headerBytes).toByteString(),
    )
    val xml = DefaultXmlContentParser.marshal(content, context).toByteArray(Charsets.UTF_8)
    val payload = if (header.compression) gzip(xml) else xml
    val blocks = Buffer().write(header.streamStartBytes)
    var index = 0
    for (start in 0 until payload.size step BLOCK_SIZE) {
        val data = payload.copyOfRange(start, minOf(payload.size, start + BLOCK_SIZE))
        blocks.writeIntLe(index++).write(Crypto.sha256(data)).writeIntLe(data.size).write(data)
    }
    blocks.writeIntLe(index).write(ByteArray(32)).writeIntLe(0)
    val transformed = Crypto.aesKdf(credentials.compositeKey, header.transformSeed.toByteArray(), header.transformRounds)
    out.write(headerBytes)
    out.write(cipher.encrypt(Crypto.sha256(header.masterSeed.toByteArray(), transformed), header.encryptionIV.toByteArray(), blocks.readByteArray()))
}

/** HMAC-SHA-256 key of block [index]; the header uses index 2^64 - 1. */
private fun blockKey(hmacKey: ByteArray, index: Long) = Crypto.sha512(Buffer().writeLongLe(index).readByteArray(), hmacKey)

private fun decode4(
    bytes: ByteArray, buffer: Buffer, version: FormatVersion, credentials: Credentials, ciphers: List<CipherProvider>,
): KeePassDatabase {
    val fields = readFields(buffer, wideLength = true)
    val headerBytes = bytes.copyOf(bytes.size - buffer.size.toInt())
    if (!Crypto.sha256(headerBytes).contentEquals(buffer.readByteArray(32))) throw FormatError.InvalidContent("Header hash does not match")
    val header = DatabaseHeader.Ver4x(
        version = version,
        outerEncryptionAlgorithm = uuidOf(fields.field(2)),
        compression = fields.intField(3) == 1,
        masterSeed = fields.field(4).toByteString(),
        encryptionIV = fields.field(7).toByteString(),
        kdfParameters = KdfParameters.read(fields.field(11)),
        publicCustomData = fields[12]?.toByteString(),
    )
    val transformed = header.kdfParameters.transform(credentials.compositeKey)
    val hmacKey = Crypto.sha512(header.masterSeed.toByteArray(), transformed, byteArrayOf(1))
    if (!Crypto.hmacSha256(blockKey(hmacKey, -1L), headerBytes).contentEquals(buffer.readByteArray(32))) throw CryptoError.InvalidKey()
    val encrypted = Buffer()
    var index = 0L
    while (true) {
        val mac = buffer.readByteArray(32)
        val sizeBytes = buffer.readByteArray(4)
        val data = buffer.readByteArray(Buffer().write(sizeBytes).readIntLe().toLong())
        val indexBytes = Buffer().writeLongLe(index).readByteArray()
        if (!Crypto.hmacSha256(blockKey(hmacKey, index++), indexBytes, sizeBytes, data).contentEquals(mac)) {
            throw FormatError.InvalidContent("Block HMAC does not match")
        }
        if (data.isEmpty()) break
        encrypted.write(data)
    }
    val plain = cipherFor(ciphers, header.outerEncryptionAlgorithm)
        .decrypt(Crypto.sha256(header.masterSeed.toByteArray(), transformed), header.encryptionIV.toByteArray(), encrypted.readByteArray())
    val inner = Buffer().write(if (header.compression) gunzip(plain) else plain)
    var streamId = 0
    var streamKey = ByteArray(0)
    val binaries = ArrayList<BinaryData>()
    while (true) {
        val id = inner.readByte().toInt()
        val data = inner.readByteArray(inner.readIntLe().toLong())
        when (id) {
            0 -> break
            1 -> streamId = Buffer().write(data).readIntLe()
            2 -> streamKey = data
            3 -> binaries += BinaryData(data[0].toInt() and 1 != 0, data.copyOfRange(1, data.size))
        }
    }
    val saltGenerator = EncryptionSaltGenerator.create(streamId, streamKey)
    val content = DefaultXmlContentParser.unmarshal(inner.readByteArray(), XmlContext.Decode(version, saltGenerator, binaries), null)
    val innerHeader = DatabaseInnerHeader(streamId, streamKey.toByteString(), binaries.associateBy { it.hash })
    return KeePassDatabase.Ver4x(credentials, header, content, innerHeader)
}

private fun KeePassDatabase.Ver4x.encode4(out: OutputStream, cipher: CipherProvider) {
    val header = header.copy(
        masterSeed = Crypto.random(32).toByteString(),
        encryptionIV = Crypto.random(cipher.ivLength).toByteString(),
        kdfParameters = header.kdfParameters.withNewSalt(),
    )
    val innerHeader = innerHeader.copy(randomStreamId = EncryptionSaltGenerator.CHACHA20, randomStreamKey = Crypto.random(64).toByteString())
    val headerBuffer = Buffer().writeIntLe(SIGNATURE_1).writeIntLe(SIGNATURE_2)
        .writeShortLe(header.version.minor).writeShortLe(header.version.major)
        .writeField(2, uuidBytes(header.outerEncryptionAlgorithm), true)
        .writeField(3, Buffer().writeIntLe(if (header.compression) 1 else 0).readByteArray(), true)
        .writeField(4, header.masterSeed.toByteArray(), true)
        .writeField(7, header.encryptionIV.toByteArray(), true)
        .writeField(11, KdfParameters.write(header.kdfParameters), true)
    header.publicCustomData?.let { headerBuffer.writeField(12, it.toByteArray(), true) }
    val headerBytes = headerBuffer.writeField(0, "\r\n\r\n".toByteArray(), true).readByteArray()
    val transformed = header.kdfParameters.transform(credentials.compositeKey)
    val hmacKey = Crypto.sha512(header.masterSeed.toByteArray(), transformed, byteArrayOf(1))

    val inner = Buffer()
        .writeField(1, Buffer().writeIntLe(innerHeader.randomStreamId).readByteArray(), true)
        .writeField(2, innerHeader.randomStreamKey.toByteArray(), true)
    for (binary in innerHeader.binaries.values) {
        inner.writeField(3, byteArrayOf(if (binary.memoryProtection) 1 else 0) + binary.getContent(), true)
    }
    inner.writeField(0, ByteArray(0), true)
    val context = XmlContext.Encode(
        header.version,
        EncryptionSaltGenerator.create(innerHeader.randomStreamId, innerHeader.randomStreamKey.toByteArray()),
        innerHeader.binaries, binariesInMeta = false,
    )
    inner.write(DefaultXmlContentParser.marshal(content, context).toByteArray(Charsets.UTF_8))
    val payload = inner.readByteArray().let { if (header.compression) gzip(it) else it }
    val encrypted = cipher.encrypt(Crypto.sha256(header.masterSeed.toByteArray(), transformed), header.encryptionIV.toByteArray(), payload)

    out.write(headerBytes)
    out.write(Crypto.sha256(headerBytes))
    out.write(Crypto.hmacSha256(blockKey(hmacKey, -1L), headerBytes))
    var index = 0L
    for (start in 0 until encrypted.size step BLOCK_SIZE) {
        writeBlock(out, hmacKey, index++, encrypted.copyOfRange(start, minOf(encrypted.size, start + BLOCK_SIZE)))
    }
    writeBlock(out, hmacKey, index, ByteArray(0))
}

private fun writeBlock(out: OutputStream, hmacKey: ByteArray, index: Long, data: ByteArray) {
    val sizeBytes = Buffer().writeIntLe(data.size).readByteArray()
    out.write(Crypto.hmacSha256(blockKey(hmacKey, index), Buffer().writeLongLe(index).readByteArray(), sizeBytes, data))
    out.write(sizeBytes)
    out.write(data)
}
