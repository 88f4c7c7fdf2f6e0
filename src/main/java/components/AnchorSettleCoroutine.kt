package components

import animation.Animations
import app.tasks.ComposableLambda

/**
 * Animates from the current offset of [pathSpec] to the position of the target anchor, starting
 * with [velocity]. Nothing happens when the target anchor has no position.
 */
class AnchorSettleCoroutine(
    val pathSpec: PathSpec,
    val velocity: Float,
) {
    suspend fun run(currentOffset: DragScope, newAnchors: MapDraggableAnchors, currentAnchor: Any?) {
        val targetPosition = newAnchors.positionOf(currentAnchor)
        // positionOf returns NaN when the anchor has no position; then no animation runs.
        if (!targetPosition.isNaN()) {
            // A FloatRef lets the frame callback update the last value between frames.
            val previous = kotlin.jvm.internal.Ref.FloatRef()
            // An offset that is still NaN starts the animation from 0.
            previous.element = if (pathSpec.offset.floatValue().isNaN()) 0.0f else pathSpec.offset.floatValue()
            Animations.animate(
                previous.element,
                targetPosition,
                velocity,
                pathSpec.animationSpec,
                ComposableLambda(6, currentOffset, previous),
            )
        }
    }
}
