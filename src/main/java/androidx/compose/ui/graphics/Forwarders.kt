/*
 * Adapts graphicsLayer to a static call with a defaults mask, and draws with RectangleShape when
 * the shape is null.
 */
package androidx.compose.ui.graphics

import androidx.compose.ui.Modifier

/** Modifier.graphicsLayer under the compiled-form name a_2.c; bits 0 and 1 of the mask leave scaleX and scaleY at 1. */
object a_2 {
    @JvmStatic fun c(modifier: Modifier, scaleX: Float, scaleY: Float, shape: Shape?, mask: Int) =
        modifier.graphicsLayer(if ((mask and 1) != 0) 1f else scaleX, if ((mask and 2) != 0) 1f else scaleY, shape = shape ?: RectangleShape)
}
