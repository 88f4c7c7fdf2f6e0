/*
 * Converts colour descriptions into Compose colours. An OKLCH triple goes through OKLab and linear
 * sRGB to a clipped sRGB colour, and hex text is parsed into an opaque or translucent colour. A
 * string hash is also given that depends only on the string's characters.
 */
package app.theme

import androidx.compose.ui.graphics.Color
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/** The sRGB color of an OKLCH lightness, chroma and hue (degrees), clipped to the sRGB gamut. */
@JvmName("oklch")
fun oklch(lightness: Double, chroma: Double, hue: Double): Color {
    val h = Math.toRadians(hue)
    val a = chroma * cos(h)
    val b = chroma * sin(h)
    val l = (lightness + 0.3963377774 * a + 0.2158037573 * b).pow(3)
    val m = (lightness - 0.1055613458 * a - 0.0638541728 * b).pow(3)
    val s = (lightness - 0.0894841775 * a - 1.2914855480 * b).pow(3)
    // Values past either end of the sRGB range are clipped here, and this clamp is the only gamut
    // handling.
    fun gamma(x: Double) = (if (x <= 0.0031308) 12.92 * x else 1.055 * x.pow(1 / 2.4) - 0.055).coerceIn(0.0, 1.0).toFloat()
    return Color(
        gamma(4.0767416621 * l - 3.3077115913 * m + 0.2309699292 * s),
        gamma(-1.2684380046 * l + 2.6097574011 * m - 0.3413193965 * s),
        gamma(-0.0041960863 * l - 0.7034186147 * m + 1.7076147010 * s),
    )
}

/** A hash of a string that stays the same across runs and platforms (FNV-1a). */
fun stableHash(text: String): Int = text.fold(0x811C9DC5.toInt()) { hash, c -> (hash xor c.code) * 0x01000193 }

/** A "#RRGGBB" or "#AARRGGBB" color, or null when the text is not one. */
fun parseColorOrNull(text: String?): Color? {
    val hex = text?.trim()?.removePrefix("#") ?: return null
    val value = hex.toLongOrNull(16) ?: return null
    return when (hex.length) {
        // Six digits get full alpha, so FF3B30 becomes 0xFFFF3B30.
        6 -> Color(0xFF000000 or value)
        8 -> Color(value)
        else -> null
    }
}
