package app.vault

/**
 * A custom string field of an entry.
 */
data class CustomField(val key: String, val value: String, val isProtected: Boolean)
