/*
 * Measures the single child with the incoming constraints and lays out at the child's measured
 * size with no alignment lines. Placement is done by a kind 0 DispatchLambda, which uses the
 * owner's zIndex.
 */
package app.ui

import app.functions.TernaryFunction
import app.layout.LayoutMeasureScope
import app.layout.MeasurableItem
import app.unit.PackedConstraints
import kotlin.jvm.internal.Lambda

class MeasureLambda(@JvmField val owner: TransitionHolder) : Lambda<Any?>(3), TernaryFunction  {

    override fun apply3(eventMask: Any?, radius: Any?, density: Any?): Any? {
    val scope = eventMask as LayoutMeasureScope
    val drawable = (radius as MeasurableItem).measure((density as PackedConstraints).value)
    return scope.layout(
            drawable.measuredWidth,
            drawable.measuredHeight,
            emptyMap<Any?, Any?>(),
            DispatchLambda(0, drawable, owner)
        )
}
}
