/*
 * VaultHandle names session.DatabaseSession.
 */
package f6

typealias VaultHandle = session.DatabaseSession
