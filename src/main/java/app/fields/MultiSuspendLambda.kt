/*
 * Runs one of four suspend bodies picked by kind, casting receiver and argument to what that body
 * needs. Kind 0 publishes an entry in a controller's state holder until its pending result
 * completes. Kind 1 passes a task built from a vault to a reader. Kind 2 runs a job scope and
 * pairs the outcome with true. Any other kind shows a floating toolbar and waits for its session
 * to close, and its cleanup and kind 0's run in finally blocks.
 */
package app.fields

import app.core.adapter.AppSuspendTask
import android.os.Looper
import android.view.ActionMode
import androidx.compose.material3.internal.a_2
import deferred.DeferredTask
import jobs.JobFailure
import jobs.JobResult
import app.fields.JobScope
import kotlin.coroutines.Continuation
import app.renlanix.tasks2.OpenVault
import tasks.VaultReader
import toolbar.FloatingToolbar
import toolbar.ToolbarActionModeCallback
import toolbar.ToolbarItemAction
import toolbar.ToolbarMenu
import toolbar.ToolbarSession

/**
 * Several suspend blocks sharing one class; [kind] selects which one runs.
 */
class MultiSuspendLambda(
  private val receiver: Any?, private val argument: Any?, continuation: Continuation<*>?, private val kind: Int
) : suspend () -> Any {

  /**
   * Leaves receiver null with kind 2, since runResult reads only argument.
   */
  constructor(scope: JobScope, continuation: Continuation<*>?) : this(null, scope, continuation, 2)

  // Publishes the entry while it is pending and clears it again afterwards
  private suspend fun runProfile(): Any {
    val entry = argument as EntryLabels
    val stateHolder = (receiver as ProfileController).stateHolder
    try {
      stateHolder.value = entry
      // If await throws, including on cancellation, the finally block still resets the holder to
      // null.
      entry.pending.await()
    } finally {
      stateHolder.value = null
    }
    return Unit
  }

  private suspend fun runTask(): Any {
    val vault = receiver as OpenVault
    val job = AppSuspendTask(argument as Function3<*, *, *, *>, vault, null, 24)
    a_2.a(VaultReader(vault, 0), job)
    return Unit
  }

  // A failed run is reported as a failure result carrying the current status code
  private suspend fun runResult(): Any {
    val block = argument as JobScope
    val result: JobResult = try {
      JobScope.execute(block, true)
    } catch (error: Throwable) {
      JobFailure(block.statusReader().readCode(), error)
    }
    // The second element is true on both paths, so only the result's type marks a failure.
    return Pair(result, true)
  }

  private suspend fun runTaskWithView(): Any {
    val toolbar = receiver as FloatingToolbar
    val signal = toolbar.closeSignal
    val view = toolbar.view
    val session = ToolbarSession()
    val items = argument as MenuItems
    var menu = ToolbarMenu(session, ToolbarItemAction(toolbar, items, 0), ToolbarItemAction(toolbar, items, 1), view)
    val customizer = toolbar.menuCustomizer
    if (customizer != null) {
      val customized = customizer(menu) as ToolbarMenu?
      if (customized != null) {
        menu = customized
      }
    }
    // The action mode has to be started on the view's looper; otherwise the start is posted there
    if (Looper.myLooper() != view.handler?.looper) {
      var pendingShow = toolbar.pendingShow
      if (pendingShow == null) {
        pendingShow = DeferredTask(toolbar, menu, session, 13)
        toolbar.pendingShow = pendingShow
      }
      view.post(pendingShow)
    } else {
      // A null mode returns at once, before the try, so no cleanup or waiting happens.
      val mode = view.startActionMode(ToolbarActionModeCallback(menu), ActionMode.TYPE_FLOATING) ?: return Unit
      toolbar.actionMode = mode
    }

    try {
      session.closed.await()
    } finally {
      signal.reset()
      toolbar.actionMode?.finish()
      // Removing the queued show keeps it from starting a mode after the wait has ended.
      toolbar.pendingShow?.let { view.removeCallbacks(it) }
      toolbar.actionMode = null
    }
    return Unit
  }

  /**
   * Any kind other than 0, 1 or 2 runs the toolbar body.
   */
  override suspend fun invoke(): Any {
    return when (kind) {
      0 -> runProfile()
      1 -> runTask()
      2 -> runResult()
      else -> runTaskWithView()
    }
  }
}
