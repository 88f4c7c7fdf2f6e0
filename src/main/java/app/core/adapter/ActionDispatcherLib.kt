/*
 * Maps a kind number to one zero-argument action or lookup on a single captured target. The
 * actions include reading bounds or input-method objects, resetting or invalidating holder state,
 * clearing a pending link, flipping an expanded flag, appending an empty setting row, fetching a
 * navigation entry's saved state, resuming a frame awaiter, registering a delegate, resolving a
 * drag size, or returning the target itself. get casts target to the type its kind expects, so a
 * mismatch throws ClassCastException. What it returns ranges from Unit or true to the value it
 * looked up. No state is kept between calls beyond what the target itself holds.
 */
package app.core.adapter

import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.a1_2
import androidx.lifecycle.c1_2
import androidx.lifecycle.p_2
import androidx.lifecycle.r0_2
import androidx.lifecycle.y0_2
import backstack.KeyHolder
import cards.HolderState
import cards.SessionHolder
import channels.MessageQueue
import channels.ResultSinkMarker
import concurrency.PendingContinuation
import concurrency.ResumableTask
import concurrency.TaskScope
import dialogs.ResultSink
import drag.DragState
import app.renlanix.actions.SettingEntry
import frames.DelayState
import frames.FrameClocks
import app.functions.Consumer1
import app.functions.Producer
import geometry.OffsetValue
import geometry.PointerPosition
import app.select.RenderStateHolder
import gestures.ScrollController
import app.select.ViewState
import holders.ListHolder
import ime.InputHolder
import ime.ViewHolder
import java.util.concurrent.CancellationException
import layout.NodeBounds
import modes.ActionCarrier
import naming.ClassNames
import navigation.EntryState
import navigation.NavHolder
import nodes.ComposeRuntimeUtil
import providers.ProviderFactory
import results.ClassificationResult
import runtime.IllegalModeException
import runtime.ModelResolver
import screens.DelegateHolder
import screens.ScreenHost
import scrolling.ScrollTarget
import selection.Bounds
import selection.BoundsConfig
import selection.BoundsLocals
import app.raldania.ui.ComposeTextLayoutNode
import selection.RenderHolder
import settings.OtherHolder
import settings.SettingsHolder
import snapshots.ComposeUtils
import snapshots.ObservableValue
import snapshots.SessionState
import snapshots.ShutdownMode
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.SessionEvent
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.MainActivity
import textfield.NodeState
import app.raldania.ui.TextLayoutSnapshot

/**
 * Zero-argument callback; [kind] selects which action runs against [target].
 */
class ActionDispatcher(
    val kind: Int,
    val target: Any?,
) : Producer {
    /**
     * Each kind casts target to a fixed type; any kind without its own branch builds a NodeState
     * at 0f from a ScrollController.
     */
    override fun get(): Any? {
        // Kinds 17, 20 and 21, and every number below 0 or above 28, have no branch and take the
        // else one, so their target must be a ScrollController.
        return when (kind) {
            0 -> {
                // target must be a QuerySubmitController, and that type must also be a
                // ScrollTarget for this assignment to compile.
                val info: ScrollTarget = target as QuerySubmitController
                // A detached node reports EMPTY rather than bounds.
                if (info.isAttached) NodeBounds.of(info) else ClassificationResult.EMPTY
            }
            1 -> r0_2.f(target as c1_2)
            // Maps the first four mode ordinals to matching ints; any later mode throws rather
            // than defaulting.
            2 -> when ((target as ActionCarrier).mode().ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                else -> throw IllegalModeException()
            }
            // The string is the system's input-method service name, and if the service lookup
            // gives null, the cast to InputMethodManager throws.
            3 -> (target as ViewHolder).view.context.getSystemService("input_method") as InputMethodManager
            4 -> {
                val manager: InputHolder = target as InputHolder
                // A new connection is made on each call, and false asks BaseInputConnection for a
                // plain connection rather than a full editor.
                BaseInputConnection(manager.view, false)
            }
            // The frame clock is looked up from the scope's context on every call rather than
            // stored.
            5 -> FrameClocks.of((target as TaskScope).context())
            6 -> {
                val holder = target as DelayState
                val slot4 = holder.source
                // With no source, lastValue resets to 0.
                holder.lastValue = if (slot4 != null) ((slot4.current.value as Number).toLong()) else 0L
                Unit
            }
            7 -> {
                val state = target as SettingsHolder
                // Clearing pending and invalidating measure, placement and draw forces a full
                // re-layout and redraw of the holder.
                state.pending = null
                ComposeRuntimeUtil.invalidateMeasure(state)
                ComposeRuntimeUtil.invalidatePlacement(state)
                ComposeRuntimeUtil.invalidateDraw(state)
                // true is returned after all three invalidations.
                true
            }
            // Kind 8 takes the same steps as kind 7, applied to an OtherHolder.
            8 -> {
                val state: OtherHolder = target as OtherHolder
                state.pending = null
                ComposeRuntimeUtil.invalidateMeasure(state)
                ComposeRuntimeUtil.invalidatePlacement(state)
                ComposeRuntimeUtil.invalidateDraw(state)
                true
            }
            9 -> {
                val main: MainActivity = target as MainActivity
                // Only the pending URI state is set to null, and kind 9 returns Unit.
                main.pendingUri.value = null
                Unit
            }
            10 -> {
                val range: Producer? = (target as ComposeTextLayoutNode).onLongPress
                range?.get()
                // Returns true whether or not a long-press callback is set.
                true
            }
            11 -> {
                val present = target as RenderHolder
                // The config comes from ComposeRuntimeUtil.lookup with BoundsLocals.config and is
                // stored even when it is null.
                val config = ComposeRuntimeUtil.lookup(present, BoundsLocals.config) as BoundsConfig?
                present.config = config
                // Bounds exist exactly when a config is provided; without one both fields are
                // null.
                present.bounds = if (config != null) Bounds(config.left, config.top, config.right, config.bottom) else null
                Unit
            }
            // The producer is run for its side effects, its result is dropped, and Unit is
            // returned.
            12 -> {
                (target as Producer).get()
                Unit
            }
            13 -> {
                // A ResultSinkMarker from poll becomes null; any other non-null value must be a
                // ViewState, or the cast throws.
                val block: Any? = (target as MessageQueue).poll()
                (if (block is ResultSinkMarker) null else block) as ViewState?
            }
            // Returns the holder's current state as it is at the moment of the call.
            14 -> (target as RenderStateHolder).currentState
            15 -> {
                val flow: ObservableValue = (target as HolderState).expanded
                // Assumes expanded always holds a Boolean; each call flips it.
                flow.value = !(flow.value as Boolean)
                Unit
            }
            16 -> {
                // Only drawing is invalidated, not measure or placement.
                val reaction = target as SessionHolder
                ComposeRuntimeUtil.invalidateDraw(reaction)
                Unit
            }
            // Each call appends a new entry with two empty strings and false, so repeated calls
            // add more such entries.
            18 -> {
                (target as ListHolder).add(SettingEntry("", "", false))
                Unit
            }
            // A new state object holding the location's string form is made on every call.
            19 -> ComposeUtils.stateOf((target as OpenVault).source.location.toString())
            22 -> {
                val entry: EntryState = (target as KeyHolder).entryState
                // The saved state is readable only between the entry's addition to the back stack
                // and its destruction; both checks throw IllegalStateException.
                check(entry.isAdded) {
                    "You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state)."
                }
                check(entry.lifecycle.currentState != p_2.DESTROYED) {
                    "You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed."
                }
                // The provider is built from the entry's owner and its default factory, whose
                // value must be a y0_2.
                val factory: a1_2 = ProviderFactory.create(
                    entry.owner,
                    entry.defaultFactory.value as y0_2,
                    4,
                )
                val modelClass = NavHolder::class
                val source: ModelResolver = factory.a as ModelResolver
                val canonicalName: String = ClassNames.canonicalNameOf(modelClass)
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key joins the fixed prefix with the canonical name; for example, a canonical
                // name a.NavHolder gives
                // androidx.lifecycle.ViewModelProvider.DefaultKey:a.NavHolder.
                val instance = source.getOrCreate(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:${canonicalName}",
                )
                (instance as NavHolder).savedState
            }
            23 -> {
                val result: SessionState = target as SessionState
                // The awaiter is taken while the lock is held, but it is resumed after the lock is
                // released.
                val continuation: PendingContinuation? = synchronized(result.stateLock) {
                    // The awaiter is taken before the shutdown check, so when the check throws,
                    // the awaiter already taken is dropped and never resumed. ShutdownMode
                    // compares by declaration order.
                    val winner = result.takeFrameAwaiter()
                    // Once the state is ShuttingDown or earlier, no frame will come, so this
                    // throws cancellation with the close cause attached.
                    if ((result.state.value as ShutdownMode) <= ShutdownMode.ShuttingDown) {
                        val cause: Throwable? = result.closeCause
                        val error = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        error.initCause(cause)
                        throw error
                    }
                    winner
                }
                // Resuming outside the synchronized block keeps the continuation's code from
                // running while stateLock is held; with no awaiter, nothing is resumed.
                if (continuation != null) {
                    (continuation as ResumableTask).resume(Unit)
                }
                Unit
            }
            24 -> {
                val host: ScreenHost = target as ScreenHost
                // Each call registers a new DelegateHolder for host, so calling twice registers
                // two.
                host.registry().register(DelegateHolder(host, 0))
                Unit
            }
            // Kinds 25, 26 and 28 return target itself; 26 and 28 first cast it, which throws on
            // any other type.
            25 -> target
            26 -> target as PointerPosition
            27 -> {
                val live: DragState = target as DragState
                val size: ObservableValue = live.size
                // This packed value and an empty offset both mean there is no size yet, and then
                // null is returned instead of resolving.
                if ((size.value as OffsetValue).packed == 9205357640488583168L ||
                    OffsetValue.isEmpty((size.value as OffsetValue).packed)
                ) {
                    null
                } else {
                    // Any other size is passed in packed form to the provider, and its result is
                    // returned.
                    live.provider.resolve((size.value as OffsetValue).packed)
                }
            }
            28 -> target as TextLayoutSnapshot
            else -> NodeState(target as ScrollController, 0f)
        }
    }
}
