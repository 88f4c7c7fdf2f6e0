/*
 * Turns pointer events of type 4 and 5 on the Main pass into start and stop messages sent through
 * `scope`, keeping at most one active SessionHandle. A start is sent only when no handle is
 * active, and each stop sends a StopRequest for the active handle and then clears it. `scope` is
 * lateinit, so it must be assigned before the first event.
 */
package app.raldania.ui

import interaction.ErrorHandler
import interaction.SessionHandle
import interaction.StopRequest
import kotlinx.coroutines.launch
import modifier.ScrollTarget
import node.InputListener
import pointer.EventPass
import pointer.PointerEvent

class SessionController : ScrollTarget(), InputListener {
    lateinit var scope: ErrorHandler
    var activeHandle: SessionHandle? = null

    private suspend fun startHandle() {
        if (activeHandle == null) {
            SessionHandle().also {
                scope.send(it)
                activeHandle = it
            }
        }
    }

    private suspend fun stopHandle() {
        activeHandle?.let {
            scope.send(StopRequest(it))
            activeHandle = null
        }
    }

    override fun onInputEvent(event: PointerEvent, pass: EventPass, timestamp: Long) {
        if (pass == EventPass.Main) {
            if (event.type == 4) {
                // Sending suspends, so each transition runs in a coroutine launched on
                // onValueChange.
                onValueChange.launch { startHandle() }
            } else if (event.type == 5) {
                onValueChange.launch { stopHandle() }
            }
        }
    }

    fun cancelHandle() {
        activeHandle?.let {
            // Dispose and detach cannot suspend, so this path uses trySend and clears the handle
            // without waiting for delivery.
            scope.trySend(StopRequest(it))
            activeHandle = null
        }
    }

    override fun onDispose() {
        cancelHandle()
    }

    override fun onDetach() {
        cancelHandle()
    }
}
