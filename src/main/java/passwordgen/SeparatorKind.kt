package passwordgen

/**
 * What stands between the words of a passphrase; Custom uses the options' customSeparator.
 */
enum class SeparatorKind(val key: String) {
    Hyphen("hyphen"),
    Space("space"),
    Dot("dot"),
    Underscore("underscore"),
    None("none"),
    Custom("custom")
}
