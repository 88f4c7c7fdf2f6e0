/*
 * Aliases and static forwarders over compose foundation-layout, plus density helpers for a
 * constraints scope.
 */
package app.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

// compose foundation-layout under the readable names of the package app.layout.
typealias ConstraintsScope = BoxWithConstraintsScope
typealias RowContentScope = RowScope
typealias ScreenScope = ColumnScope
typealias RowLayoutPolicy = MeasurePolicy

/** The density the scope measures with (its bounded max width in px per dp). */
val BoxWithConstraintsScope.density: Density get() = Density(constraints.maxWidth / maxWidth.value)
/**
 * A max width of 1080 px over 360 dp gives density 3, and 540 px at that density gives 180.
 */
fun Density.pxToDp(px: Int): Float = px / density

object Arrangements {
    /**
     * space is read as dp, so 8f puts 8.dp between items.
     */
    @JvmStatic fun spacedBy(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
    @JvmField val top: Arrangement.Vertical = Arrangement.Top
}

/**
 * alignment and propagateMinConstraints are passed on unchanged.
 */
object BoxPolicies { @JvmStatic fun boxPolicy(alignment: Alignment, propagateMinConstraints: Boolean) = m1.m_2.d(alignment, propagateMinConstraints) }

object LayoutPolicies {
    @JvmStatic fun rowPolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        m1.b1_2.a(arrangement, alignment, composer, changed)
}

/**
 * Spacers and Spacing forward to the same call with the same arguments.
 */
object Spacers { @JvmStatic fun spacer(composer: Composer, modifier: Modifier) = m1.c_2.d(composer, modifier) }
object Spacing { @JvmStatic fun spacer(composer: Composer, modifier: Modifier) = m1.c_2.d(composer, modifier) }
