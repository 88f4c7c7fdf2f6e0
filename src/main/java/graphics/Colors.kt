package graphics

import androidx.compose.ui.graphics.Color

/** A toast's colour as the compiled-form code builds it from a theme colour. */
fun ColorValue(color: Color): Color = color
