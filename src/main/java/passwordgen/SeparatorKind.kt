package passwordgen

/**
 * What stands between the words of a passphrase; Custom uses the options' customSeparator.
 */
enum class SeparatorKind {
    Hyphen,
    Space,
    Dot,
    Underscore,
    None,
    Custom
}
