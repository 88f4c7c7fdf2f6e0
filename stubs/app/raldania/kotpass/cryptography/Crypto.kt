// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// hashes, HMAC and the key derivations (AES-KDF, Argon2d, Argon2id) of the KDBX format.
package app.raldania.kotpass.cryptography

import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.crypto.params.KeyParameter
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object Crypto {
    fun sha256(vararg parts: ByteArray): ByteArray = digest("SHA-256", parts)

    fun sha512(vararg parts: ByteArray): ByteArray = digest("SHA-512", parts)

    private fun digest(algorithm: String, parts: Array<out ByteArray>) =
        MessageDigest.getInstance(algorithm).run { parts.forEach { update(it) }; digest() }

    fun hmacSha256(key: ByteArray, vararg parts: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); parts.forEach { update(it) }; doFinal() }

    fun random(size: Int) = ByteArray(size).also { SecureRandom().nextBytes(it) }

    /** AES-KDF: the 32-byte key encrypted [rounds] times with AES-256-ECB under [seed], then hashed. */
    fun aesKdf(key: ByteArray, seed: ByteArray, rounds: Long): ByteArray {
        val aes = AESEngine.newInstance().apply { init(true, KeyParameter(seed)) }
        val block = key.copyOf()
        for (i in 0 until rounds) {
            aes.processBlock(block, 0, block, 0)
            aes.processBlock(block, 16, block, 16)
        }
        return sha256(block)
    }

    fun argon2(
        key: ByteArray, id: Boolean, salt: ByteArray, parallelism: Int, memory: Long, iterations: Long, version: Int,
        secret: ByteArray?, associated: ByteArray?,
    ): ByteArray {
        val parameters = Argon2Parameters.Builder(if (id) Argon2Parameters.ARGON2_id else Argon2Parameters.ARGON2_d)
            .withVersion(version)
            .withSalt(salt)
            .withParallelism(parallelism)
            .withMemoryAsKB((memory / 1024).toInt())
            .withIterations(iterations.toInt())
            .apply { secret?.let { withSecret(it) } }
            .apply { associated?.let { withAdditional(it) } }
            .build()
        return ByteArray(32).also { Argon2BytesGenerator().apply { init(parameters) }.generateBytes(key, it) }
    }
}
