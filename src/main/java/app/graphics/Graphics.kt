/*
 * Readable aliases for ui-graphics types and shapes.
 */
package app.graphics

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

// ui-graphics under the readable names of the package app.graphics.
typealias ColorValue = f3.s_2
/**
 * Exposed to Java callers as a static field.
 */
object BasicShapes { @JvmField val rectangle: Shape = RectangleShape }
