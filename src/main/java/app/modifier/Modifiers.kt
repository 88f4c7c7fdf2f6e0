/*
 * Gives Java callers static fields for Compose's empty Modifier and two alignments. It also gives
 * them a static materialize that passes its composer and modifier on to y2.a_2.c and returns the
 * result. Both FillModifier fields hold the same Modifier.
 */
package app.modifier

import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// compose ui Modifier and alignments under the readable names of the package app.modifier.
typealias ComposeModifier = Modifier

/** The empty Modifier that chains start from. */
object FillModifier {
    @JvmField val instance: Modifier = Modifier
    @JvmField val INSTANCE: Modifier = Modifier
}

object AlignmentKeys {
    @JvmField val verticalCenter: Alignment.Vertical = Alignment.CenterVertically
    @JvmField val boxCenter: Alignment = Alignment.Center
}

object ComposeModifiers { @JvmStatic fun materialize(composer: Composer, modifier: Modifier) = y2.a_2.c(composer, modifier) }
