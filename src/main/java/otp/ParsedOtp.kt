/*
 * Holds one parsed OTP entry; parseUri fills it, then copies it per kind.
 */
package otp

import app.vault.HashAlgorithm
import app.vault.OtpKind

data class ParsedOtp(
    val kind: OtpKind,
    val secret: String,
    val digits: Int = 6,
    val period: Int = 30,
    val algorithm: HashAlgorithm = HashAlgorithm.Sha1,
    val counter: Long = 0,
    val label: String = "",
    val issuer: String? = null,
)
