/*
 * Runs one of three actions chosen by kind: hiding a sheet, expanding a sheet, or removing two
 * listeners from a view. The three captured values are typed Any and are cast differently for each
 * kind.
 */
package app.ui2

import android.view.View
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.customview.poolingcontainer.removePoolingContainerListener
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Values that do not match what the chosen kind expects fail at the cast with a
 * ClassCastException.
 */
class StateActionLambda(
    val host: Any,
    val view: Any,
    val listener: Any,
    val kind: Int
) : Lambda<Any>(0), () -> Any {
  override fun invoke(): Any {
    when (kind) {
      // Hides the sheet and runs the completion handler when the hide job ends.
      0 -> {
        val state = host as SheetState
        // Nothing launches unless the sheet state accepts Hidden; a refusal just returns Unit.
        if (state.anchoredDraggableState.confirmValueChange(SheetValue.Hidden)) {
          (view as CoroutineScope)
              .launch(block = SheetAnimation(state, null, 3))
              .invokeOnCompletion(SheetHideCompletion(state, listener as () -> Unit, 0))
        }
        return Unit
      }
      // Expands the sheet when the state accepts it.
      1 -> {
        // The acceptance check reads host, while the animation is launched on the SheetState
        // passed as listener. True is returned whether or not the expansion starts.
        if ((host as SheetState).anchoredDraggableState.confirmValueChange(SheetValue.Expanded)) {
          (view as CoroutineScope).launch(block = SheetAnimation(listener as SheetState, null, 4))
        }
        return true
      }
      // Detaches both listeners from the view.
      else -> {
        val attachedView = host as View
        // Both the attach-state listener and the pooling container listener are removed from the
        // same view.
        attachedView.removeOnAttachStateChangeListener(view as View.OnAttachStateChangeListener)
        val poolingListener = listener as PoolingContainerListener
        attachedView.removePoolingContainerListener(poolingListener)
        return Unit
      }
    }
  }
}
