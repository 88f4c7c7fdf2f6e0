/*
 * Field definition pairing a key with whether its value is protected.
 */
package app.vault

data class Field(
    val key: String,
    val isProtected: Boolean
)
