/*
 * Maps transition segments to animation specs, and transition states to alpha values, for the
 * enter and exit fades; kind picks the mapping.
 */
package app.ui

import app.functions.Consumer1
import app.transition.TransitionSegment
import app.util.IllegalModeException
import kotlin.jvm.internal.Lambda

class TransitionSpecLambda(@JvmField val owner: EnterTransitionHolder, @JvmField val exitSpec: ExitTransitionHolder, @JvmField val kind: Int) : Lambda<Any?>(1), Consumer1  {

    override fun invoke(eventMask: Any?): Any? = when (kind) {
    0 -> {
    val segment = eventMask as TransitionSegment
    val spec = if (segment.isBetween(TransitionState.PreEnter, TransitionState.Visible))
        // A PreEnter to Visible segment uses the enter fade's spec, and Visible to PostExit uses
        // the exit fade's. A missing fade, or any other segment, falls back to the default spec.
        owner.data.fade?.animationSpec ?: TransitionDefaults.defaultSpec
        else if (segment.isBetween(TransitionState.Visible, TransitionState.PostExit))
        exitSpec.data.fade?.animationSpec ?: TransitionDefaults.defaultSpec
        else
        TransitionDefaults.defaultSpec
    spec
}
    1 -> {
    // Ordinal 0 takes the enter fade's alpha and ordinal 2 the exit fade's, with 1.0 when the fade
    // is null. Ordinal 1 is 1.0, and any other ordinal throws.
    val opacity = when ((eventMask as TransitionState).ordinal) {
                0 -> owner.data.fade?.alpha ?: 1.0f
                1 -> 1.0f
                2 -> exitSpec.data.fade?.alpha ?: 1.0f
                else -> throw IllegalModeException()
            }
    opacity
}
    2 -> {
    val segment = eventMask as TransitionSegment
    // Kind 2 returns the default spec for every segment.
    val spec = if (segment.isBetween(TransitionState.PreEnter, TransitionState.Visible))
            TransitionDefaults.defaultSpec
        else if (segment.isBetween(TransitionState.Visible, TransitionState.PostExit)) {
            val data = exitSpec.data

            TransitionDefaults.defaultSpec
        }
        else
        TransitionDefaults.defaultSpec
    spec
}
    else -> {
    // The fallback kind returns 1.0 for ordinals 0 to 2 and throws IllegalModeException for any
    // other.
    when ((eventMask as TransitionState).ordinal) {
                0, 1 -> {}
                2 -> exitSpec.data
                else -> throw IllegalModeException()
            }
    1.0f
}
    }
}
