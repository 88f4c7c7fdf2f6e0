/*
 * label is the display text; for example, Sha256 signs with HmacSHA256 and appears as SHA256 in a
 * URI.
 */
package app.vault

/**
 * HMAC algorithm of a one-time password: its javax.crypto name and its otpauth:// name.
 */
enum class HashAlgorithm(val macAlgorithm: String, val uriName: String, val label: String) {
    Sha1("HmacSHA1", "SHA1", "SHA-1"),
    Sha256("HmacSHA256", "SHA256", "SHA-256"),
    Sha512("HmacSHA512", "SHA512", "SHA-512")
}
