/*
 * Shared shapes: rounded builds a RoundedCornerShape with every corner at radius dp, and rectangle
 * is RectangleShape.
 */
package app.shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

object Shapes {
    @JvmStatic fun rounded(radius: Float): Shape = RoundedCornerShape(radius.dp)
    @JvmField val rectangle: Shape = RectangleShape
}
