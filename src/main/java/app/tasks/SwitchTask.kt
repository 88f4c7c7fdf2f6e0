/*
 * Runs one deferred action selected by `taskId` on a single untyped `target` that is cast to the
 * branch's expected type. Branch 0 diffs content-capture node ids against the previous snapshot
 * and emits disappear, appear and change events. Branch 19 folds a queue of input commands into at
 * most one restart and one show or hide. Other branches advance process lifecycle events, run or
 * complete pending actions, release GL and camera resources, reopen cameras and dispatch registry
 * entries. Ids outside 0–28 use the `RegistryClient` branch.
 */
package app.tasks

import android.hardware.camera2.CameraDevice
import android.os.Process
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.activity.ComponentRegistry
import app.activity.DispatchHolder
import app.camera.ImageReaderHolder
import app.camera.ValueHolder
import app.camera.ViewModelHolder
import app.camera.ViewTreeTask
import app.camera2.Listener
import app.camera2.ProcessingQueue
import app.camera2.ScrollDelegate
import app.camera2.Toggle
import app.common.DatabaseOperation
import app.common.DatabaseRepository
import app.common.DatabaseSession
import app.dispatch.TypedDispatcher
import app.dualprocessing.Dispatcher
import app.futures.ResultCallback
import app.futures.ResumableContinuation
import app.input.ImeRequest
import app.input.InputCommand
import app.layout.PendingUpdate
import app.processing.Flusher
import app.processing.Key
import app.processing.Releasable
import app.processing.ReleasableMap
import app.registry.EntryKey
import app.registry.RegistryClient
import app.state.ResourceOwner
import app.support.Presenter
import app.util.CoreUtils
import java.util.concurrent.ScheduledFuture
import v.v_2

class SwitchTask(@JvmField val taskId: Int, @JvmField val target: Any?) : Runnable {

    /**
     * This constructor always selects branch 5, which calls `execute(null)` on the session;
     * `operation` is not stored.
     */
    constructor(session: DatabaseSession, operation: DatabaseOperation?) : this(5, session)

    override fun run() {
        when (taskId) {
            0 -> {
                val cc = target as CaptureSession
                // The outer trace section is closed in `finally`, so it stays balanced even if a
                // step throws.
                if (cc.isEnabled()) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        cc.view.measureAndLayout(true)
                        val ids = cc.previousIds
                        val elements = ids.elements
                        val metadata = ids.metadata
                        // `lastIndex` is two less than the metadata size, so the final metadata
                        // word is never scanned. An empty or one-word array skips the scan.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // Each metadata word covers eight slots; a byte below 0x80 marks a used slot.
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // For `i < lastIndex`, `i - lastIndex` is negative, its
                                    // inverse is non-negative, and the shift gives 0, so the count
                                    // is 8. At `i == lastIndex` the inverse is -1 and the shift
                                    // gives 1, so the count is 7 and the loop then stops.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        if ((slot and 0xffL) < 128L) {
                                            // Slot `j` of word `i` maps to element index `i * 8 +
                                            // j`.
                                            val id = elements[(i shl 3) + j]
                                            if (cc.getCurrentNodes().contains(id).not()) {
                                                // An id from the previous snapshot that is absent
                                                // now queues a disappear event; `trySend` signals
                                                // without suspending.
                                                cc.pendingEvents.add(AppearEvent(id, cc.eventTimestamp, EventType.VIEW_DISAPPEAR, null))
                                                cc.eventSignal.trySend(Unit)
                                            }
                                        }
                                        slot = slot shr 8
                                    }
                                    if (count != 8) {
                                        break
                                    }
                                }
                                if (i == lastIndex) {
                                    break
                                }
                                i++
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            // Appear events compare the current semantics root with the previous
                            // root, after all disappear events are queued.
                            cc.sendAppearEvents(cc.view.semanticsOwner.getRoot(), cc.previousRoot)
                        } finally {
                            Trace.endSection()
                        }
                        cc.sendChangedEvents(cc.getCurrentNodes())
                        // The snapshot is refreshed after change events, so the next run diffs
                        // against this state; the checking flag is cleared last.
                        cc.updateSemanticsCopy()
                        cc.checkingForChanges = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }

            1 -> {
                val p = target as ProcessLifecycleOwner
                val f = p.U
                if (p.Q == 0) {
                    p.R = true
                    // When both conditions hold in one run, `ON_PAUSE` is handled before
                    // `ON_STOP`.
                    f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (p.P == 0 && p.R) {
                    f.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    p.S = true
                }
            }

            2 -> {
                val holder = target as DispatchHolder
                val runnable = holder.pendingAction
                if (runnable != null) {
                    // The field is cleared only after the action returns, so an action that throws
                    // stays pending.
                    runnable.run()
                    holder.pendingAction = null
                }
            }

            3 -> {
                ComponentRegistry.dispatch(target as ComponentRegistry)
            }

            4 -> {
                val presenter = target as Presenter
                val callback = presenter.pendingCallback
                if (callback != null) {
                    // The callback is completed with null and then cleared, so this path completes
                    // it at most once.
                    callback.set(null)
                    presenter.pendingCallback = null
                }
            }

            5 -> {
                val session = target as DatabaseSession
                session.execute(null)
            }

            6 -> {
                val repository = target as DatabaseRepository
                val iterator = repository.entries.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    // No element can have the expected type.
                    throw ClassCastException()
                }
            }

            7 -> {
                val runnable = target as Runnable
                // On Android a lower nice value means higher priority. The thread keeps priority
                // -3 after `runnable` returns.
                Process.setThreadPriority(-3)
                runnable.run()
            }

            8 -> {
                val request = target as ViewTreeTask
                // Under the lock, the finished future is cleared and the single queued request is
                // taken and cleared before `submit`, so it cannot be submitted twice.
                synchronized(request.lock) {
                    request.pendingFuture = null
                    val pending = request.pendingRequest
                    if (pending != null) {
                        request.pendingRequest = null
                        request.submit(pending)
                    }
                }
            }

            9 -> {
                val holder = target as ImageReaderHolder
                holder.release()
            }

            10 -> {
                val vv = target as ViewModelHolder
                // Only verifies the owner's type.
                vv.owner as ValueHolder
            }

            11 -> {
                val ss = target as h0.f_2
                ss.b()
            }

            12 -> {
                val s = target as ScrollDelegate
                // `tryOpen(false)` is called only when the camera state is 4 or 5; any other state
                // leaves the camera untouched.
                if (s.camera.state == 4 || s.camera.state == 5) {
                    s.camera.tryOpen(false)
                }
            }

            13 -> {
                val v = target as v_2
                if (v.a.state == 10) {
                    v.a.reopen()
                }
            }

            14 -> {
                val continuation = target as ResumableContinuation
                continuation.cancel(true)
            }

            15 -> {
                PendingUpdate.refresh(target as PendingUpdate)
            }

            16 -> {
                (target as ResultCallback).set(null)
            }

            17 -> {
                val f = target as ScheduledFuture<*>
                f.cancel(true)
            }

            18 -> {
                val v = target as View
                // `"input_method"` is the name of the system input method service; flags 0 request
                // the soft keyboard with no extra options.
                val s = v.context.getSystemService("input_method") as InputMethodManager
                s.showSoftInput(v, 0)
            }

            19 -> {
                val imeRequest = target as ImeRequest
                val holder = imeRequest.imeHolder
                var restart: Boolean? = null
                imeRequest.pendingFrame = null
                val queue = imeRequest.commandQueue
                val focus = imeRequest.view
                // If this view lacks focus and another text editor holds it, the queued commands
                // are discarded without any input-method call.
                if (focus.isFocused.not()) {
                    val rootFocus = focus.rootView.findFocus()
                    if (rootFocus != null && rootFocus.onCheckIsTextEditor()) {
                        queue.clear()
                        return
                    }
                }
                var show: Boolean? = null
                val items = queue.content
                var i = 0
                // Commands fold in order: `StartInput` or `StopInput` sets `restart` and makes
                // `show` follow it, and keyboard commands override `show` unless input was
                // stopped. `[StartInput, HideKeyboard]` gives a restart, then hide; `[StopInput,
                // ShowKeyboard]` gives hide, then restart.
                while (i < queue.size) {
                    val command = items[i] as InputCommand
                    when (command) {
                        InputCommand.StartInput -> {
                            restart = true
                            show = restart
                        }
                        InputCommand.StopInput -> {
                            restart = false
                            show = restart
                        }
                        InputCommand.ShowKeyboard, InputCommand.HideKeyboard -> {
                            if (restart != false) {
                                show =
                                    (command === InputCommand.ShowKeyboard)
                            }
                        }
                    }
                    i++
                }
                queue.clear()
                // When input starts, the restart comes before showing or hiding; when it stops,
                // the restart comes after hiding.
                if (restart == true) {
                    val imm = (holder.second as Lazy<*>).value as InputMethodManager
                    imm.restartInput(holder.first as View)
                }
                if (show != null) {
                    if (show) {
                        ((holder.third as TypedDispatcher).target as TypedDispatcher).showKeyboard()
                    } else {
                        ((holder.third as TypedDispatcher).target as TypedDispatcher).hideKeyboard()
                    }
                }
                if (restart == false) {
                    val imm = (holder.second as Lazy<*>).value as InputMethodManager
                    imm.restartInput(holder.first as View)
                }
            }

            20 -> {
                val c = target as Key
                c.close()
            }

            21 -> {
                val flusher = target as Flusher
                // The released flag is set before `checkRelease`, so the check sees this flusher
                // as released.
                flusher.released = true
                flusher.checkRelease()
            }

            22 -> {
                val holder = target as ValueHolder
                val map = holder.third as ReleasableMap?
                if (map != null) {
                    // A null map releases nothing; otherwise every value is released.
                    for (h in map.values as Collection<Releasable>) {
                        h.release()
                    }
                }
            }

            23 -> {
                val dispatcher = target as Dispatcher
                dispatcher.released = true
                dispatcher.checkRelease()
            }

            24 -> {
                val owner = target as ResourceOwner
                val map = owner.outputs as ReleasableMap?
                if (map != null) {
                    for (h in map.values as Collection<Releasable>) {
                        h.release()
                    }
                }
            }

            25 -> {
                val device = target as CameraDevice
                device.close()
            }

            26 -> {
                val toggle = target as Toggle
                if (toggle.cancelled.not()) {
                    // The camera state must be 8 or 7 before reopening; `shouldForceOpen` then
                    // picks a forced or a normal open.
                    CoreUtils.checkState(
                        null,
                        toggle.owner.camera.state == 8 || toggle.owner.camera.state == 7
                    )
                    if (toggle.owner.shouldForceOpen()) {
                        toggle.owner.camera.tryForceOpen(true)
                    } else {
                        toggle.owner.camera.tryOpen(true)
                    }
                }
            }

            27 -> {
                val q = target as ProcessingQueue
                val lock = q.lock
                synchronized(lock) {
                    if (q.pending.isEmpty()) {
                    } else {
                        try {
                            // The pending batch is processed under the lock and cleared in
                            // `finally`, so a batch that throws is not processed again.
                            q.process(q.pending)
                        } finally {
                            q.pending.clear()
                        }
                    }
                }
            }

            28 -> {
                for (l in target as LinkedHashSet<Listener>) {
                    // Each listener is handed itself as the argument.
                    l.handle(l)
                }
            }

            else -> {
                val h = target as RegistryClient
                // `prepare` runs before the lock is taken. A null key set means every registry
                // entry is dispatched; keys absent from the registry are skipped.
                h.prepare()
                val m = h.registry
                val k = h.keys
                synchronized(m.lock) {
                    for (item in k ?: m.entries.keys) {
                        val key = item as EntryKey
                        if (m.entries.containsKey(key)) {
                            m.dispatch(m.entries[key])
                        }
                    }
                }
            }
        }
    }
}
