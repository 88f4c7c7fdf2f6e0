/*
 * Static entry points that forward to c0.c_2: rememberState passes the composer to I, and vertical
 * passes modifier, state and enabled to L.
 */
package app.scroll

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/** rememberScrollState and verticalScroll under the names of app.scroll.Scrolling. */
object Scrolling {
    @JvmStatic fun rememberState(composer: Composer) = c0.c_2.I(composer)
    @JvmStatic fun vertical(modifier: Modifier, state: ScrollState, enabled: Boolean) = c0.c_2.L(modifier, state, enabled)
}
