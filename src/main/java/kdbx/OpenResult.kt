/*
 * The four possible open outcomes as an enum, and an alias for header information.
 */
package kdbx

/** Outcome of opening a database file with a password and key file. */
enum class OpenResult { Opened, Unreadable, NotKeePass, WrongKey }

typealias HeaderInfo = app.vault.KdbxHeaderInfo
