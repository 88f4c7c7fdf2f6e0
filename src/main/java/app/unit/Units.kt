/*
 * Exposes Constraints width queries as static functions.
 */
package app.unit

import androidx.compose.ui.unit.Constraints

// ui-unit helpers under the readable names of the package app.unit.
object ConstraintsMath {
    @JvmStatic fun hasBoundedWidth(constraints: Constraints) = constraints.hasBoundedWidth
    /**
     * Without a bounded width this is Constraints.Infinity, so check hasBoundedWidth first.
     */
    @JvmStatic fun maxWidth(constraints: Constraints) = constraints.maxWidth
}

/** Int.sp as its packed value. */
object TextUnits { @JvmStatic fun sp(value: Int): Long = u4.a_2.l(value) }
