/*
 * One-time-password settings: secret, digit count, period, hash algorithm, kind and counter.
 * equals, hashCode and toString compare, hash and print the secret array by content rather than by
 * reference.
 */
package app.vault

import java.util.Arrays

class OtpConfig(
    val secret: ByteArray,
    val digits: Int,
    val period: Int,
    val algorithm: HashAlgorithm,
    val kind: OtpKind,
    val counter: Long
) {
    override fun equals(other: Any?): Boolean {
        return other is OtpConfig && secret.contentEquals(other.secret) && digits == other.digits && period == other.period && algorithm == other.algorithm && kind == other.kind && counter == other.counter
    }

    override fun hashCode(): Int {
        // The hash leaves out algorithm and counter, which stays consistent with equals.
        var result = secret.contentHashCode() * 31
        result += digits * 7 + period
        return kind.hashCode() + result
    }

    override fun toString(): String {
        return "OtpConfig(secret=" + Arrays.toString(secret) + ", digits=" + digits + ", period=" + period +
            ", algorithm=" + algorithm + ", kind=" + kind + ", counter=" + counter + ")"
    }
}
