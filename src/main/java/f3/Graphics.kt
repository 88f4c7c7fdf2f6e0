/*
 * Converts colours among Color, its packed Long and the s_2 box through colorOf and packed, so
 * code that cannot hold a Color can pass a Long instead. Any other value, null included, becomes
 * Color.Unspecified.
 */
package f3

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

// Compose ui-graphics under the compiled-form names: colors travel as their packed Long value
// (Color.value), s_2 is a color boxed for a nullable or Object slot.

/** A color value in the forms the code hands around (Color, packed Long, s_2 box) as a Color. */
fun colorOf(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    is s_2 -> Color(value.value.toULong())
    else -> Color.Unspecified
}

/** The packed Long of a color given in any of its forms. */
fun packed(value: Any?): Long = colorOf(value).value.toLong()

object h0_2 {
    /** Color(argb) as its packed value. */
    @JvmStatic fun d(argb: Long): Long = packed(Color(argb))
    @JvmField val a: Shape = RectangleShape
}

/** A boxed color; b/c are black and white, b(alpha, color) is color.copy(alpha), h its text. */
class s_2(color: Any?) {
    /**
     * Stored packed, so two boxes of the same colour are equal whichever form built them.
     */
    @JvmField val value = packed(color)
    override fun equals(other: Any?) = other is s_2 && other.value == value
    override fun hashCode() = value.hashCode()
    companion object {
        @JvmField val b = packed(Color.Black)
        @JvmField val c = packed(Color.White)
        /** White, drawn on a coloured background. */
        @JvmField val contrast = packed(Color.White)
        // The packed form of Color.Unspecified, which colorOf also returns for unrecognised input.
        @JvmField val unspecified = packed(Color.Unspecified)
        // For example, b(0.5f, s_2.c) gives white at half alpha, packed.
        @JvmStatic fun b(alpha: Float, color: Any?): Long = packed(colorOf(color).copy(alpha = alpha))
        @JvmStatic fun h(color: Long): String = colorOf(color).toString()
    }
}
