/*
 * Implements a one-argument function whose behaviour is chosen by the case index n, with four
 * untyped captured slots (c to c4). Each branch casts those slots and the invoke argument to the
 * types it expects, so a wrongly ordered construction fails with a ClassCastException when
 * invoked. The secondary constructors fix the slot order for cases 11, 15 and 8. The branches
 * build a database from a header and Meta, step animations per frame, dispatch scroll deltas,
 * start coroutine tasks for picked URIs, update UI states, set up a preview view, fill a sorted
 * list, replace an entry, navigate, sum line sizes and open a text input session.
 */
package app.raldania.kotpass.database

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.raldania.kotpass.cryptography.EncryptionSaltGenerator
import app.raldania.kotpass.database.header.DatabaseHeader
import app.raldania.kotpass.database.header.DatabaseInnerHeader
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Meta
import app.renlanix.tasks.b_2
import app.renlanix.tasks.c_2
import c0.c1_2
import c0.j0_2
import app.renlanix.action.g0_2
import app.renlanix.action.i0_2
import app.renlanix.action.j_2
import app.renlanix.action.l_2
import files.FileRepository
import files.PendingFile
import history.EntryEditor
import app.select.q0_2
import app.select.r1_2
import app.select.w0_2
import java.time.Instant
import java.util.concurrent.ExecutorService
import k6.t_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l0.h_2
import lists.ItemKeyProvider
import m2.b1_2
import m2.s2_2
import q1.t0_2
import q1.u0_2
import screens.ItemComparator
import screens.ItemListContent
import screens.ReadUriTask
import screens.WriteUriTask
import screens.handleResult
import settings.DatabaseItem
import tasks.AppTask
import tech.renlanix.android.RenlaNixApp

/**
 * Lambda shared by several callers; the case index [n] selects the body that runs.
 */
class DatabaseLambda(
    @JvmField val c: Any?,
    @JvmField val c2: Any?,
    @JvmField val c3: Any?,
    @JvmField val c4: Any?,
    @JvmField val n: Int,
) : Function1<Any?, Any?> {

    /**
     * Stores items in c, onClick in c2, onDismiss in c3 and selected in c4, which is the slot
     * layout that case 11 reads back.
     */
    constructor(
        items: ArrayList<Any?>,
        selected: String,
        onClick: Function1<Any?, Any?>,
        onDismiss: Function0<*>,
    ) : this(items, onClick, onDismiss, selected, 11)

    /**
     * Maps heights, counter, items and state to c through c4 for case 15, and does not store
     * index.
     */
    constructor(
        heights: ArrayList<Int>?,
        counter: Ref.IntRef,
        items: List<*>,
        index: Int,
        state: p1.o_2,
    ) : this(heights, counter, items, state, 15)

    /**
     * Puts valueState in c3 and key in c4, so case 8 has to read key from c4 and valueState from
     * c3.
     */
    constructor(
        dialogState: b1_2,
        callback: Function1<Any?, Any?>,
        key: String,
        valueState: b1_2,
    ) : this(dialogState, callback, valueState, key, 8)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Any n outside 0 to 16, negative values included, falls through to the final else branch.
        when (n) {
            0 -> {
                // Passes the four captured values and the Meta argument to buildDatabase and
                // returns its result as the lambda's result.
                return buildDatabase(
                    c as DatabaseHeader,
                    c2 as EncryptionSaltGenerator,
                    c3 as DatabaseInnerHeader,
                    c4 as String,
                    arg as Meta,
                )
            }
            1 -> {
                val animatable = c as e1.c_2
                val state = c2 as l_2
                val block = c3 as Function1<Any?, Any?>?
                val finished = c4 as Ref.BooleanRef
                val scope = arg as j_2
                // Computes the clamped value from scope.e after calling e1.d_2.p. If it differs,
                // it writes the value to both animatable.c.Q and state.Q, runs block, calls
                // scope.a() and sets finished. Otherwise it only runs block, so block runs in both
                // branches.
                e1.d_2.p(scope, animatable.c)
                val current = scope.e
                val clamped = e1.c_2.a(animatable, current.getValue())
                if (clamped != current.getValue()) {
                    animatable.c.Q.setValue(clamped)
                    state.Q.setValue(clamped)
                    if (block != null) {
                        block.invoke(animatable)
                    }
                    scope.a()
                    finished.element = true
                } else if (block != null) {
                    block.invoke(animatable)
                }
                return Unit
            }
            2 -> {
                val stateHolder = c as b1_2
                val transition = c2 as i0_2
                val scaleRef = c3 as Ref.FloatRef
                val scope = c4 as CoroutineScope
                val frameTime = arg as Long
                val inner = stateHolder.getValue() as s2_2?
                val playTime = if (inner != null) (inner.getValue() as Number).toLong() else frameTime
                val startTime = transition.c
                val animations = transition.a
                // A start time of Long.MIN_VALUE, or a scale that no longer matches e1.d_2.l of
                // the scope's context, restarts timing at this frame and flags every animation
                // with V so each one later re-bases its own offset.
                if (startTime == Long.MIN_VALUE || scaleRef.element != e1.d_2.l(scope.coroutineContext)) {
                    transition.c = frameTime
                    val items = animations.P
                    val size = animations.R
                    for (index in 0 until size) {
                        (items[index] as g0_2).V = true
                    }
                    scaleRef.element = e1.d_2.l(scope.coroutineContext)
                }
                val scale = scaleRef.element
                // With a scale of 0 there is no division. Every animation jumps to T.c and is
                // flagged V, and transition.d is left unchanged.
                if (scale == 0.0f) {
                    val items = animations.P
                    val size = animations.R
                    for (index in 0 until size) {
                        val animation = items[index] as g0_2
                        val target = animation.T.c
                        animation.S.setValue(target)
                        animation.V = true
                    }
                } else {
                    // Play time scaled by the current duration scale.
                    val scaledTime = ((playTime - transition.c) / scale).toLong()
                    val items = animations.P
                    val size = animations.R
                    var allFinished = true
                    // Example: playTime 1500, start 1000 and scale 2.0 give scaledTime 250. An
                    // animation whose W is 100 is then sampled at elapsed 150. Long minus Long
                    // divided by Float is truncated, so 1000 / 3.0 gives 333.
                    for (index in 0 until size) {
                        val animation = items[index] as g0_2
                        if (!animation.U) {
                            animation.X.b.setValue(false)
                            // The first frame after a reset records the current scaled time as W,
                            // so elapsed starts from zero for that animation.
                            if (animation.V) {
                                animation.V = false
                                animation.W = scaledTime
                            }
                            val elapsed = scaledTime - animation.W
                            val value = animation.T.d(elapsed)
                            animation.S.setValue(value)
                            animation.U = animation.T.i(elapsed)
                        }
                        // An animation counts as unfinished if U is still false after this frame's
                        // update, including ones that were skipped.
                        if (!animation.U) {
                            allFinished = false
                        }
                    }
                    // transition.d becomes true while any animation is unfinished and false once
                    // all have U set.
                    transition.d.setValue(!allFinished)
                }
                return Unit
            }
            3 -> {
                val consumed = c as Ref.FloatRef
                val scrollScope = c2 as c1_2
                val dispatchScope = c3 as r1_2
                val shouldCancel = c4 as b_2
                val animation = arg as j_2
                // delta is the part of the animation's current value not yet consumed. Example: a
                // value of 30 with 10 consumed gives 20.
                val delta = (animation.e.getValue() as Number).toFloat() - consumed.element
                if (!q0_2.a(delta)) {
                    // If q0_2.a rejects both the delta and the part that scrollScope.c leaves
                    // over, animation.a() is called and the method returns before consumed is
                    // advanced.
                    if (!q0_2.a(delta - scrollScope.c(dispatchScope, delta))) {
                        animation.a()
                        return Unit
                    }
                    consumed.element += delta
                }
                // shouldCancel sees the running total after this frame's delta has been added, and
                // a true result also calls animation.a().
                if (shouldCancel.invoke(consumed.element) as Boolean) {
                    animation.a()
                }
                return Unit
            }
            4 -> {
                val scope = c as CoroutineScope
                val context = c2 as Context
                val firstState = c3 as b1_2
                val secondState = c4 as b1_2
                // A null URI starts nothing. Otherwise reading runs on Dispatchers.IO and is given
                // both states.
                val uri = arg as Uri?
                if (uri != null) {
                    scope.launch(Dispatchers.IO, block = ReadUriTask(context, uri, firstState, secondState, null))
                }
                return Unit
            }
            5 -> {
                val textState = c as b1_2
                val textCopyState = c2 as b1_2
                val flagOnState = c3 as b1_2
                val flagOffState = c4 as b1_2
                val text = arg as String
                textState.setValue(text)
                textCopyState.setValue(text)
                flagOnState.setValue(true)
                flagOffState.setValue(false)
                return Unit
            }
            6 -> {
                val context = c as Context
                val scope = c2 as CoroutineScope
                val app = c3 as RenlaNixApp
                val callback = c4 as Function1<Any?, Any?>
                // Because the permission request is wrapped in runCatching, an exception from it
                // does not stop the task launch.
                val uri = arg as Uri?
                if (uri != null) {
                    // 3 = read and write access
                    runCatching {
                        context.contentResolver.takePersistableUriPermission(uri, 3)
                    }
                    // No dispatcher is passed, so AppTask runs in the scope's own context.
                    scope.launch(block = AppTask(context, uri, app, callback, null, 10))
                }
                return Unit
            }
            7 -> {
                val scope = c as CoroutineScope
                val pendingState = c2 as b1_2
                val app = c3 as RenlaNixApp
                val context = c4 as Context
                // The pending file is read before the state is cleared, so the write task gets it
                // even though pendingState is set to null afterwards.
                val uri = arg as Uri?
                val pending = pendingState.getValue() as PendingFile?
                if (uri != null && pending != null) {
                    scope.launch(Dispatchers.IO, block = WriteUriTask(app, pending, context, uri, null, 0))
                }
                // The pending state is cleared even when the URI or the pending file is null, so
                // an empty result still drops the request.
                pendingState.setValue(null)
                return Unit
            }
            8 -> {
                val dialogState = c as b1_2
                val callback = c2 as Function1<Any?, Any?>
                val key = c4 as String
                val valueState = c3 as b1_2
                val result = arg as String
                // The dialog state is set to false before handleResult runs, so it closes even if
                // the result handling throws.
                dialogState.setValue(false)
                handleResult(callback, key, valueState, result)
                return Unit
            }
            9 -> {
                val service = c as ExecutorService
                val state = c2 as b1_2
                val callback = c3 as Function1<Any?, Any?>
                val lifecycleOwner = c4 as androidx.lifecycle.u_2
                val context = arg as Context
                val previewView = x0.i_2(context)
                val provider = w0.g_2.b.a
                // The lock on provider.a ensures that provider.b is checked and filled together.
                // Only the first caller that finds it null builds the chained future, and later
                // calls reuse the stored one.
                var future: x6.a_2?
                synchronized(provider.a) {
                    future = provider.b
                    if (future == null) {
                        val cameraX = c0.u_2(context, null)
                        val initFuture = l0.d_2.b(provider.c)
                        val initFn = p1.k_2(10, cameraX)
                        val chained = l0.i_2.g(initFuture, c_2(12, initFn), k8.a_2.x())
                        provider.b = chained
                        val onFailure = w.g_2(provider, cameraX, context)
                        val executor = k8.a_2.x()
                        chained.a(h_2(0, chained, onFailure), executor)
                        future = l0.i_2.d(chained)
                    }
                }
                val selector = v2.k_2(1)
                val transform = e1.x_2(22, selector)
                val executor = k8.a_2.x()
                val providerFuture = l0.i_2.g(future, i0.f0_2(10, transform), executor)
                // The listener runs on the main executor once the future completes, while
                // previewView is returned at once, so the caller gets the view before j0_2 uses
                // it.
                providerFuture.a(
                    j0_2(providerFuture, service, previewView, context, state, callback, lifecycleOwner),
                    context.mainExecutor,
                )
                return previewView
            }
            10 -> {
                val app = c as RenlaNixApp
                val item = c2 as DatabaseItem
                val switchState = c3 as b1_2
                val hintState = c4 as b1_2
                // false disables biometrics for this item's key and turns the switch state off.
                // true only sets the hint state to "biometric_hint" and leaves the switch
                // untouched.
                if (!(arg as Boolean)) {
                    app.storage().disableBiometrics(item.key)
                    switchState.setValue(false)
                } else {
                    hintState.setValue("biometric_hint")
                }
                return Unit
            }
            11 -> {
                val items = c as ArrayList<Any?>
                val selected = c4 as String
                val onClick = c2 as Function1<Any?, Any?>
                val onDismiss = c3 as Function0<*>
                val listScope = arg as o1.i_2
                // sortedWith returns a new list, so items keeps its order and the size, key
                // provider and content all use the sorted copy.
                val sorted = items.sortedWith(ItemComparator(5))
                val size = sorted.size
                val keys = ItemKeyProvider(2, sorted)
                val content = ItemListContent(sorted, selected, onClick, onDismiss, 1)
                listScope.o(size, null, keys, u2.d_2(802480018, content, true))
                return Unit
            }
            12 -> {
                val scope = c as CoroutineScope
                val app = c2 as RenlaNixApp
                val repository = c3 as FileRepository
                val state = c4 as b1_2
                val name = arg as String
                // The entered name and the repository go to AppTask together with state, started
                // in the scope's own context.
                scope.launch(block = AppTask(app, name, repository, state, null, 12))
                return Unit
            }
            13 -> {
                val editor = c as EntryEditor
                val oldEntry = c2 as Entry
                val newEntry = c3 as Entry
                val time = c4 as Instant
                // Returns whatever replaceEntry gives back, using the captured old entry, new
                // entry and time. The argument is ignored.
                return editor.replaceEntry(oldEntry, newEntry, time)
            }
            14 -> {
                val handled = c as Ref.BooleanRef
                val navigator = c2 as n6.f_2
                val destination = c3 as t_2
                val args = c4 as Bundle?
                val entry = arg as k6.j_2
                // handled is set before navigator.a runs, so the caller sees it as true even if
                // navigation throws.
                handled.element = true
                navigator.a(destination, args, entry, w7.s_2.P)
                return Unit
            }
            15 -> {
                val heights = c as MutableList<Int>?
                val counter = c2 as Ref.IntRef
                val items = c3 as List<*>
                val state = c4 as p1.o_2
                val layout = arg as t0_2
                val lines = layout.e
                val count = if (lines != null) lines.b() else 0
                var total = 0
                // When layout.e is null, count is 0 and a total of 0 is still added to heights.
                for (index in 0 until count) {
                    val orientation = state.q
                    val vertical = w0_2.Vertical
                    var packedSize = 0L
                    val part: Long
                    if (orientation == vertical) {
                        val current = layout.e
                        if (current != null) {
                            packedSize = current.d(index)
                        }
                        // Vertical takes the low 32 bits of each packed value. Example: (100 shl
                        // 32) or 40 adds 40 here.
                        part = 0xffffffffL and packedSize
                    } else {
                        val current = layout.e
                        if (current != null) {
                            packedSize = current.d(index)
                        }
                        // Otherwise the arithmetic shift takes the high 32 bits, so the same (100
                        // shl 32) or 40 adds 100.
                        part = packedSize shr 32
                    }
                    total += part.toInt()
                }
                if (heights != null) {
                    heights.add(total)
                }
                // counter is bumped once per call until it equals items.size. If it starts below
                // that value, it never goes past it.
                if (counter.element != items.size) {
                    counter.element++
                }
                return Unit
            }
            16 -> {
                val fieldState = c as q1.g0_2
                val selection = c2 as q1.s_2
                val view = c3 as v3.j1_2
                val options = c4 as u0_2
                // Replaces fieldState.c with an object built from the selection, view and options
                // before fieldState is wrapped for the return value.
                fieldState.c = m2.t0_2(selection, view, options)
                return b2.i_2(7, fieldState)
            }
            else -> {
                val fieldState = c as u1.u0_2
                val inputService = c2 as n4.x_2
                val value = c3 as n4.w_2
                val imeOptions = c4 as n4.k_2
                // The input session is opened only when fieldState.b() is true. A new u1.e0_2 is
                // returned in either case.
                if (fieldState.b()) {
                    val processor = fieldState.d
                    val onValueChange = fieldState.v
                    val onImeAction = fieldState.w
                    val sessionRef = Ref.ObjectRef<n4.c0_2>()
                    // sessionRef is still empty when the callback is created. It is filled only
                    // after platformService.e returns, so edit commands delivered during that call
                    // would see no session.
                    val onEditCommand = DatabaseCallback(processor, onValueChange, sessionRef, 27)
                    val platformService = inputService.a
                    platformService.e(value, imeOptions, onEditCommand, onImeAction)
                    val session = n4.c0_2(inputService, platformService)
                    // The same session is stored in inputService.b and in fieldState.e, so both
                    // hold the current one.
                    inputService.b.set(session)
                    sessionRef.element = session
                    fieldState.e = session
                }
                return u1.e0_2()
            }
        }
    }
}
