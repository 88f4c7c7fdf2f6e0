/*
 * Short names for foundation-layout pieces: row types, the start and top arrangements, a
 * spaced-arrangement builder, shared row and column scope instances and a weight helper. The
 * suppression lets the file name the library-internal scope instances.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package m1

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp

// compose foundation-layout names of the compiled-form code.
typealias d1_2 = MeasurePolicy
typealias e1_2 = RowScope

/**
 * g(8f) gives one arrangement with an 8 dp gap between neighbours, usable for both rows and
 * columns.
 */
object i_2 {
    /** Arrangement.spacedBy(space.dp) */
    @JvmStatic fun g(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
    @JvmField val a: Arrangement.Horizontal = Arrangement.Start
    @JvmField val c: Arrangement.Vertical = Arrangement.Top
}

object t_2 { @JvmField val a: ColumnScope = ColumnScopeInstance }
object f1_2 { @JvmField val a: RowScope = RowScopeInstance }

/** RowScope.weight */
fun RowScope.a(weight: Float, fill: Boolean): Modifier = Modifier.weight(weight, fill)
