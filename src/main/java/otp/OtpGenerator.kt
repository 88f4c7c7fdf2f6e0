/*
 * Produces one-time codes from an OtpConfig. TOTP derives a counter from the time and period, and
 * HOTP uses the stored counter; both feed the shared HMAC truncation, which is then reduced to
 * decimal digits. Steam mode uses a fixed 30-second step with SHA-1 and renders five characters
 * from its own alphabet. remainingSeconds and getPeriod apply the same period rules as generate.
 */
package otp

import app.vault.HashAlgorithm
import app.vault.OtpConfig
import app.vault.OtpMode
import java.nio.ByteBuffer
import java.time.Instant
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object OtpGenerator {
    /**
     * Holds 10^0 through 10^9; 10^9 is the largest of these that fits an Int, which is why digit
     * counts are capped at 9.
     */
    val POWERS_OF_TEN = IntArray(10).also { table ->
        table[0] = 1
        for (i in 1 until 10) {
            table[i] = table[i - 1] * 10
        }
    }

    private const val STEAM_ALPHABET = "23456789BCDFGHJKMNPQRTVWXY"

    fun generate(config: OtpConfig, instant: Instant): String {
        val algorithm = config.algorithm
        val digits = config.digits
        val secret = config.secret
        return when (config.kind) {
            OtpMode.Totp -> {
                val timeStep = config.period.coerceAtLeast(1).toLong()
                // floorDiv keeps the counter correct for instants before the epoch; e.g. second 59
                // with a 30-second period gives counter 1.
                val counter = Math.floorDiv(instant.epochSecond, timeStep)
                hotpCode(secret, counter, digits, algorithm)
            }
            OtpMode.Hotp -> hotpCode(secret, config.counter, digits, algorithm)
            OtpMode.Steam -> {
                val counter = Math.floorDiv(instant.epochSecond, 30L)
                var full = truncatedHmac(secret, counter, HashAlgorithm.Sha1)
                val sb = StringBuilder()
                // Each step takes the lowest base-26 digit first, so the five characters cover the
                // value's low-order digits.
                repeat(5) {
                    sb.append(STEAM_ALPHABET[full % STEAM_ALPHABET.length])
                    full /= STEAM_ALPHABET.length
                }
                sb.toString()
            }
        }
    }

    fun remainingSeconds(config: OtpConfig, instant: Instant): Int {
        if (config.kind == OtpMode.Hotp) return 0
        val period = getPeriod(config).toLong()
        val epochSecond = instant.epochSecond
        // Counts down from period to 1; e.g. second 59 with period 30 leaves 1 second, and
        // floorMod keeps negative epochs in range.
        return (period - Math.floorMod(epochSecond, period)).toInt()
    }

    fun getPeriod(config: OtpConfig): Int =
        if (config.kind == OtpMode.Steam) 30 else config.period.coerceAtLeast(1)

    fun hotpCode(secret: ByteArray, counter: Long, digits: Int, algorithm: HashAlgorithm): String {
        val d = digits.coerceIn(1, 9)
        val full = truncatedHmac(secret, counter, algorithm) % POWERS_OF_TEN[d]
        // A truncated value of 123 with six digits becomes "000123".
        return full.toString().padStart(d, '0')
    }

    // HMAC of the big-endian counter, reduced to a 31-bit value by dynamic truncation
    fun truncatedHmac(secret: ByteArray, counter: Long, algorithm: HashAlgorithm): Int {
        val msg = ByteBuffer.allocate(8).putLong(counter).array()
        val key = SecretKeySpec(secret.nonEmptyOrZero(), algorithm.macAlgorithm)
        val mac = Mac.getInstance(algorithm.macAlgorithm).apply { init(key) }
        val hash = mac.doFinal(msg)
        // The low four bits of the last byte choose an offset from 0 to 15, so the four bytes read
        // from there fit within a 20-byte SHA-1 hash.
        val offset = hash.last().toInt() and 0x0F
        // Masking the top byte with 0x7F clears the sign bit, so the result is never negative.
        return ((hash[offset].toInt() and 0x7F shl 24) or
                (hash[offset + 1].toInt() and 0xFF shl 16) or
                (hash[offset + 2].toInt() and 0xFF shl 8) or
                (hash[offset + 3].toInt() and 0xFF))
    }

    /**
     * An empty key is replaced with a single zero byte, because SecretKeySpec rejects an empty key
     * array.
     */
    private fun ByteArray.nonEmptyOrZero(): ByteArray = if (isEmpty()) byteArrayOf(0) else this
}
