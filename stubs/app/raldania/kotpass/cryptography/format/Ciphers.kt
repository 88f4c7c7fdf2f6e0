// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the outer ciphers of a KDBX file: AES-256-CBC, ChaCha20 (RFC 7539) and Twofish-CBC.
package app.raldania.kotpass.cryptography.format

import app.raldania.kotpass.errors.CryptoError
import org.bouncycastle.crypto.BlockCipher
import org.bouncycastle.crypto.InvalidCipherTextException
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.engines.ChaCha7539Engine
import org.bouncycastle.crypto.engines.TwofishEngine
import org.bouncycastle.crypto.modes.CBCBlockCipher
import org.bouncycastle.crypto.paddings.PKCS7Padding
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV
import java.util.UUID

/** An outer cipher, found by the `CipherID` of the header. */
interface CipherProvider {
    val uuid: UUID
    val ivLength: Int
    fun encrypt(key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray
    fun decrypt(key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray
}

enum class BaseCiphers(override val uuid: UUID, override val ivLength: Int) : CipherProvider {
    Aes(UUID.fromString("31c1f2e6-bf71-4350-be58-05216afc5aff"), 16) {
        override fun encrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = cbc(AESEngine.newInstance(), true, key, iv, data)
        override fun decrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = cbc(AESEngine.newInstance(), false, key, iv, data)
    },
    ChaCha20(UUID.fromString("d6038a2b-8b6f-4cb5-a524-339a31dbb59a"), 12) {
        override fun encrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = chacha(key, iv, data)
        override fun decrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = chacha(key, iv, data)
    },
}

object TwofishCipher : CipherProvider {
    override val uuid: UUID = UUID.fromString("ad68f29f-576f-4bb9-a36a-d47af965346c")
    override val ivLength = 16
    override fun encrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = cbc(TwofishEngine(), true, key, iv, data)
    override fun decrypt(key: ByteArray, iv: ByteArray, data: ByteArray) = cbc(TwofishEngine(), false, key, iv, data)
}

/** CBC with PKCS#7 padding; a bad padding on decryption means a wrong key. */
private fun cbc(engine: BlockCipher, encrypt: Boolean, key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray {
    val cipher = PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(engine), PKCS7Padding())
    cipher.init(encrypt, ParametersWithIV(KeyParameter(key), iv))
    val out = ByteArray(cipher.getOutputSize(data.size))
    return try {
        val length = cipher.processBytes(data, 0, data.size, out, 0)
        out.copyOf(length + cipher.doFinal(out, length))
    } catch (_: InvalidCipherTextException) {
        throw CryptoError.InvalidKey()
    }
}

private fun chacha(key: ByteArray, iv: ByteArray, data: ByteArray): ByteArray {
    val engine = ChaCha7539Engine().apply { init(true, ParametersWithIV(KeyParameter(key), iv)) }
    return ByteArray(data.size).also { engine.processBytes(data, 0, data.size, it, 0) }
}
