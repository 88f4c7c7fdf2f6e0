/*
 * Mode 0 is the padded layout and any other mode is the label transition spec, each with one
 * shared instance in the companion. The padded layout expects a LayoutScope, a MeasurableItem and
 * Constraints in that order. The transition lambda expects a TransitionSegment, a Composer2 and an
 * Int it ignores, and it returns the chosen spec.
 */
package components

import animation.Animations
import animation.Easings
import animation.TransitionSegment
import animation.TweenSpec
import layout.LayoutScope
import layout.MeasurableItem
import placement.PlacementLambda
import runtime.Composer2
import units.Constraints
import units.ConstraintsUtil

/**
 * Two lambdas lifted out of composables:
 *
 * - [PADDED_LAYOUT] -- measures the content with twice the horizontal padding added to the
 *   constraints and lays it out with that extra width taken off again.
 * - [LABEL_TRANSITION_SPEC] -- picks the animation spec for a change between [InputPhase]s.
 */
class LayoutLambda(val mode: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val scope = p1 as LayoutScope
                val measurable = p2 as MeasurableItem
                val constraints = (p3 as Constraints).value
                val padding = scope.roundToPx(Dimensions.padding)
                val doublePadding = padding * 2
                val placeable = measurable.measure(ConstraintsUtil.offset(doublePadding, 0, constraints))
                val height = placeable.height
                // Example: a padding of 8 px gives doublePadding 16, so content measured at 216 px
                // wide reports a width of 200 to the layout.
                val width = placeable.width - doublePadding
                return scope.layout(width, height, emptyMap(), PlacementLambda(padding, 1, placeable))
            }
            else -> {
                val segment = p1 as TransitionSegment
                val composer = p2 as Composer2
                (p3 as Number).toInt()
                // startGroup and endGroup must pair up, so every branch assigns spec and falls
                // through to endGroup rather than returning early.
                composer.startGroup(-1154662212)
                val focused = InputPhase.Focused
                val unfocusedEmpty = InputPhase.UnfocusedEmpty
                val spec: Any
                // Focused to UnfocusedEmpty gets a tween of 67. UnfocusedEmpty to Focused and
                // UnfocusedNotEmpty to UnfocusedEmpty get a TweenSpec built from 83 and 67. Every
                // other change gets a spring.
                if (segment.isTransition(focused, unfocusedEmpty)) {
                    spec = Animations.tween(67, easing = Easings.labelEasing)
                } else if (!segment.isTransition(unfocusedEmpty, focused) &&
                    !segment.isTransition(InputPhase.UnfocusedNotEmpty, unfocusedEmpty)
                ) {
                    spec = Animations.spring()
                } else {
                    spec = TweenSpec(83, 67, Easings.labelEasing)
                }
                composer.endGroup(false)
                return spec
            }
        }
    }

    companion object {
        val PADDED_LAYOUT = LayoutLambda(0)
        val LABEL_TRANSITION_SPEC = LayoutLambda(1)
    }
}
