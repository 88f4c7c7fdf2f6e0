// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the inner random stream (Salsa20 or ChaCha20) that masks protected values inside the XML.
package app.raldania.kotpass.cryptography

import org.bouncycastle.crypto.StreamCipher
import org.bouncycastle.crypto.engines.ChaCha7539Engine
import org.bouncycastle.crypto.engines.Salsa20Engine
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV

class EncryptionSaltGenerator private constructor(private val engine: StreamCipher) {

    /** XORs [data] with the next bytes of the stream; the same call both masks and unmasks. */
    fun process(data: ByteArray): ByteArray = ByteArray(data.size).also { engine.processBytes(data, 0, data.size, it, 0) }

    companion object {
        const val SALSA20 = 2
        const val CHACHA20 = 3
        private val salsaIv = byteArrayOf(0xE8.toByte(), 0x30, 0x09, 0x4B, 0x97.toByte(), 0x20, 0x5D, 0x2A)

        /** Builds the stream for the KDBX `InnerRandomStreamID` [id] and its key. */
        fun create(id: Int, key: ByteArray): EncryptionSaltGenerator = when (id) {
            SALSA20 -> EncryptionSaltGenerator(
                Salsa20Engine().apply { init(true, ParametersWithIV(KeyParameter(Crypto.sha256(key)), salsaIv)) },
            )
            CHACHA20 -> {
                val hash = Crypto.sha512(key)
                EncryptionSaltGenerator(
                    ChaCha7539Engine().apply {
                        init(true, ParametersWithIV(KeyParameter(hash.copyOfRange(0, 32)), hash.copyOfRange(32, 44)))
                    },
                )
            }
            else -> throw app.raldania.kotpass.errors.FormatError.InvalidContent("Unsupported inner stream $id")
        }
    }
}
