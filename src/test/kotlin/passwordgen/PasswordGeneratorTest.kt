/*
 * Checks that PasswordGenerator's random passwords and passphrases follow their options. Also
 * checks PasswordAnalyzer's warnings, strength levels and entropy figures. Random output is tested
 * by properties that must hold for every result, repeated where a single run could pass by chance.
 */
package passwordgen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordGeneratorTest {
    private val words = PasswordGenerator.WORD_LIST.value as List<String>

    @Test
    fun passwordHonoursLengthAndCharacterSets() {
        // With only the digit set left on, all 32 characters are digits.
        val digitsOnly = PasswordGenerator.generatePassword(
            PasswordGeneratorOptions(length = 32, lowercase = false, uppercase = false, symbols = false))
        assertEquals(32, digitsOnly.length)
        assertTrue(digitsOnly.all { it.isDigit() })

        // Every enabled set is present, and the length grows to the number of sets.
        repeat(20) {
            // Here four sets are on, so the requested 2 becomes 4 and each set supplies exactly
            // one character.
            val short = PasswordGenerator.generatePassword(PasswordGeneratorOptions(length = 2, symbolSet = "#"))
            assertEquals(4, short.length)
            assertTrue(short.any { it.isLowerCase() } && short.any { it.isUpperCase() } && short.any { it.isDigit() } && '#' in short)
        }

        val lookAlikes = "0Oo1lI|"
        repeat(20) {
            // Of the symbol set "|!a1 !", only '!' may appear as a non-alphanumeric character: '|'
            // is a look-alike and the space is dropped.
            val clear = PasswordGenerator.generatePassword(PasswordGeneratorOptions(length = 64, avoidLookAlikes = true, symbolSet = "|!a1 !"))
            assertTrue(clear.none { it in lookAlikes || it == ' ' })
            assertTrue(clear.filterNot { it.isLetterOrDigit() }.all { it == '!' })
        }

        // With the letter and digit sets off and a symbol set made only of letters, generation
        // gives the empty string.
        assertEquals("", PasswordGenerator.generatePassword(
            PasswordGeneratorOptions(lowercase = false, uppercase = false, digits = false, symbolSet = "abc")))
    }

    @Test
    fun passphraseHonoursWordsSeparatorAndOptions() {
        assertTrue(words.size >= 1000)
        val dotted = PasswordGenerator.generatePassword(
            PasswordGeneratorOptions(mode = PasswordMode.Passphrase, words = 4, separator = SeparatorKind.Dot))
        val parts = dotted.split('.')
        assertEquals(4, parts.size)
        assertTrue(parts.all { it in words })

        val custom = PasswordGenerator.generatePassword(PasswordGeneratorOptions(
            mode = PasswordMode.Passphrase, words = 3, separator = SeparatorKind.Custom, customSeparator = "+=",
            capitalize = true, addNumber = true))
        val customParts = custom.split("+=")
        assertEquals(3, customParts.size)
        assertTrue(customParts.all { it[0].isUpperCase() })
        // Splitting on the separator still gives three parts, each starting with a capital. So the
        // single added digit sits inside a word's part, not in a part of its own.
        assertEquals(1, custom.count { it.isDigit() })

        val joined = PasswordGenerator.generatePassword(
            PasswordGeneratorOptions(mode = PasswordMode.Passphrase, words = 0, separator = SeparatorKind.None))
        // Zero words still yields one whole word from the list.
        assertTrue(joined in words)
    }

    @Test
    fun strengthLevelsAtTheirBoundaries() {
        // Below 40 bits is Weak, from 40 Fair, from 60 Good, from 80 Excellent. Each bound belongs
        // to the higher level.
        assertEquals(StrengthLevel.Weak, PasswordAnalyzer.strengthOf(39.99))
        assertEquals(StrengthLevel.Fair, PasswordAnalyzer.strengthOf(40.0))
        assertEquals(StrengthLevel.Fair, PasswordAnalyzer.strengthOf(59.99))
        assertEquals(StrengthLevel.Good, PasswordAnalyzer.strengthOf(60.0))
        assertEquals(StrengthLevel.Good, PasswordAnalyzer.strengthOf(79.99))
        assertEquals(StrengthLevel.Excellent, PasswordAnalyzer.strengthOf(80.0))
    }

    @Test
    fun analyzerWarningsForceWeak() {
        assertNull(PasswordAnalyzer.analyze(""))
        // Sixteen characters are long enough, but the digits-only warning forces Weak.
        val digits = PasswordAnalyzer.analyze("8203749162830471")!!
        assertEquals(StrengthWarning.DigitsOnly, digits.warning)
        assertEquals(StrengthLevel.Weak, digits.level)
        assertEquals(StrengthWarning.TooShort, PasswordAnalyzer.analyze("aB3\$x!q")!!.warning)
        // A common word buried among random characters is still found.
        assertEquals(StrengthWarning.CommonWord, PasswordAnalyzer.analyze("Zx9!MonkeyQ#27vLp")!!.warning)

        val strong = PasswordAnalyzer.analyze("Xk9#mQ2\$vL7@pR4!")!!
        assertNull(strong.warning)
        assertEquals(StrengthLevel.Excellent, strong.level)
        // Few distinct characters scale the estimate down: 16 characters of two kinds.
        val repeated = PasswordAnalyzer.analyze("XkXkXkXkXkXkXkXk")!!
        assertEquals(StrengthLevel.Fair, repeated.level)
        // Worked: upper and lower letters give a pool of 52, about 5.70 bits per character. Times
        // 16 is about 91.2, and times 0.5 + 2/16 = 0.625 that is about 57.0 bits, inside Fair's 40
        // to 60.
        assertEquals(16 * Math.log(52.0) / Math.log(2.0) * (0.5 + 2.0 / 16), repeated.entropy, 1e-9)
    }

    @Test
    fun analyzerLengthAndRepetitionBoundaries() {
        // Eight code points are long enough, a character outside the basic plane counting once.
        assertEquals(StrengthWarning.TooShort, PasswordAnalyzer.analyze("aB3\$x!\uD83D\uDE00")!!.warning)
        assertNull(PasswordAnalyzer.analyze("aB3\$x!q\uD83D\uDE00")!!.warning)
        // Digits only is told before the length.
        assertEquals(StrengthWarning.DigitsOnly, PasswordAnalyzer.analyze("123")!!.warning)
        // Half of the characters distinct is not scaled down yet.
        assertEquals(4 * Math.log(52.0) / Math.log(2.0), PasswordAnalyzer.analyze("XkXk")!!.entropy, 1e-9)
    }
}
