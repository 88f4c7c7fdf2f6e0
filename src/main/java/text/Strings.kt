package text

/** Kotlin's text functions under the names of text.StringUtils. */
object StringUtils {
    @JvmStatic fun trim(text: CharSequence): CharSequence = text.trim()
    @JvmStatic fun isBlank(text: CharSequence) = text.isBlank()
}
