/*
 * Throws IllegalArgumentException with the message; its Nothing return type lets the call stand in
 * any expression.
 */
package app.checks

object Checks { @JvmStatic fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message) }
