package app.importer

import app.vault.CustomField

/**
 * Fields missing from a given exporter take the defaults, which keeps per-format mapping short.
 */
data class ImportedEntry(
    val title: String,
    val username: String,
    val password: String,
    val url: String,
    val notes: String = "",
    val otpUri: String? = null,
    val groupPath: List<String> = emptyList(),
    val tags: List<String> = emptyList(),
    val customFields: List<CustomField> = emptyList(),
    val favorite: Boolean = false,
    /**
     * True when the source marks the entry as a secure note rather than a login.
     */
    val isSecureNote: Boolean = false,
)
