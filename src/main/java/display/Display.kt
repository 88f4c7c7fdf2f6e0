package display

/**
 * The glyph of a KeePass standard icon, for the icons that have one of their own; null for the
 * others (the key, the default), whose rows show the title's initial.
 */
fun entryGlyph(iconId: Int): String? = when (iconId) {
    1 -> "\ue894" // World
    2 -> "\ue002" // Warning
    3 -> "\ue875" // Network server
    9 -> "\ue0be" // E-mail
    19 -> "\ue0be" // E-mail box
    43 -> "\ue872" // Trash bin
    62 -> "\ue8f4" // Identity
    68 -> "\ue32a" // Money
    else -> null
}
