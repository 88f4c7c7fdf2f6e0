package app.raldania.ui

import geometry.Offset
import gestures.PressScope
import kotlinx.coroutines.coroutineScope

class DragStartCallback(
    @JvmField val owner: ComposeTextLayoutNode,
) : suspend (PressScope, Offset) -> Unit {

    // Handles the press in its own scope, only while the owner is enabled and has an interaction source
    override suspend fun invoke(scope: PressScope, offset: Offset) {
        if (owner.enabled) {
            val interactionSource = owner.interactionSource
            if (interactionSource != null) {
                // Suspends until the press handler and everything it launches have finished.
                coroutineScope(PressHandler(scope, offset.packedValue, interactionSource, owner, null))
            }
        }
    }
}
