/*
 * Runs one of several suspend bodies on a CoroutineScope, picked by kind. One drains a channel
 * into separate state-update coroutines, and one runs blocks one at a time behind a lock, where
 * each newcomer cancels the previous holder. Others loop over tap gestures, read and parse a uri's
 * content on background dispatchers, or drive a Recomposer while following the system animation
 * scale. The secondary constructors decide which of the six slots each argument lands in. invoke
 * casts those slots without checks, so a slot of the wrong type fails only when the block runs.
 */
package app.renlanix.action

import actions.ParsedContent
import app.renlanix.actions.QrScanDialogs
import app.renlanix.actions.UriLoader
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.lifecycle.LifecycleOwner
import app.raldania.kotpass.database.modifiers.ModifierLambda
import collect.ScaleCollector
import app.content.DialogState
import app.content.ToastMessage
import app.renlanix.tasks2.OpenVault
import decode.BytesParser
import gesture.Gestures
import gesture.PressScope
import gesture.TapGestureBlock
import graphics.ColorValue
import input.PointerScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mutex.LockOwner
import mutex.LockPriority
import mutex.PriorityMutex
import platform.AnimationScales
import platform.DurationScale
import platform.LifecycleCleanupObserver
import tasks.StateUpdateTask
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.theme.KmColors
import toast.Toasts
import toast.UndoCallback
import util.AppContexts
import app.vault.EntryRevision
import app.vault.GroupNode
import app.vault.HistoryEntry
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * One suspend block whose behaviour is chosen by kind. Each constructor fixes which captured slot
 * holds which value, so a slot's meaning differs per kind and must match the casts in invoke.
 */
class ActionCoroutine private constructor(
    val kind: Int,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val captured4: Any?,
    val captured5: Any?,
    val captured6: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Kind 1 keeps holder in slot 4 and block in slot 5, the slots the kind 1 branch reads.
     */
    constructor(holder: MutexHolder, block: suspend () -> Any?) :
        this(1, null, null, null, holder, block, null)

    /**
     * Kind 2 uses the same slots as kind 1, with a PriorityMutex in place of the holder.
     */
    constructor(mutex: PriorityMutex, block: suspend () -> Any?) :
        this(2, null, null, null, mutex, block, null)

    /**
     * The five values fill slots 1 to 5 in order and slot 6 stays null; kind 3 reads exactly these
     * slots.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) :
        this(kind, first, second, third, fourth, fifth, null)

    /**
     * Kind 7's layout moves context to slot 6 and swaps key and state, giving fallback, uri,
     * callback, state, key, context in slots 1 to 6.
     */
    constructor(
        fallback: String,
        context: Context,
        uri: Uri,
        callback: (String) -> Unit,
        key: String,
        state: MutableState<String?>,
    ) : this(7, fallback, uri, callback, state, key, context)

    /**
     * Kind 6 keeps message, uri and error in slots 1 to 3, result in slot 5 and context in slot 6,
     * and leaves slot 4 null.
     */
    constructor(
        message: String,
        context: Context,
        uri: Uri,
        result: MutableState<ParsedContent?>,
        error: MutableState<String?>,
    ) : this(6, message, uri, error, null, result, context)

    /**
     * Kind 8 leaves slot 1 null and places the app last, in slot 6.
     */
    constructor(app: RenlaNixApp, context: Context, toaster: DialogState, colors: KmColors, group: GroupNode) :
        this(8, null, context, toaster, colors, group, app)

    /**
     * The app goes to slot 1 and first goes to slot 6, the reverse of their parameter order.
     */
    constructor(app: RenlaNixApp, first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) :
        this(kind, app, second, third, fourth, fifth, first)

    /**
     * Kind 0 reads from the channel until it is closed, launching one state update per received
     * batch.
     */
    constructor(channel: Channel<Any?>, target: UpdateTarget, first: MutableState<*>, second: MutableState<*>) :
        this(0, null, channel, target, first, second, null)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                // The channel is shared with the sender, and only the sender closing it lets this
                // branch finish normally.
                val channel = captured2 as Channel<Any?>
                // The loop ends only when the channel is closed or the scope is cancelled. Until
                // then this call never returns.
                for (element in channel) {
                    // Skips ahead to the newest pending value, if there is one.
                    val latest = channel.tryReceive().getOrNull() ?: element
                    // Each update runs as its own child of scope, so a slow update does not hold
                    // up draining the channel.
                    scope.launch(
                        block = StateUpdateTask(
                            latest,
                            captured3 as UpdateTarget,
                            captured4 as MutableState<*>,
                            captured5 as MutableState<*>,
                            null,
                            2,
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }

            // Kind 1 lets only one mutation run at a time. A newer caller cancels the older one's
            // job instead of waiting behind it.
            1 -> {
                // The holder supplies both the reference that records the running mutation and the
                // lock every mutation runs under.
                val holder = captured4 as MutexHolder
                // The Job must be present in scope. The non-null assertion throws if the block
                // runs without one.
                val mutation = Mutation(scope.coroutineContext[Job]!!)
                // Every kind 1 call on the same holder reads and swaps this one reference.
                val current = holder.currentMutation
                // Takes over from the running mutation and cancels it.
                while (true) {
                    val previous = current.get()
                    // Both sides name the same priority, so the condition is false and a newer
                    // caller always takes over.
                    if (previous != null && MutationPriority.Default < MutationPriority.Default) {
                        throw CancellationException("Current mutation had a higher priority")
                    }
                    // Retries until the swap wins, so two callers racing here cannot both believe
                    // they replaced the same previous mutation.
                    if (current.compareAndSet(previous, mutation)) {
                        if (previous != null) {
                            // Only the job that was actually replaced is cancelled, and only after
                            // this caller's swap has succeeded.
                            previous.job.cancel(MutationCancelledException("Mutation interrupted", 0))
                        }
                        break
                    }
                }
                // Cancelling the previous job does not release the lock right away. The new
                // mutation still waits here until the old block has left withLock.
                holder.lock.withLock {
                    // The finally runs whether the block returns, throws or is cancelled, so the
                    // slot is cleared on every exit path.
                    try {
                        (captured5 as suspend () -> Any?).invoke()
                    } finally {
                        // Clears the slot only if it still holds this mutation. A newer mutation
                        // that already took over stays recorded.
                        current.compareAndSet(mutation, null)
                    }
                }
            }

            // Kind 2 follows the same pattern as kind 1, but the take-over step is delegated to
            // PriorityMutex.claim.
            2 -> {
                val mutex = captured4 as PriorityMutex
                // As in kind 1, the coroutine context must carry a Job, or the assertion throws
                // before any claim is made.
                val owner = LockOwner(LockPriority.Default, scope.coroutineContext[Job]!!)
                // claim performs the take-over before the lock is requested, so the order of steps
                // matches kind 1.
                PriorityMutex.claim(mutex, owner)
                mutex.lock.withLock {
                    try {
                        (captured5 as suspend () -> Any?).invoke()
                    } finally {
                        // Conditional clear, for the same reason as in kind 1: a newer owner must
                        // not be erased.
                        mutex.currentOwner.compareAndSet(owner, null)
                    }
                }
            }

            // Kind 3 handles tap gestures. awaitEachGesture repeats the block for every gesture
            // until the pointer scope is cancelled.
            3 -> {
                // Slot 1 is the pointer scope, and slots 2 to 5 hold the callbacks given to
                // TapGestureBlock.
                val pointerScope = captured1 as PointerScope
                // One PressScope serves the whole loop and is handed to the block for every
                // gesture.
                val pressScope = PressScope(pointerScope)
                Gestures.awaitEachGesture(
                    pointerScope,
                    TapGestureBlock(
                        scope,
                        captured2 as Function3<*, *, *, *>,
                        captured3 as Function1<*, *>,
                        captured4 as Function1<*, *>,
                        captured5 as Function1<*, *>,
                        pressScope,
                        null,
                    ),
                )
                Unit
            }

            // Kinds 4, 5, 7 and 8 (the app's) stand in ActionCoroutine.kt.
            // Kind 6 reads on the IO dispatcher and parses on Default, keeping both off the
            // caller's thread.
            6 -> {
                val result = captured5 as MutableState<ParsedContent?>
                val context = captured6 as Context
                val uri = captured2 as Uri
                // A null read returns early and leaves both states untouched, so no error message
                // is set for an unreadable uri.
                val bytes = withContext(
                    Dispatchers.IO,
                    UriLoader(context, uri, 1) as suspend CoroutineScope.() -> ByteArray?,
                ) ?: return Unit
                // The parse result is assigned even when it is null, so a failed parse clears any
                // earlier parsed content.
                result.value = withContext(
                    Dispatchers.Default,
                    BytesParser(bytes, null, 2) as suspend CoroutineScope.() -> ParsedContent?,
                )
                // The error message is written only when parsing yields null. A successful parse
                // leaves any earlier error value in place.
                if (result.value == null) {
                    (captured3 as MutableState<String?>).value = captured1 as String
                }
                Unit
            }

            else -> {
                // The remaining kind drives a Recomposer for as long as the scope lives.
                val observer = captured4 as LifecycleCleanupObserver
                // Any kind not matched above reaches this branch. It returns only when
                // runRecomposeAndApplyChanges returns or throws.
                val owner = captured3 as LifecycleOwner
                // Declared before try so the finally can cancel the collector whichever way
                // recomposition ends.
                var scaleJob: Job? = null
                try {
                    // Slot 1 is a Ref whose element may be null, and a null scale skips
                    // animation-scale tracking entirely.
                    val durationScale = (captured1 as Ref.ObjectRef<*>).element as DurationScale?
                    if (durationScale != null) {
                        // The flow is taken from the view's application context, not the view's
                        // own context.
                        val scaleFlow = AnimationScales.scaleFlowFor(
                            (captured5 as View).context.applicationContext
                        )
                        // Seeds the current scale before collection starts, so the first frames
                        // already use the system value rather than waiting for the flow to emit.
                        durationScale.scaleFactor.floatValue = scaleFlow.value.toFloat()
                        // The collector runs as a child of scope and keeps durationScale in step
                        // with later changes to the system setting.
                        scaleJob = scope.launch(
                            block = ScaleCollector(scaleFlow, durationScale, null, 3)
                                as suspend CoroutineScope.() -> Unit
                        )
                    } else {
                        scaleJob = null
                    }
                    (captured2 as Recomposer).runRecomposeAndApplyChanges()
                } finally {
                    // Cancelling the collector and removing the observer here means neither
                    // outlives the Recomposer, also on cancellation or failure.
                    scaleJob?.cancel()
                    owner.lifecycle.removeObserver(observer)
                }
                Unit
            }
        }
    }
}
