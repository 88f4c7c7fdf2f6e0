/*
 * Pairs a SHA-256 value, kept as a string, with an integer size.
 */
package app.raldania.dispatch

data class FileFingerprint(val sha256: String, val size: Int)
