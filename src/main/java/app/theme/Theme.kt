/*
 * Gives the theme's palette, typography and font families the extra names that screens use, and
 * defines the fixed set of entry and tag colours.
 */
package app.theme

import androidx.compose.ui.graphics.Color

// The theme under the other names the screens use: one palette (KmColors, provided by KmTheme.Theme
// through KmTheme.LocalKmColors), one typography (TextStyles) and the theme's font families.
typealias AppColors = KmColors
typealias ThemeColors = KmColors
/**
 * Both are getters that return the same KmTheme.LocalKmColors, so providers and readers share one
 * composition local.
 */
val LocalAppColors get() = KmTheme.LocalKmColors
val LocalKmColors get() = KmTheme.LocalKmColors

typealias AppTypography = TextStyles
typealias KmTypography = TextStyles
typealias KmTextStyles = TextStyles

val SymbolsOutlined get() = KmTheme.symbolsFamily
val SymbolsFilled get() = KmTheme.symbolsFilledFamily
val AltFontFamily get() = KmTheme.robotoMonoFamily

object KmFonts {
    val mono get() = KmTheme.robotoMonoFamily
    val preview get() = KmTheme.robotoMonoFamily
}

/** The colours an entry or a tag can carry, as KeePass stores them ("#RRGGBB"). */
object ItemColors {
    val names = listOf("#FF3B30", "#FF9500", "#FFCC00", "#34C759", "#00C7BE", "#007AFF", "#5856D6", "#AF52DE")
    fun parse(name: String?): Color? = parseColorOrNull(name)
}

/**
 * Every name is a valid "#RRGGBB", so the !! never fires; a malformed entry would throw when this
 * value is first initialized.
 */
val TagPalette: List<Color> = ItemColors.names.map { parseColorOrNull(it)!! }
