/*
 * Wraps ui-graphics drawing for callers that pass packed values, with the width or x float bits in
 * the high 32 bits and the height or y bits in the low 32. size() packs that way, and unpackX and
 * unpackY reverse it, so a 100 by 50 area comes back as 100 and 50. StrokeStyle reads only mask
 * bits 2, 4 and 8 and always takes width. A cap or join index outside 0 to 2 throws unless its
 * mask bit is set.
 */
package app.draw

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke

// ui-graphics drawing under the compiled-form names of app.draw: sizes and offsets travel packed
// (two float bit patterns in a Long), colours as their packed value.
typealias DrawScope = DrawScope

/** The draw area's size, packed. */
fun DrawScope.size(): Long = (size.width.toRawBits().toLong() shl 32) or (size.height.toRawBits().toLong() and 0xFFFFFFFFL)

/** drawArc(color, startAngle, sweepAngle, useCenter = false, topLeft, size, style) with packed colour, offset and size. */
fun DrawScope.drawArc(color: Long, startAngle: Float, sweepAngle: Float, topLeft: Long, size: Long, style: DrawStyle) =
    drawArc(f3.colorOf(color), startAngle, sweepAngle, false, Offset(unpackX(topLeft), unpackY(topLeft)), Size(unpackX(size), unpackY(size)), style = style)

/** Stroke(width, miter, cap, join); a set bit of mask leaves that argument at its default (cap 0 Butt, 1 Round, 2 Square). */
fun StrokeStyle(width: Float, miter: Float, cap: Int, join: Int, mask: Int) = Stroke(
    width, if (mask and 2 != 0) Stroke.DefaultMiter else miter,
    if (mask and 4 != 0) Stroke.DefaultCap else listOf(StrokeCap.Butt, StrokeCap.Round, StrokeCap.Square)[cap],
    if (mask and 8 != 0) Stroke.DefaultJoin else listOf(StrokeJoin.Miter, StrokeJoin.Round, StrokeJoin.Bevel)[join],
)

/**
 * shr sign-extends, but toInt keeps only the low 32 bits, which are the former high word.
 */
private fun unpackX(packed: Long) = Float.fromBits((packed shr 32).toInt())
/**
 * The mask keeps only the low word before it is read back as float bits.
 */
private fun unpackY(packed: Long) = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
