/*
 * Draws a circular progress ring into a DrawScope: first a full 360 degree track, then a progress
 * arc that starts at -90 degrees and sweeps fraction times 360.
 */
package app.content

import app.draw.DrawScope
import app.draw.StrokeStyle
import app.draw.drawArc
import app.draw.size
import app.functions.Consumer1
import app.geometry.Sizes

class ProgressArcDrawer(
    val fraction: Float,
    val trackColor: Long,
    val progressColor: Long,
) : Consumer1 {
    override fun invoke(o: Any?): Any {
        val drawScope = o as DrawScope
        // Example: a 100 by 100 area gives a 12.5 stroke and a 16.25 radius, so both arcs start at
        // (16.25, 16.25) and span 67.5 by 67.5.
        val strokeWidth = Sizes.minDimension(drawScope.size()) * 0.125f
        val radius = Sizes.minDimension(drawScope.size()) * 0.1f + (strokeWidth / 2f)
        // The width comes from the high 32 bits of the packed size and the height from the low 32
        // bits.
        val width = Float.fromBits((drawScope.size() shr 32).toInt())
        val diameter = radius * 2f
        val height = Float.fromBits((drawScope.size() and 0xffffffffL).toInt()) - diameter
        // Sizes and offsets are packed as two float bit patterns in one Long
        val arcSize = ((width - diameter).toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        val topLeft = (radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xffffffffL)

        // Track (background arc)
        drawScope.drawArc(
            trackColor,
            0f,
            360f,
            topLeft,
            arcSize,
            StrokeStyle(strokeWidth, 0.0f, 0, 0, 30),
        )

        // Progress arc
        val sweepAngle = fraction * 360f
        // Example: fraction 0.25 sweeps 90 degrees, and fraction 1 closes the full ring over the
        // track.
        drawScope.drawArc(
            progressColor,
            -90f,
            sweepAngle,
            topLeft,
            arcSize,
            StrokeStyle(strokeWidth, 0.0f, 1, 0, 26),
        )

        return Unit
    }
}
