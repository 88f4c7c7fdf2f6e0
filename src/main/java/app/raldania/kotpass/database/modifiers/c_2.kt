/*
 * Dispatches on an integer selector to one of many small callbacks, each casting the two captured
 * values and the call argument to the types that branch expects. Several branches register a
 * child, task or observer and return a DisposeAction built from a branch tag and the same pair, so
 * undoing the registration is left to that returned object. Other branches draw chart content,
 * remove an item from a list, turn a pointer offset into a scroll delta, or set navigation
 * options. A selector with no branch, such as 15, throws IllegalArgumentException, and a capture
 * of the wrong type fails at its cast with ClassCastException.
 */
package app.raldania.kotpass.database.modifiers

import action.ChildRegistry
import action.DisposeAction
import app.renlanix.action.EmptyResult
import action.ScopeBuilder
import app.renlanix.action.ScopeTask
import action.ScrollMode
import action.Task
import action.Visibility
import actions.ChildDestinationLambda
import actions.ItemRowLambda
import app.renlanix.actions.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.raldania.kotpass.database.Credentials
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.database.d_2
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import chart.ChartConfig
import chart.ChartData
import chart.ChartStyle
import app.raldania.dispatch.DatabaseEditor
import app.raldania.dispatch.KeePassDatabaseUtils
import draw.DrawScope
import errors.ErrorHandler
import errors.Failure
import geometry.OffsetMath
import groups.allIds
import groups.find
import groups.findEntry
import groups.isInsideGroup
import groups.modifyGroup
import groups.removeGroup
import groups.withGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.lazy.LazyListBuilder
import maps.MapBuilder
import navhost.EmptyComposeResult
import navhost.NavEntryState
import navigation.EntryActions
import navigation.NavBackStackEntry
import navigation.NavGraph
import navigation.NavOptionsBuilder
import navigation.PopUpOptions
import navigation.hierarchy
import runtime.ComposeHolder
import runtime.ComposeState
import runtime.MutableState
import app.select.DragState
import app.select.LayoutNodeState
import app.select.LayoutParams
import select.PointerOffset
import app.select.ScrollScope
import app.select.ScrollableState
import select.SelectItem
import select.SelectSource
import slider.DeltaCallback
import slider.DeltaListener
import timing.TouchLambda
import ui.ComposableLambda
import updates.EntryReplaceLambda
import util.Resource
import values.ValueState
import values.ValueWriter
import app.vault.EntryRevision
import app.vault.Field
import app.vault.GroupNode
import java.time.Instant
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * One function object shared by several small lambdas: [selector] picks the body, and the
 * two captured values reach it through [firstCapture] and [thirdCapture].
 */
class c_2(
    val selector: Int,
    val firstCapture: Any?,
    val thirdCapture: Any?
) : (Any?) -> Any? {
    /**
     * Only branches that use the argument cast it. Branches 2 to 6, 10, 11, 14, 20, 25 and 26
     * ignore it, so they accept any value, including null.
     */
    override fun invoke(argument: Any?): Any? = when (selector) {
        // All three values must be Group instances or the casts throw before a runs.
        0 -> a(firstCapture as Group, thirdCapture as Group, argument as Group)
        1 -> {
            val firstMatchStart = firstCapture as Ref.IntRef
            val lastMatchEnd = thirdCapture as Ref.IntRef
            val match = argument as MatchResult
            // Across repeated calls the two refs record the span covered by all matches. A start
            // of -1 means no match has been seen yet, so only the first match sets the start,
            // while every match moves the end. Matches at 2..4 and then 9..11 leave start 2 and
            // end 12, and every call returns an empty string.
            if (firstMatchStart.element == -1) {
                firstMatchStart.element = match.range.first
            }

            // range.last is inclusive, so adding one makes the stored end exclusive: a match over
            // 5..7 stores 8.
            lastMatchEnd.element = match.range.last + 1
            ""
        }
        2 -> {
            val registry = firstCapture as ChildRegistry
            val child = thirdCapture as ScrollMode
            // The child is registered before the registry is marked active. The returned tag-0
            // DisposeAction holds this same registry and child.
            registry.children.register(child)
            registry.active.value = true
            DisposeAction(0, registry, child)
        }
        3 -> {
            val coroutineScope = firstCapture as CoroutineScope
            val builder = thirdCapture as ScopeBuilder
            // The task is only launched in the captured scope. EmptyResult comes back at once,
            // without waiting for ScopeTask to run.
            coroutineScope.launch(block = ScopeTask(builder, null))
            EmptyResult(0)
        }
        4 -> {
            val parent = firstCapture as ScopeBuilder
            val child = thirdCapture as ScopeBuilder
            // The child is added to the parent's list, and tag 1 pairs these same two builders in
            // the returned DisposeAction.
            parent.children.add(child)
            DisposeAction(1, parent, child)
        }
        5 -> {
            val builder = firstCapture as ScopeBuilder
            val visibility = thirdCapture as Visibility
            // Unlike the neighbouring branches, nothing is registered here. Only a tag-2
            // DisposeAction is built.
            DisposeAction(2, builder, visibility)
        }
        6 -> {
            val builder = firstCapture as ScopeBuilder
            val task = thirdCapture as Task
            // The task is added before the tag-3 DisposeAction that holds the same builder and
            // task is returned.
            builder.tasks.add(task)
            DisposeAction(3, builder, task)
        }
        7 -> {
            val request = firstCapture as Function0<*>
            val shouldClose = thirdCapture as Function0<*>?
            val resource = argument as Resource
            // The request runs before the close decision, so shouldClose is evaluated after it. A
            // non-Boolean result from shouldClose fails its cast.
            request.invoke()
            // Without a check the resource is always closed.
            if (shouldClose == null || shouldClose.invoke() as Boolean) {
                resource.close()
            }
            Unit
        }
        8 -> {
            val config = firstCapture as ChartConfig
            val style = thirdCapture as ChartStyle
            val drawScope = argument as DrawScope
            // The node's own content is drawn first, and the painter built from config and style
            // is drawn after it.
            drawScope.drawContent()
            drawScope.drawPainter(config, style)
            Unit
        }
        9 -> {
            val data = firstCapture as ChartData
            val style = thirdCapture as ChartStyle
            val drawScope = argument as DrawScope
            drawScope.drawContent()
            // This follows the same order as branch 8, but the painter gets the data's outline
            // instead of a config.
            drawScope.drawPainter(data.outline, style)
            Unit
        }
        10 -> {
            val handler = firstCapture as ErrorHandler
            val failure = thirdCapture as Failure
            // Each call removes only the failure captured when this callback was built.
            handler.remove(failure)
            Unit
        }
        11 -> {
            val source = firstCapture as SelectSource
            val item = thirdCapture as SelectItem
            // Only the captured item is removed from the source's selection.
            source.selection.remove(item)
            Unit
        }
        12 -> {
            val callback = firstCapture as DeltaCallback
            val scrollableData = thirdCapture as ScrollableState
            val offset = (argument as PointerOffset).value
            // The offset is scaled by -1 when the direction is reversed and by 1 otherwise. A
            // Vertical orientation then reads the low 32 bits and any other orientation reads the
            // high 32 bits.
            val scaled = OffsetMath.times(if (scrollableData.reverseDirection) -1.0f else 1.0f, offset)
            // The packed offset keeps x in the high and y in the low 32 bits.
            val delta = Float.fromBits(
                (if (scrollableData.orientation == LayoutNodeState.Vertical) scaled and 0xffffffffL else scaled shr 32).toInt()
            )
            // Kind 0 passes the raw delta to a listener. Any other kind first coerces it through
            // the ValueState and then writes the result to the state's holder.
            when (callback.kind) {
                0 -> (callback.target as DeltaListener).onDelta(delta)
                else -> {
                    val state = callback.target as ValueState
                    ValueWriter.write(state.holder, state.coerce(delta))
                }
            }
            Unit
        }
        13 -> {
            val coroutineScope = firstCapture as ScrollScope
            val params = thirdCapture as LayoutParams
            val offset = (argument as PointerOffset).value
            // A Horizontal layout calls copy with mode 1 and any other orientation with mode 2,
            // both with 0.0f, before dispatching with 1.
            coroutineScope.dispatch(
                1,
                if (params.orientation == LayoutNodeState.Horizontal) {
                    OffsetMath.copy(offset, 0.0f, 1)
                } else {
                    OffsetMath.copy(offset, 0.0f, 2)
                }
            )
            Unit
        }
        14 -> {
            val dragState = firstCapture as DragState
            val onDelta = thirdCapture as (Any?) -> Any?
            val delta = dragState.pendingDelta
            // The pending delta is cleared before onDelta runs. Any delta added during the
            // callback is therefore kept for the next call instead of being wiped.
            dragState.pendingDelta = 0.0f
            onDelta(delta)
            Unit
        }
        17 -> {
            val items = firstCapture as List<*>
            val selected = thirdCapture as MutableState<*>
            val lazyListBuilder = argument as LazyListBuilder
            // The list size is passed with a row lambda that captures this same list and selection
            // state.
            lazyListBuilder.addItem(items.size, ComposableLambda(234297359, ItemRowLambda(1, items, selected), true))
            Unit
        }
        20 -> {
            val owner = firstCapture as LifecycleOwner
            val state = thirdCapture as ComposeHolder
            // One observer instance is added to the owner's lifecycle, and that same instance goes
            // into the tag-4 DisposeAction, so the pair can be matched later.
            val observer = LifecycleObserver(0, state)
            owner.lifecycle.addObserver(observer)
            DisposeAction(4, owner, observer)
        }
        24 -> {
            val destination = firstCapture as NavBackStackEntry
            val screenState = (thirdCapture as EntryActions).controller
            val options = argument as NavOptionsBuilder
            val optionsState = options.options
            // Both animation ids are zeroed for every destination, before any pop-up decision.
            optionsState.enterAnim = 0
            optionsState.exitAnim = 0
            // Only a NavGraph destination can receive pop-up options. Any other entry ends with
            // just the zeroed animations.
            if (destination is NavGraph) {
                var onCurrentBranch = false
                // The loop stops at the first hierarchy item equal to the current destination's
                // parent. If no item matches, the destination counts as outside the current
                // branch.
                for (item in destination.hierarchy()) {
                    if (item == screenState.currentDestination()?.parent) {
                        onCurrentBranch = true
                        break
                    }
                }
                if (!onCurrentBranch) {
                    // The sequence starts at the graph and follows ChildDestinationLambda until
                    // that function returns null. Its last element is the target to pop up to.
                    val startDestination = generateSequence(
                        nextFunction = ChildDestinationLambda(7),
                        seed = screenState.graph()
                    ).last() as NavBackStackEntry
                    options.popUpToId = startDestination.impl.id
                    // inclusive is set to false here but then overwritten from a fresh
                    // PopUpOptions, so its final value is that object's default. Only saveState is
                    // forced to true.
                    options.inclusive = false
                    val popUpToBuilder = PopUpOptions()
                    popUpToBuilder.saveState = true
                    options.inclusive = popUpToBuilder.inclusive
                    options.saveState = popUpToBuilder.saveState
                }
            }
            Unit
        }
        25 -> {
            val state = firstCapture as ComposeState
            val entryState = thirdCapture as NavEntryState
            // A tag-6 DisposeAction is built for the state and entry state, with nothing
            // registered beforehand.
            DisposeAction(6, state, entryState)
        }
        26 -> {
            val actions = firstCapture as EntryActions
            val owner = thirdCapture as LifecycleOwner
            val screenState = actions.controller
            val observer = screenState.lifecycleObserver
            // Registration changes only when the owner changes. The shared observer is removed
            // from the previous owner, if there is one, before it is added to the new owner, so it
            // stays attached to at most one of them. Passing the same owner again does nothing.
            if (owner != screenState.lifecycleOwner) {
                screenState.lifecycleOwner?.lifecycle?.removeObserver(observer)
                screenState.lifecycleOwner = owner
                owner.lifecycle.addObserver(observer)
            }
            EmptyComposeResult()
        }
        else -> throw IllegalArgumentException("Unknown selector: $selector")
    }
}
