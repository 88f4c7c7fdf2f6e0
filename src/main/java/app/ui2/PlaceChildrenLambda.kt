/*
 * Places the measured slots of a text field onto a placement scope. The main slot goes at the
 * origin and the bottom slot goes below the remaining height. The background slot sits at the
 * left, the end slot after it, and the label and center slots after both. The top slot is
 * right-aligned just before the start slot, and the start slot sits at the right edge. Most
 * vertical positions come from FieldLayout.verticalPosition, which takes the single-line flag, the
 * remaining height, the top padding and the overlay slot. The overlay itself is interpolated by
 * the animation progress.
 */
package app.ui2

import app.functions.Consumer1
import app.layout.Canvas
import app.layout.Density
import app.layout.TextRunKey
import app.material.FieldConstants
import app.math.MathUtils
import app.unit.UnitMath
import kotlin.jvm.internal.Lambda

class PlaceChildrenLambda(

    val width: Int,
    val totalWidth: Int,

    val backgroundSlot: TextRunKey?,
    val startSlot: TextRunKey?,
    val endSlot: TextRunKey?,
    val topSlot: TextRunKey?,
    val labelSlot: TextRunKey,
    val overlaySlot: TextRunKey?,
    val centerSlot: TextRunKey?,
    val mainSlot: TextRunKey,
    val bottomSlot: TextRunKey?,

    val config : FieldMeasurePolicy,
    val density : Density,
) : Lambda<Any?>(1), Consumer1 {
    override fun invoke(arg1: Any?): Any? {
        val c = arg1 as Canvas
        // Progress drives the overlay's movement, and singleLine decides whether the overlay rests
        // centred or at the top padding.
        val progress = config.animationProgress
        val enforceMinimumWidth = config.singleLine
        val scale = density.densityValue()
        val layoutDirection = density.getLayoutDirection()
        val contentPadding = config.padding
        val baseOffset = FieldLayout.baseOffset
        Canvas.placeAtOffset(c, mainSlot, 0L)
        val topPadding = FieldConstants.topPadding
        // Height left above the bottom slot
        val contentWidth = width - (bottomSlot?.height ?: 0)
        // Top padding in pixels, rounded; for example, 8 at density 2.5 gives 20.
        val truncatedHeight = MathUtils.roundToInt(contentPadding.top * scale)
        // Horizontal padding from a_2.f for the current layout direction, scaled by density and
        // rounded.
        val truncatedWidth = MathUtils.roundToInt(
                androidx.compose.foundation.layout.a_2.f(
                    contentPadding,
                    layoutDirection
                ) * scale
            )
        val placementValue = FieldConstants.iconPadding * scale

        backgroundSlot?.let { start ->
            c.let {
                // Vertically centred in the height above the bottom slot; for example, a 56-high
                // area with a 24-high slot gives y = 16.
                Canvas.place(
                    it, start, 0,
                    Math.round((1 + 0.0f) * ((contentWidth - start.height) / 2.0f))
                )
            }
        }

        // Moves between its centred (or top-padded) position and the top edge as the progress changes
        overlaySlot?.let { overlay ->
            val yPosition = UnitMath.lerp(
                progress,
                if (enforceMinimumWidth) Math.round((1 + 0.0f) * ((contentWidth - overlay.height) / 2.0f))
                else truncatedHeight,
                -(overlay.height / 2)
            )
            // Starts at the background slot's width less the icon padding and shrinks to zero as
            // progress reaches 1, then the horizontal padding is added. For example, width 48,
            // padding 12 and progress 0.5 give 18 plus the padding.
            val xPosition = MathUtils.roundToInt(
                if (backgroundSlot == null) 0.0f
                else (1 - progress) * (backgroundSlot.width - placementValue)
            ) + truncatedWidth
            Canvas.place(c, overlay, xPosition, yPosition)
        }

        endSlot?.let { end ->
            Canvas.place(
                c,
                end,
                backgroundSlot?.width ?: 0,
                FieldLayout.verticalPosition(enforceMinimumWidth, contentWidth, truncatedHeight, overlaySlot, end)
            )
        }

        // Both the label and the center slot start after the background and end widths, and a
        // missing slot counts as 0.
        val xEndPosition = (backgroundSlot?.width ?: 0) + (endSlot?.width ?: 0)
        Canvas.place(
            c, labelSlot, xEndPosition,
            FieldLayout.verticalPosition(enforceMinimumWidth, contentWidth, truncatedHeight, overlaySlot, labelSlot)
        )
        centerSlot?.let { center ->
            Canvas.place(
                c, center, xEndPosition,
                FieldLayout.verticalPosition(enforceMinimumWidth, contentWidth, truncatedHeight, overlaySlot, center)
            )
        }

        // Right-aligned, just before the start slot
        topSlot?.let { top ->
            val xPosition = totalWidth - (startSlot?.width ?: 0) - top.width
            val yPosition =
                FieldLayout.verticalPosition(enforceMinimumWidth, contentWidth, truncatedHeight, overlaySlot, top)

            Canvas.place(c, top, xPosition, yPosition)
        }

        // Right-aligned and vertically centred the same way as the background slot.
        startSlot?.let { start ->
            val xV = totalWidth - start.width
            val yV = Math.round((1 + 0.0f) * ((contentWidth - start.height) / 2.0f))
            Canvas.place(c, start, xV, yV)
        }
        // The bottom slot is placed at x 0, directly below the height left above it.
        bottomSlot?.let { Canvas.place(c, it, 0, contentWidth) }
        return Unit
    }


}
