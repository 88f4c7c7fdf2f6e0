/*
 * Gathers the URLs an entry can be matched by and picks out app package links.
 */
package urls

import app.vault.VaultEntry

/** The URLs of an entry: its URL field and the extra ones in KP2A_URL fields (as other KeePass apps keep them). */
object EntryUrls {
    const val APP_SCHEME = "androidapp://"

    /**
     * The URL field comes first, then the KP2A_URL-prefixed fields in their order. Values are
     * trimmed and blanks dropped, so an entry with no URLs gives an empty list.
     */
    fun collect(entry: VaultEntry): List<String> =
        (listOf(entry.url) + entry.customFields.filter { it.key.startsWith("KP2A_URL") }.map { it.value })
            .map { it.trim() }.filter { it.isNotEmpty() }

    /** The package an `androidapp://<package>` URL names, or null for any other URL. */
    fun appPackageOf(token: String): String? =
        token.takeIf { it.startsWith(APP_SCHEME, ignoreCase = true) }?.substring(APP_SCHEME.length)?.trim('/')
}
