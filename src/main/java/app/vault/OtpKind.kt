/*
 * Three OTP kinds; OtpMode and OtpType are both aliases of this enum.
 */
package app.vault

/**
 * Kind of one-time password.
 */
enum class OtpKind {
    Totp,
    Hotp,
    Steam
}

typealias OtpMode = OtpKind
typealias OtpType = OtpKind
