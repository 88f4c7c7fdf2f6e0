/*
 * The two vals are getters, so every read goes back to KmTheme. The typealiases add names but no
 * new types, so values pass freely between the old and new names.
 */
package theme

// The theme under the names the unlock and vault screens use: KmType/AppType the typography,
// LocalKmColors the palette's local, MonoFamily the monospace font.
typealias KmType = app.theme.TextStyles
typealias AppType = app.theme.TextStyles
val LocalKmColors get() = app.theme.KmTheme.LocalKmColors
val MonoFamily get() = app.theme.KmTheme.robotoMonoFamily
typealias AppColors = app.theme.KmColors
typealias ThemeColors = app.theme.KmColors
