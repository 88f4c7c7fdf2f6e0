/*
 * Gives readable names to the compose Modifier. FillModifier's two fields hold the same empty
 * Modifier, so callers can use either spelling.
 */
package ui

import androidx.compose.ui.Modifier

// compose ui under the readable names of the package ui.
typealias ComposeModifier = Modifier

/** The empty Modifier that chains start from. */
object FillModifier {
    @JvmField val instance: Modifier = Modifier
    @JvmField val INSTANCE: Modifier = Modifier
}
