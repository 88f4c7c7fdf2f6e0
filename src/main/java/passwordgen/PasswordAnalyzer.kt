/*
 * Rates password strength from its code points. The sizes of the character classes present are
 * summed into a pool, each code point is worth log2(pool) bits, and the total is lowered when many
 * characters repeat. Simple pattern checks can then override the entropy-based rating with Weak.
 * The classifier helpers feed both the pool and the checks, and strengthOf maps bits to a level.
 */
package passwordgen

import java.util.Locale
import kotlin.math.ln
import kotlin.math.max

object PasswordAnalyzer {

    val COMMON_PASSWORDS: List<String> = listOf("password", "passwort", "admin", "qwerty", "letmein", "welcome",
        "123456", "iloveyou", "monkey", "dragon", "summer", "winter", "spring", "autumn")

    fun analyze(password: String): StrengthReport? {
        if (password.isEmpty()) {
            return null
        }

        // Counting code points makes a surrogate pair one character, so an emoji counts once
        // toward length.
        val codePoints = password.codePoints().toArray()
        val length = codePoints.size
        var pool = 0
        if (codePoints.any { Character.isLowerCase(it) }) pool += 26
        if (codePoints.any { Character.isUpperCase(it) }) pool += 26
        if (codePoints.any { isLineOrTabControl(it) }) pool += 10
        if (codePoints.any { isSymbolChar(it) }) pool += 33
        if (codePoints.any { it == ' '.code }) pool += 1
        // Catch-all for code points that are neither letters, numbers, symbols or punctuation, nor
        // a plain space, such as controls or combining marks; letters without case, like CJK, add
        // nothing to the pool.
        if (codePoints.any { !Character.isLetter(it) && !isLineOrTabControl(it) && !isSymbolChar(it) && it != ' '.code }) pool += 20

        val effectivePool = max(pool, 1)
        // Bits = length × log2(pool); e.g. ten lowercase letters give 10 × log2(26) ≈ 47.0, rated
        // Fair.
        var entropy = ln(effectivePool.toDouble()) * length / ln(2.0)

        // Many repeated characters lower the estimate
        if (length > 0) {
            val ratio = codePoints.toSet().size.toDouble() / length.toDouble()
            // E.g. "aaaabbbb" has 2 distinct code points of 8, a ratio of 0.25, so 37.6 bits are
            // scaled by 0.75 to about 28.2.
            if (ratio < 0.5) {
                entropy *= (0.5 + ratio)
            }
        }

        val warning = when {
            password.isEmpty() -> null
            codePoints.all { isLineOrTabControl(it) } -> StrengthWarning.DigitsOnly
            codePoints.size < 8 -> StrengthWarning.TooShort
            COMMON_PASSWORDS.any { password.lowercase(Locale.ROOT).contains(it) } -> StrengthWarning.CommonWord
            else -> null
        }

        // Any warning forces Weak regardless of entropy; the checks run in order, so a short
        // all-digit password reports DigitsOnly, not TooShort.
        val level = if (warning != null) StrengthLevel.Weak else strengthOf(entropy)
        return StrengthReport(entropy, level, warning)
    }

    fun strengthOf(entropy: Double): StrengthLevel = when {
        entropy < 40.0 -> StrengthLevel.Weak
        entropy < 60.0 -> StrengthLevel.Fair
        entropy < 80.0 -> StrengthLevel.Good
        else -> StrengthLevel.Excellent
    }

    // True for the number categories (decimal digits, letter numbers, other numbers)
    fun isLineOrTabControl(codePoint: Int): Boolean {
        val category = Character.getType(codePoint)
        return category == Character.DECIMAL_DIGIT_NUMBER.toInt() ||
            category == Character.LETTER_NUMBER.toInt() ||
            category == Character.OTHER_NUMBER.toInt()
    }

    fun isSymbolChar(codePoint: Int): Boolean {
        val category = Character.getType(codePoint)
        return category == Character.MATH_SYMBOL.toInt() ||
            category == Character.CURRENCY_SYMBOL.toInt() ||
            category == Character.MODIFIER_SYMBOL.toInt() ||
            category == Character.OTHER_SYMBOL.toInt() ||
            category == Character.DASH_PUNCTUATION.toInt() ||
            category == Character.START_PUNCTUATION.toInt() ||
            category == Character.END_PUNCTUATION.toInt() ||
            category == Character.CONNECTOR_PUNCTUATION.toInt() ||
            category == Character.OTHER_PUNCTUATION.toInt() ||
            category == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
            category == Character.INITIAL_QUOTE_PUNCTUATION.toInt()
    }
}
