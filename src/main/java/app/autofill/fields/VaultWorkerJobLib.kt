/*
 * Runs a single pointer-gesture detection loop over the scope, node, callback, editor handler, two
 * listeners and config given to its only constructor, which also fixes kind at 3. runPointerFlow
 * builds the loop from those fields, plus the node's current gesture state and a fresh reference
 * holder, and then suspends in detectPointerGestures. On cancellation it first posts
 * GestureCancelled to the node's event channel. It then either ends quietly or rethrows, depending
 * on whether the receiving scope is still active.
 */
package app.autofill.fields

// VaultWorkerJob kind 3: compose-foundation's pointer gesture loop (a copy of library internals; left
// out, the build uses androidx.compose.foundation). Its lines as they stood in VaultWorkerJob.

import app.raldania.kotpass.database.EditorActionHandler
import app.select.GestureCallback
import app.select.GestureCancelled
import app.select.GestureListener
import app.select.GestureLoop
import app.select.LayoutNodeState
import app.select.detectPointerGestures
import r3.PointerScope
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import s8.CoroutineScope
import s8.CoroutineUtils

class VaultWorkerJobLib {
    private val kind : Int
    /**
     * Every lateinit field is assigned in the constructor, so none is read before it is set.
     */
    private lateinit var pointerScope : PointerScope
    private lateinit var node : LayoutNodeState
    private lateinit var callback : GestureCallback
    private lateinit var editorHandler : EditorActionHandler
    private lateinit var firstListener : GestureListener
    private lateinit var secondListener : GestureListener
    private lateinit var config : GestureConfig

    constructor(pointerScope : PointerScope, node : LayoutNodeState, callback : GestureCallback,
                editorHandler : EditorActionHandler, firstListener : GestureListener,
                secondListener : GestureListener, config : GestureConfig) {
        kind = 3
        this.pointerScope = pointerScope
        this.node = node
        this.callback = callback
        this.editorHandler = editorHandler
        this.firstListener = firstListener
        this.secondListener = secondListener
        this.config = config
    }

    private suspend fun runPointerFlow(receiverScope : CoroutineScope) {
        // Only CancellationException is caught, so any other exception leaves the method without
        // GestureCancelled being sent.
        try {
            // The gesture state is read once, when the run starts, and handed to the loop.
            val gestureState = node.gestureState
            // A new holder is made on every run, so nothing from an earlier loop is visible to
            // this one.
            val gestureRef = Ref.ObjectRef<Any?>()
            detectPointerGestures(pointerScope, GestureLoop(secondListener, gestureRef, gestureState, callback,
                config, firstListener, editorHandler, null))
        } catch(e : CancellationException) {
            // Listeners are told about the cancel before the rethrow decision, so they hear it
            // even when cancellation propagates.
            node.eventChannel?.trySend(GestureCancelled)
            // The exception is swallowed while the receiver scope is still active, so a
            // gesture-only cancel ends the loop quietly; if the scope itself is cancelled it is
            // rethrown to keep coroutine cancellation working.
            if(!CoroutineUtils.isActive(receiverScope)) throw e
        }
    }

}
