/*
 * A plain enum with no properties or methods of its own.
 */
package app.vault

/**
 * Where an entry keeps its OTP settings: the native KeePass fields or an otpauth:// URI.
 */
enum class OtpSource {
    Native,
    OtpAuth
}
