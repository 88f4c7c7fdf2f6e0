/*
 * Pure presentation helpers for entry screens: glyph lookup, host and port splitting, and card
 * number grouping.
 */
package display

/**
 * The glyph of a KeePass standard icon, for the icons that have one of their own; null for the
 * others (the key, the default), whose rows show the title's initial.
 */
fun entryGlyph(iconId: Int): String? = when (iconId) {
    1 -> "\ue894" // World
    2 -> "\ue002" // Warning
    3 -> "\ue875" // Network server
    // Icon ids 9 and 19 share one glyph.
    9 -> "\ue0be" // E-mail
    19 -> "\ue0be" // E-mail box
    43 -> "\ue872" // Trash bin
    62 -> "\ue8f4" // Identity
    68 -> "\ue32a" // Money
    else -> null
}

/** The glyph of an entry type, shown in the entry screen's header. */
fun entryTypeGlyph(type: app.vault.EntryType): String = when (type) {
    // Login and Template have no case of their own and take the fallback glyph.
    app.vault.EntryType.Card -> "\ue870"
    app.vault.EntryType.Wifi -> "\ue63e"
    app.vault.EntryType.Server -> "\ue875"
    app.vault.EntryType.SshKey -> "\ue73c"
    app.vault.EntryType.Note -> "\ue873"
    else -> "\ue897"
}

/** A server's URL (ssh://host:port, or host:port) split into its host and port; the port is "" when it has none. */
fun splitHostPort(url: String): Pair<String, String> {
    val address = url.substringAfter("://").substringBefore('/')
    // The last colon is taken, so "[::1]:22" gives ("[::1]", "22").
    val colon = address.lastIndexOf(':')
    return if (colon < 0) Pair(address, "") else Pair(address.substring(0, colon), address.substring(colon + 1))
}

/** A card number in groups of four digits. */
fun formatCardNumber(number: String): String = number.filter { !it.isWhitespace() }.chunked(4).joinToString(" ")
