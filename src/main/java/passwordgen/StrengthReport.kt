package passwordgen

/**
 * Result of PasswordAnalyzer.analyze: the entropy estimate in bits, its level and the first warning found.
 */
data class StrengthReport(val entropy: Double, val level: StrengthLevel, val warning: StrengthWarning?)

enum class StrengthLevel {
    Weak,
    Fair,
    Good,
    Excellent
}

enum class StrengthWarning {
    DigitsOnly,
    TooShort,
    CommonWord
}
