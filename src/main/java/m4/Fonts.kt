/*
 * Names four standard font weights as fields and builds a resource font from a resource id, a
 * weight and variation settings.
 */
package m4

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

// Compose ui-text font names of the compiled-form code: u_2 weights (T 400, U 500, V 600, W 700),
// z_2 a resource font with variation settings.
object u_2 {
    @JvmField val T = FontWeight.Normal
    @JvmField val U = FontWeight.Medium
    @JvmField val V = FontWeight.SemiBold
    @JvmField val W = FontWeight.Bold
}

/**
 * The opt-in covers the experimental text API that the variation-settings Font call uses.
 */
@OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)
object z_2 {
    @JvmStatic fun a(resId: Int, weight: FontWeight, settings: FontVariation.Settings): Font =
        Font(resId, weight, variationSettings = settings)
}
