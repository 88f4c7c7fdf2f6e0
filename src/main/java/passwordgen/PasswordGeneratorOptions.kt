/*
 * Holds the generator settings, with defaults for a 20-character password using all four classes;
 * the companion ranges bound length and word count, which the generator itself does not apply.
 */
package passwordgen

data class PasswordGeneratorOptions(
    val mode: PasswordMode = PasswordMode.Password,
    val length: Int = 20,
    val lowercase: Boolean = true,
    val uppercase: Boolean = true,
    val digits: Boolean = true,
    val symbols: Boolean = true,
    val avoidLookAlikes: Boolean = false,
    val symbolSet: String = "!@#\$%^&*()-_=+[]{};:,.?/",
    val words: Int = 5,
    val separator: SeparatorKind = SeparatorKind.Hyphen,
    val customSeparator: String = "",
    val capitalize: Boolean = false,
    val addNumber: Boolean = false
) {
    companion object {
        val LENGTH_RANGE = 8..64
        val WORD_COUNT_RANGE = 3..10
    }
}
