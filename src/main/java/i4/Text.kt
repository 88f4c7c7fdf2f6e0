/*
 * Builds TextStyle values for Java-side callers. b starts from TextStyle.Default and a copies a
 * given style, and both take colours and text units as packed Longs. Each mask bit that is set
 * keeps the style's existing value for that property.
 */
package i4

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import f3.colorOf
import u4.textUnitOf

// Compose ui-text TextStyle as the compiled-form code builds it: b is the constructor, a is copy;
// bits of mask that are set leave a value at its default (0 color, 1 fontSize, 2 fontWeight,
// 5 fontFamily, 7 letterSpacing, 17 lineHeight).
object l0_2 {
    @JvmStatic fun b(
        color: Long, fontSize: Long, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Long, textAlign: Int, lineHeight: Long, mask: Int,
    ): TextStyle = a(TextStyle.Default, color, fontSize, fontWeight, fontFamily, letterSpacing, lineHeight, null, mask)

    /**
     * For example, mask 0x6 keeps fontSize and fontWeight from style, while color, fontFamily,
     * letterSpacing and lineHeight take the arguments; properties not listed here are always kept.
     */
    @JvmStatic fun a(
        style: TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Long, lineHeight: Long, unused: Any?, mask: Int,
    ): TextStyle = style.copy(
        color = if (mask and 1 != 0) style.color else colorOf(color),
        fontSize = if (mask and 2 != 0) style.fontSize else textUnitOf(fontSize),
        fontWeight = if (mask and 4 != 0) style.fontWeight else fontWeight,
        fontFamily = if (mask and 0x20 != 0) style.fontFamily else fontFamily,
        letterSpacing = if (mask and 0x80 != 0) style.letterSpacing else textUnitOf(letterSpacing),
        lineHeight = if (mask and 0x20000 != 0) style.lineHeight else textUnitOf(lineHeight),
    )
}
