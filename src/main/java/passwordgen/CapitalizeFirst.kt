/*
 * Uppercases a word's first UTF-16 char using root-locale rules and keeps the rest; an empty word
 * passes through unchanged.
 */
package passwordgen

import java.util.Locale
import java.util.function.UnaryOperator

class CapitalizeFirst: UnaryOperator<String> {
    override fun apply(word: String): String {
        return if (word.isNotEmpty()) {
                word.substring(0, 1).uppercase(Locale.ROOT) + word.substring(1)
            } else {
                word
            }
    }
}
