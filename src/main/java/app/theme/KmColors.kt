/*
 * Holds one palette as a fixed-position list of Compose colours, and each semantic token is read
 * from its index once, at construction. Screens reach the same colours through a second set of
 * alias names. Each alias is a getter that returns one of the token properties, so an alias always
 * matches its token. The isDark flag is stored as given, and isLight is its negation.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color tokens. The palette is built from the tokens' packed color values, in this order:
 * accent, textPrimary, textSecondary, textTertiary, chevron, window, sheet, card, field, raisedButton,
 * controlFill, separator, fieldBorder, danger, warning, success, successText, touchId, symbolChar,
 * toastBackground, toastText, navBar, scrim.
 */
class KmColors(@get:JvmName("isDark") val isDark: Boolean, vararg tokens: Long) {
    /**
     * Each Long is taken as Compose's packed Color value, not as ARGB, so callers pass Color.value
     * bits. Fewer than 23 tokens make construction throw IndexOutOfBoundsException, and extra
     * tokens are ignored.
     */
    private val t = tokens.map { Color(it.toULong()) }
    /**
     * Indices follow the order in the class comment, so reordering the tokens silently reassigns
     * the colours.
     */
    @get:JvmName("getAccent") val accent = t[0]
    @get:JvmName("getTextPrimary") val textPrimary = t[1]
    @get:JvmName("getTextSecondary") val textSecondary = t[2]
    @get:JvmName("getTextTertiary") val textTertiary = t[3]
    @get:JvmName("getChevron") val chevron = t[4]
    @get:JvmName("getWindow") val window = t[5]
    @get:JvmName("getSheet") val sheet = t[6]
    @get:JvmName("getCard") val card = t[7]
    @get:JvmName("getField") val field = t[8]
    @get:JvmName("getRaisedButton") val raisedButton = t[9]
    @get:JvmName("getControlFill") val controlFill = t[10]
    @get:JvmName("getSeparator") val separator = t[11]
    @get:JvmName("getFieldBorder") val fieldBorder = t[12]
    @get:JvmName("getDanger") val danger = t[13]
    @get:JvmName("getWarning") val warning = t[14]
    @get:JvmName("getSuccess") val success = t[15]
    @get:JvmName("getSuccessText") val successText = t[16]
    @get:JvmName("getTouchId") val touchId = t[17]
    @get:JvmName("getSymbolChar") val symbolChar = t[18]
    @get:JvmName("getToastBackground") val toastBackground = t[19]
    @get:JvmName("getToastText") val toastText = t[20]
    @get:JvmName("getNavBar") val navBar = t[21]
    @get:JvmName("getScrim") val scrim = t[22]

    // The other names the screens use for the same tokens.
    val isLight get() = !isDark
    /**
     * Aliases have no backing fields, and several map to the same token; for example, primary,
     * highlight and heading all return accent.
     */
    val primary get() = accent
    val highlight get() = accent
    val heading get() = accent
    val text get() = textPrimary
    @get:JvmName("getTextColor") val textColor get() = textPrimary
    val contentColor get() = textPrimary
    val foreground get() = textPrimary
    val textMuted get() = textSecondary
    val muted get() = textSecondary
    val iconTint get() = textSecondary
    val hint get() = textTertiary
    val hintText get() = textTertiary
    val textFaint get() = textTertiary
    val textDisabled get() = textTertiary
    val inactive get() = textTertiary
    /**
     * subtle takes the chevron colour, not a text shade.
     */
    val subtle get() = chevron
    val background get() = window
    val viewBg get() = window
    val dialogBg get() = sheet
    val menu get() = sheet
    val menuBackground get() = sheet
    val surface get() = card
    /**
     * surfaceVariant maps to controlFill, while controlBackground and inputBackground map to
     * field.
     */
    val surfaceVariant get() = controlFill
    val controlBackground get() = field
    val inputBackground get() = field
    val divider get() = separator
    val border get() = fieldBorder
    val error get() = danger
    val errorText get() = danger
    val negative get() = danger
    val positive get() = success
    val favorite get() = warning
    val favoriteTint get() = warning
    val bar get() = navBar
    val toastContainer get() = toastBackground
    val toastContent get() = toastText
    val toastSymbol get() = symbolChar
}
