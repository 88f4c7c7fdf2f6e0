/*
 * Starts one of seven pointer gesture routines inside the pointer input scope, with kind choosing
 * the routine and target supplying the object it acts on. Each branch wraps the target, sometimes
 * with extra callbacks, in a task object and hands it to Gestures.awaitEach, the pointer node's
 * awaitInput or Coroutines.scoped to run.
 */
package app.core.adapter

import app.renlanix.action.ActionCoroutine
import actions.ActionTarget
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import app.raldania.kotpass.database.d_2
import concurrency.Coroutines
import frames.DragGestureTask
import app.functions.Consumer1
import gestures.GestureConfig
import gestures.GestureDefaults
import gestures.Gestures
import app.select.ScrollBehavior
import app.select.ScrollDefaults
import gestures.ScrollableNode
import nodes.ComposeRuntimeUtil
import pointer.PointerNode
import selection.Bounds
import app.raldania.ui.ComposeTextLayoutNode
import selection.DragHandler
import app.raldania.ui.DragStartCallback
import app.renlanix.tasks2.SettingsUpdateContinuation
import textfield.CoroutineTaskFactory
import textfield.GestureState
import app.select.PointerScrollState
import app.autofill.fields.SwitchingContentLambda
import app.autofill.fields.VaultWorkerJob

/**
 * Pointer input handler; [kind] selects which gesture routine runs for [target].
 */
class PointerInputHandler(
    val kind: Int,
    val target: Any?,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        when (kind) {
            0 -> {
                // The reference is bound to the holder's tryShowContextMenu with kind 0, so every
                // event that awaitEach delivers reaches the context menu branch of
                // PointerEventDispatcher.
                val behavior: PointerEventDispatcher = PointerEventDispatcher(
                    1,
                    target as PresenterHolder,
                    PresenterHolder::class.java,
                    "tryShowContextMenu",
                    "tryShowContextMenu-k-4lQ0M(J)V",
                    0,
                    0,
                    0,
                )
                Gestures.awaitEach(this, CoroutineTaskFactory(behavior, null, 1))
            }
            1 -> {
                val next: ActionCoroutine = ActionCoroutine(target as ActionTarget, null)
                Gestures.awaitEach(this, next)
            }
            2 -> {
                val behavior: CoroutineTaskFactory = CoroutineTaskFactory(target as Consumer1, null, 0)
                (this as PointerNode).awaitInput(behavior)
            }
            3 -> {
                val processor: GestureState = target as GestureState
                val next: SettingsUpdateContinuation = SettingsUpdateContinuation(this, processor, null, 6)
                Coroutines.scoped(next)
            }
            4 -> {
                val next: CoroutineTaskFactory = CoroutineTaskFactory(target as Bounds, null, 2)
                Gestures.awaitEach(this, next)
            }
            5 -> {
                val node: ComposeTextLayoutNode = target as ComposeTextLayoutNode
                // The drag-start callback is built only when long press is enabled and a
                // long-press callback is set; otherwise null is passed, leaving the drag handler
                // and the end callback, mode 1.
                val onDragStart: DragStartCallback? =
                    if (node.longPressEnabled && node.onLongPress != null) DragStartCallback(node, 0) else null
                val handler: DragHandler = DragHandler(node, null)
                val onEnd: DragStartCallback = DragStartCallback(node, 1)
                val defaults: GestureConfig = GestureDefaults.instance
                val callback: DragGestureTask = DragGestureTask(
                    this,
                    handler,
                    onDragStart,
                    null,
                    onEnd,
                    null,
                    3,
                )
                Coroutines.scoped(callback)
            }
            else -> {
                val state: PointerScrollState = PointerScrollState()
                val enabled = kotlin.jvm.internal.y_2()
                val receiver2: ScrollableNode = target as ScrollableNode
                // The value measured with argument 0L is kept in a holder that is later handed to
                // the switching lambda.
                enabled.P = ComposeRuntimeUtil.layoutOf(receiver2).measure(0L)
                // One PointerScrollState instance is shared by the scroll behavior, the drag check
                // and the switching lambda, so all of them work on the same state object.
                val orientation: ScrollBehavior = ScrollBehavior(0, receiver2, state)
                val canDrag: d_2 = d_2(state, this, receiver2, 9)
                val onUpdate: ScrollDefaults = ScrollDefaults(receiver2, 0)
                // The two ScrollDefaults differ only by mode, 0 for updates and 1 for the
                // following step.
                val next: ScrollDefaults = ScrollDefaults(receiver2, 1)
                val switching: SwitchingContentLambda = SwitchingContentLambda(receiver2, enabled, state, 1)
                // Every callback built above goes into one job, which Coroutines.scoped runs
                // inside this invocation.
                val bootstrap: VaultWorkerJob =
                    VaultWorkerJob(this, receiver2, orientation, canDrag, onUpdate, next, switching, null)
                Coroutines.scoped(bootstrap)
            }
        }
    }
}
