/*
 * Draws a horizontal divider of the given thickness in dp and colour.
 */
package app.ui2

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import m2.composeWith

/** material3's HorizontalDivider as the menu's compiled form calls it (divider; the mask leaves the modifier at its default). */
object AlertDialogs {
    /**
     * A null modifier becomes the empty Modifier. The changed and defaults masks are not read, so
     * thickness and colour must always be given.
     */
    @JvmStatic fun divider(modifier: Modifier?, thickness: Float, color: Color, composer: Composer, changed: Int, defaults: Int) =
        composeWith(composer) { HorizontalDivider(modifier ?: Modifier, thickness.dp, color) }
}
