/*
 * Runs one small deferred action chosen by `taskId`, using the two untyped values passed at
 * construction as that action's inputs. `run` casts `first` and `second` to the types its branch
 * expects, so the caller must pair each id with matching argument types, or the cast throws at run
 * time. The actions include resetting a surface cache, closing surfaces, registering observers and
 * sources, and creating GL input and output surfaces for `Flusher` and `Dispatcher`. They also
 * cover pruning capture checkers, marking camera use cases inactive and refreshing the camera
 * list. Each run does exactly one branch and keeps no state of its own between runs.
 */
package app.tasks

import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.util.ArrayMap
import android.util.Log
import android.util.LongSparseArray
import android.util.Size
import android.view.Surface
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import app.activity.ClipboardCallback
import app.activity.TypedDispatcherHolder
import app.adapters.Wrapper
import app.camera.CameraError
import app.camera.CameraList
import app.camera.CaptureConfig
import app.camera.CaptureHolder
import app.camera.CaptureResultHolder
import app.camera.ColumnLayoutScope
import app.camera.PresenceSource
import app.camera.SerialExecutor
import app.camera.SurfaceCloser
import app.camera.SurfaceHandle
import app.camera.Wrapper2
import app.camera2.CameraSession
import app.camera2.CaptureResultListener
import app.camera2.Checker
import app.camera2.ControlHolder
import app.camera2.Request2
import app.collections.MapNode
import app.common.ClipboardHelper
import app.common.LiveDataHolder
import app.compat.CameraIdSource
import app.concurrent.FutureHelper
import app.core.ActiveObserver
import app.core.Adder
import app.core.CameraCallback
import app.core.ItemTouchListener
import app.core.Owner
import app.core.PendingItem
import app.core.Registry
import app.core.StateObserver
import app.core.TextTarget
import app.core.UseCaseState
import app.core.ValueResult
import app.dualprocessing.Callback3
import app.dualprocessing.Dispatcher
import app.events.EventLoop
import app.fonts.FontHolder
import app.functions.EventConsumer
import app.futures.ResultCallback
import app.gl.GlChecks
import app.lifecycle.Observer2
import app.lifecycle.SourceMediator
import app.output.Callback
import app.processing.Callback2
import app.processing.Flusher
import app.processing.Key
import app.search.SearchUtils
import app.support.SurfaceListener
import app.tokens.Token
import app.touch.ItemTouchHelperHolder
import app.util.CoreUtils
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * `taskId` picks the branch in `run`; any id outside 0–28 falls to the `else` branch, which
 * expects a `PresenceSource` and a `ResultCallback`.
 */
class PairTask(@JvmField val taskId: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val session = first as CaptureSession
                val f0 = second as LongSparseArray<*>
                ColumnLayoutScope.dispatchUpdates(session, f0)
            }

            1 -> {
                val cc = first as ClipboardHelper
                val tt = second as TypedDispatcherHolder
                // The `ClipboardCallback` is posted to the helper's dispatcher rather than run
                // here, so it executes on whatever thread that dispatcher serves.
                cc.dispatcher.post(ClipboardCallback(tt, cc))
            }

            2 -> {
                val view = first as ViewGroup
                view.endViewTransition(null)
                throw NullPointerException()
            }

            3 -> {
                val h = first as ItemTouchHelperHolder
                val l = second as ItemTouchListener
                l.accept(h)
            }

            4 -> {
                val c = first as SurfaceCloser
                val attached = second as ResultCallback
                val manager = c.manager
                val d = manager.cache
                // All four collections and the count are reset inside one `synchronized` block, so
                // another thread holding `d.lock` sees either the old cache or a fully emptied
                // one.
                synchronized(d.lock) {
                    d.pending.clear()
                    d.active.clear()
                    d.closing.clear()
                    d.closed.clear()
                    d.count = 0
                }
                manager.stateListener.reset()
                // Thread teardown happens only when a handler thread exists; the executor is shut
                // down only if it is a `SerialExecutor`, and its shutdown check runs under the
                // executor's lock.
                if (c.handlerThread != null) {
                    (c.executor as? SerialExecutor)?.let {
                        synchronized(it.lock) {
                            if (it.delegate.isShutdown.not()) {
                                it.delegate.shutdown()
                            }
                        }
                    }
                    c.handlerThread.quit()
                }
                // The callback is completed with null only after the cache, listener and thread
                // are reset, so a waiter resumes after teardown.
                attached.set(null)
            }

            5 -> {
                val handle = first as SurfaceHandle
                // `second` may be null, in which case only `handle` is closed.
                val output = second as SurfaceHandle?
                handle.close()
                output?.close()
            }

            6 -> {
                val h = first as CaptureResultHolder
                val l = second as ItemTouchListener
                l.accept(h)
            }

            7 -> {
                val cc = first as CaptureHolder
                val v = second as CaptureConfig
                cc.onSurfaceRequested(v)
            }

            8 -> {
                val f = first as FontHolder
                val tf = second as Typeface
                f.onFontLoaded(tf)
            }

            9 -> {
                val tt = first as TextTarget
                val oo = second as androidx.lifecycle.f0_2
                tt.getCameraInfo().getLiveState().i(oo)
            }

            10 -> {
                val g = first as Owner
                val o = second as StateObserver
                g.getLiveState().addObserver(o)
            }

            11 -> {
                val r = first as Registry
                val obj = second as TextTarget
                // Removal and the empty check share `r.lock`. With two clients, removing one
                // leaves the release callback pending; removing the second completes it with null
                // and clears both release fields.
                synchronized(r.lock) {
                    r.clients.remove(obj)
                    if (r.clients.isEmpty()) {
                        r.releaseCallback.set(null)
                        r.releaseCallback = null
                        r.releaseFuture = null
                    }
                }
            }

            12 -> {
                val d = first as i0.v0_2
                val msg = second as String
                try {
                    d.e.get()
                    d.e(
                        "Surface terminated",
                        i0.v0_2.n.decrementAndGet(),
                        i0.v0_2.m.get()
                    )
                } catch (e: Exception) {
                    // `msg` is logged as the stack trace text. The thrown
                    // `IllegalArgumentException` keeps the caught exception as its cause, and the
                    // state in its message is read while holding `d.a`.
                    CoreUtils.logError(
                        "DeferrableSurface",
                        "Unexpected surface termination for $d\nStack Trace:\n$msg"
                    )
                    synchronized(d.a) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                d,
                                d.c,
                                d.b
                            ), e
                        )
                    }
                }
            }

            13 -> {
                val h = first as LiveDataHolder
                val o = second as ActiveObserver
                (h.liveData as androidx.lifecycle.e0_2<*>).i(o)
            }

            14 -> {
                val f = first as ActiveObserver
                val o = second as ValueResult
                // A value is delivered only while the active flag is set; one that arrives after
                // deactivation is dropped.
                if (f.active.get()) {
                    f.observer.onNewData(o.value)
                }
            }

            15 -> {
                val h = first as SourceMediator
                val s = second as LiveData<*>?
                val wrapperObserver = Observer2(Wrapper(13, h))
                if (s == null) {
                    throw NullPointerException("source cannot be null")
                }
                val lifecycle = androidx.lifecycle.d0_2(s, wrapperObserver)
                // Registers the source unless it is already present.
                val sources = h.sources
                // Sources form a linked list in insertion order; a miss appends a new `MapNode` at
                // the end and increments `count`.
                val node = sources.get(s)
                val existing: Any?
                if (node != null) {
                    existing = node.value
                } else {
                    val added = MapNode(s, lifecycle)
                    sources.count++
                    val last = sources.end
                    // On an empty list the new node becomes both `start` and `end`.
                    if (last == null) {
                        sources.start = added
                        sources.end = added
                    } else {
                        last.next = added
                        added.previous = last
                        sources.end = added
                    }
                    existing = null
                }
                val previous = existing as androidx.lifecycle.d0_2<*>?
                if (previous != null && previous.b !== wrapperObserver) {
                    throw (IllegalArgumentException("This source was already added with the different observer"))
                }
                // A newly added source is observed forever only while the mediator has at least
                // one active observer; otherwise it is only recorded in `sources`.
                if (previous == null && h.activeCount > 0) {
                    s.observeForever(lifecycle)
                }
            }

            16 -> {
                val task = first as SwitchTask
                val latch = second as CountDownLatch
                try {
                    task.run()
                } finally {
                    latch.countDown()
                }
            }

            17 -> {
                val h = first as Flusher
                val k = second as Key
                // The output surface is stored under its key after registration, so later lookups
                // by `Key` find the surface the renderer draws to.
                val surface: Surface = k.getSurface(h.glExecutor, Callback(1, h, k))
                h.renderer.registerOutputSurface(surface)
                h.outputSurfaces[k] = surface
            }

            18 -> {
                val h = first as Flusher
                val r = second as CaptureConfig
                // The input count rises before the GL checks run; both checks run before a
                // `SurfaceTexture` is built on the renderer's texture.
                h.inputSurfaceCount++
                val renderer = h.renderer
                GlChecks.checkInitState(renderer.initFlag as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val surfaceTexture = SurfaceTexture(renderer.textureId)
                val size: Size = r.resolution
                // The producer buffer matches the requested resolution; for example, 1920×1080
                // yields frames of that size.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val sdc = h.glExecutor
                // The listener and the surface provider both run on the same GL executor, and
                // frame-available callbacks arrive through `h.glHandler`.
                r.setListener(sdc, SurfaceListener(6, h, r))
                r.provideSurface(surface, sdc, Callback2(h, r, surfaceTexture, surface))
                surfaceTexture.setOnFrameAvailableListener(h, h.glHandler)
            }

            19 -> {
                val k = first as Key
                val a = second as AtomicReference<*>
                (a.get() as EventConsumer).accept(Wrapper2(k))
            }

            20 -> {
                val h = first as Dispatcher
                val r = second as CaptureConfig
                h.inputSurfaceCount++
                val c = h.renderer
                val hdr = r.isHdr
                val size: Size = r.resolution
                GlChecks.checkInitState(c.initFlag as AtomicBoolean, true)
                GlChecks.checkGlThread(c.glThread as Thread)
                // `isHdr` true selects the primary texture, which is stored without a frame
                // listener; false selects the secondary texture, which alone receives
                // frame-available callbacks.
                val textureName = if (hdr) c.primaryTextureName else c.secondaryTextureName
                val surfaceTexture = SurfaceTexture(textureName)
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                r.provideSurface(surface, h.glExecutor, Callback3(h, surfaceTexture, surface))
                if (hdr) {
                    h.primaryTexture = surfaceTexture
                } else {
                    h.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(h, h.glHandler)
                }
            }

            21 -> {
                val h = first as Dispatcher
                val k = second as Key
                // This mirrors branch 17 for a `Dispatcher`, using `Callback` id 2.
                val surface = k.getSurface(h.glExecutor, Callback(2, h, k))
                h.renderer.registerOutputSurface(surface)
                h.outputSurfaces[k] = surface
            }

            22 -> {
                val loop = first as EventLoop
                val token = second as Token
                loop.process(token)
            }

            23 -> {
                val h = first as ControlHolder
                val it = second as CameraCallback
                val f = h.callbackRegistry
                (f.callbacks as HashSet<Any?>).remove(it)
                (f.executors as ArrayMap<Any?, Any?>).remove(it)
            }

            24 -> {
                val h = first as ControlHolder
                val o = second as ResultCallback
                // A fresh request id is taken on each run, and the outcome of the `Request2`
                // future is propagated into `o`.
                val g = h.nextRequestId()
                FutureHelper.propagate(SearchUtils.toFuture(Request2(h, g)), o)
            }

            25 -> {
                val h = first as CaptureResultListener
                val r = second as TotalCaptureResult
                // Matches are gathered in a separate set and removed after the loop, because
                // removing from a `HashSet` while iterating it with a for-loop throws
                // `ConcurrentModificationException`. Checkers whose `check` returns false stay for
                // the next result.
                val checkers = HashSet<Checker>()
                val active = h.activeCheckers as HashSet<Checker>
                for (c in active) {
                    if (c.check(r)) {
                        checkers.add(c)
                    }
                }
                if (checkers.isEmpty().not()) {
                    active.removeAll(checkers)
                }
            }

            26 -> {
                val s = first as Surface
                val t = second as SurfaceTexture
                // The surface is released before its backing texture.
                s.release()
                t.release()
            }

            27 -> {
                val h = first as CameraSession
                val fn = second as String
                h.debugLog("Use case $fn INACTIVE", null)
                // A use case is removed only when it is both inactive and detached;
                // `updateSession` runs even when `fn` is not in the map.
                val map = h.useCaseRegistry.useCases as LinkedHashMap<String, UseCaseState>
                if (map.containsKey(fn)) {
                    val e = map[fn]!!
                    e.active = false
                    if (e.attached.not()) {
                        map.remove(fn)
                    }
                }
                h.updateSession()
            }

            28 -> {
                val a = first as Adder
                val i = second as PendingItem
                a.add(i)
            }

            else -> {
                val h = first as PresenceSource
                val o = second as ResultCallback
                try {
                    val ids = (h.cameraManager as CameraIdSource).getCameraIds()
                    // Each camera id gets its own `CameraList` holding just that id, so ids "0"
                    // and "1" give two entries.
                    val cameraList = ArrayList<CameraList>(ids.size)
                    for (id in ids) {
                        cameraList.add(CameraList(arrayListOf(id), null))
                    }
                    Log.d(
                        "Camera2PresenceSrc",
                        "[FetchData] Refreshed camera list: ${
                            cameraList.joinToString(", ")
                        }"
                    )
                    // On success the listener gets the list with a null error before the callback
                    // is set. On failure the same `CameraError` goes to both `update` and
                    // `setException`, so the two stay consistent.
                    h.update(cameraList, null)
                    o.set(cameraList)
                } catch (a: w.a_2) {
                    Log.e(
                        "Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", a
                    )
                    val cameraError = CameraError(a)
                    h.update(null, cameraError)
                    o.setException(cameraError)
                }
            }
        }
    }
}
