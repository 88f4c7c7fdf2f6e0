/*
 * Builds random passwords from options, either as characters drawn from enabled classes or as
 * words from a lazily loaded list, using one shared SecureRandom. For characters,
 * buildCharacterSets turns the options into per-class lists of one-code-point strings, filtered
 * for look-alikes and, for symbols, through filterSymbols; the generator fills every slot from
 * their union and then plants one member of each class. Passphrases pick words with repetition,
 * then optionally capitalize them and append a digit before joining.
 */
package passwordgen

import initializers.Initializer
import java.security.SecureRandom
import java.util.Collections
import kotlin.math.max

object PasswordGenerator {

    val AMBIGUOUS_CHARS: Set<Int> = "0Oo1lI|".codePoints().toArray().toSet()
    val RANDOM = SecureRandom()
    val WORD_LIST = lazy(Initializer(29))

    fun generatePassword(options: PasswordGeneratorOptions): String =
        when (options.mode) {
            PasswordMode.Password -> generateCharacterPassword(options)
            PasswordMode.Passphrase -> generatePassphrase(options)
        }

	/**
	 * Keeps symbolSet code points that are not letters, numbers or whitespace, drops look-alikes
	 * if requested, and removes repeats in first-seen order; e.g. "!!a -" yields ["!", "-"].
	 */
	fun filterSymbols(options: PasswordGeneratorOptions): List<String> {
        val usedSymbols = linkedSetOf<Int>()
        return options.symbolSet.codePoints().toArray().toList().mapNotNull { codePoint ->
            val category = Character.getType(codePoint)
            if (Character.isLetter(codePoint) ||
                category == Character.DECIMAL_DIGIT_NUMBER.toInt() ||
                category == Character.LETTER_NUMBER.toInt() ||
                category == Character.OTHER_NUMBER.toInt() ||
                Character.isWhitespace(codePoint) ||
                Character.isSpaceChar(codePoint)
            ) {
                null
            } else if (options.avoidLookAlikes && AMBIGUOUS_CHARS.contains(codePoint)) {
                null
            } else if (!usedSymbols.add(codePoint)) {
                null
            } else {
                String(Character.toChars(codePoint))
            }
        }
	}

	private fun generateCharacterPassword(options: PasswordGeneratorOptions): String {
        val sets = buildCharacterSets(options)
        val pool = sets.flatten()
        if (pool.isEmpty()) {
            return ""
        }
        // Raised to the number of enabled sets so each can get its own slot; e.g. length 2 with
        // four sets gives 4.
        val length = max(options.length, sets.size)
        // Drawn uniformly from the union, so larger sets appear more often.
        val chars = MutableList(length) { pool[RANDOM.nextInt(pool.size)] }
        val positions = (0 until length).toMutableList()
        // The shuffled indices are distinct, so zipping the sets with them overwrites a different
        // position for each set.
        Collections.shuffle(positions, RANDOM)

        // Every enabled set gets at least one character at a random position
        sets.zip(positions).forEach { (set, position) ->
            chars[position] = set[RANDOM.nextInt(set.size)]
        }
        return chars.joinToString(separator = "")
	}

	private fun generatePassphrase(options: PasswordGeneratorOptions): String {
        val words = WORD_LIST.value as List<String>
        if (words.isEmpty()) {
            return ""
        }
		// At least one word is chosen, and words may repeat.
		var selectedWords = MutableList(max(options.words, 1)) { words[RANDOM.nextInt(words.size)] }
        if (options.capitalize) {
			selectedWords.replaceAll(CapitalizeFirst())
        }
        if (options.addNumber) {
            val index = RANDOM.nextInt(selectedWords.size)
            selectedWords[index] = selectedWords[index] + RANDOM.nextInt(10)
        }
        val separator = when (options.separator) {
            SeparatorKind.Hyphen -> "-"
            SeparatorKind.Space -> " "
            SeparatorKind.Dot -> "."
            SeparatorKind.Underscore -> "_"
            SeparatorKind.None -> ""
            SeparatorKind.Custom -> options.customSeparator
        }
        return selectedWords.joinToString(separator = separator)
	}

	fun buildCharacterSets(options: PasswordGeneratorOptions): List<List<String>> =
        buildList {
            if (options.lowercase) {
                add(toSymbolStrings(options, "abcdefghijklmnopqrstuvwxyz"))
            }
            if (options.uppercase) {
                add(toSymbolStrings(options, "ABCDEFGHIJKLMNOPQRSTUVWXYZ"))
            }
            if (options.digits) {
                add(toSymbolStrings(options, "0123456789"))
            }
            val symbols = filterSymbols(options)
            // filterSymbols runs even when symbols are off; the set is added only if symbols are
            // enabled and something survives filtering.
            if (options.symbols && symbols.isNotEmpty()) {
                add(symbols)
            }
        }

	fun toSymbolStrings(options: PasswordGeneratorOptions, value: String): List<String> = value.codePoints().toArray()
		.filter { !options.avoidLookAlikes || !AMBIGUOUS_CHARS.contains(it) }
		.map { String(Character.toChars(it)) }
}
