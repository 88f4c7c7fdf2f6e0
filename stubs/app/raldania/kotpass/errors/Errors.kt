// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the errors that reading a database or a key file throws.
package app.raldania.kotpass.errors

sealed class CryptoError(message: String) : Exception(message) {
    /** The credentials do not open the database (header HMAC, padding or stream start bytes differ). */
    class InvalidKey(message: String = "Invalid credentials") : CryptoError(message)
}

sealed class FormatError(message: String) : Exception(message) {
    class UnknownFormat(message: String = "Not a KeePass database") : FormatError(message)
    class UnsupportedVersion(message: String) : FormatError(message)
    /** A header field, a block checksum or the XML inside is damaged. */
    class InvalidContent(message: String) : FormatError(message)
}

class KeyfileError(message: String) : Exception(message)
