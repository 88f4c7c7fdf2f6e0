/*
 * Acts as a one-argument function object whose invoke runs one of 23 branches, chosen by kind,
 * casting the captured first and second values differently in each. The branches cover placing
 * measured items, writing semantics labels and actions, building calendar state, scaling a sheet
 * layer, clipped and outline drawing, and filtering motion events. Others fail the pending updates
 * of a closing channel, provide ruler values, chain modifiers, register component callbacks, tear
 * down input sessions and frame callbacks, search focus order, bind content to a lifecycle, and
 * position popups. Several branches return an object the caller must keep: CalendarState,
 * DisposeLambda, ScopeHolder, a Boolean or PopupDisposable. The rest return Unit. Branch 9 builds
 * a kind 8 instance as its draw block.
 */
package app.ui

import android.content.Context
import android.graphics.Rect
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.layout.RulerSupport
import androidx.lifecycle.Lifecycle
import app.canvas.DrawState
import app.channels.ChannelFailure
import app.channels.MessageChannel
import app.compose.RestartableLambda
import app.coroutines.CompletedFailure
import app.datastore.UpdateMessage
import app.draw.WrapperLambda
import app.drawcache.CachedDrawScope
import app.drawing.DrawingScope
import app.focus.FocusPredicate
import app.functions.BinaryFunction
import app.functions.Consumer1
import app.functions.Producer
import app.geometry.SizeValue
import app.graphics.FieldAlias
import app.graphics.LayoutScope
import app.graphics.SelectionOffset
import app.graphics.ShapeFactory
import app.graphics.ShapeOutline
import app.input.DispatchMode
import app.input.FilterHolder
import app.input.MotionEventFilter
import app.layout.InsetsOwner
import app.layout.InsetsRulers
import app.layout.InsetsValues
import app.layout.PlaceScope
import app.layout.RectRulerSet
import app.layout.RectRulers
import app.layout.TextRunKey
import app.math.NumberUtils
import app.modifier.UiModifier
import app.node.ModifierTarget
import app.node.NodeDrawScope
import app.node.RulerScope
import app.node.WeakRef
import app.platform.ConfigurationCallbacks
import app.platform.FrameCallbackEntry
import app.platform.FrameClockDispatcher
import app.platform.InputSessionHost
import app.platform.LifecycleHolder
import app.platform.LifecycleStep
import app.platform.OwnerSet
import app.platform.ResourceCallbacks
import app.platform.ScopeHolder
import app.platform.ViewFinder
import app.popup.PopupDisposable
import app.popup.PopupWindowView
import app.popup.PositionProvider
import app.runtime.AndroidFrameClock
import app.runtime.SnapshotState
import app.semantics.FocusAction
import app.semantics.SemanticsKeys
import app.semantics.TextKeys
import app.semantics.TextLayer
import app.semantics.TextStyles
import app.spacing.PaddingSource
import app.state.SizeSupplier
import app.text.InputServiceAdapter
import app.textinput.InputRequest
import app.transform.DrawTransform
import app.transition.DisposeLambda
import app.transition.ValueHolder
import app.ui2.ActionLambda
import app.ui2.CalendarState
import app.ui2.ColorSource
import app.ui2.DateFormatConfig
import app.ui2.MinimumSize
import app.ui2.ScaleHelper
import app.ui2.SheetState
import app.unit.Direction
import app.unit.PackedOffset
import app.util.ValueBox
import kotlin.jvm.internal.Lambda
import java.util.Locale
import java.util.concurrent.CancellationException

class DispatchLambda(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Lambda<Any?>(1), Consumer1  {

    override fun invoke(eventMask: Any?): Any? = when (kind) {
    0 -> {
    val scope = eventMask as PlaceScope
    val line = first as TextRunKey
    val zIndex = (second as TransitionHolder).zIndex.floatValue()
    // The position is zero, so the packed offset is zero, and the item lands exactly at its own
    // offsetShift.
    val position = 0L
    PlaceScope.prepare(scope, line)
    // Places the item at the holder's current zIndex with no layer block.
    line.placeAt(
            PackedOffset.plus((position and 0xffffffffL) or (position shl 32), line.offsetShift),
            zIndex,
            null
        )
    Unit
}
    1 -> {
    // Kinds 1 and 2 differ only in where the layer block comes from.
    PlaceScope.placeWithBlock(eventMask as PlaceScope, first as TextRunKey, (second as SelectionOffset).layerBlock)
    Unit
}
    2 -> {
    PlaceScope.placeWithBlock(eventMask as PlaceScope, first as TextRunKey, (second as FieldAlias).layerBlock)
    Unit
}
    3 -> {
    // Joins first and second with a comma, so "Mon" and "5" give the label "Mon, 5".
    TextStyles.setLabel(eventMask as TextLayer, (first as String) + ", " + (second as String))
    Unit
}
    4 -> {
    val values = eventMask as List<*>
    val holder = first as DateFormatConfig
    val locale = second as Locale
    // The values list is read by position: 0 and 1 are nullable Longs, 2 and 3 are the range
    // bounds, and 4 is an Int. A list shorter than five elements throws IndexOutOfBoundsException.
    CalendarState(
            values[0] as Long?,
            values[1] as Long?,
            IntRange(values[2] as Int, values[3] as Int),
            values[4] as Int,
            holder,
            locale
        )
}
    5 -> {
    val layerScope = eventMask as LayoutScope
    val sheetWidth = (first as SheetState).draggableState.offsetState.floatValue()
    val sheetHeight = SizeValue.height(layerScope.size)

    // Nothing is changed when the offset or height is NaN, or when the height is zero, which would
    // otherwise divide by zero in the origin.
    if (!sheetWidth.isNaN() && !sheetHeight.isNaN() && sheetHeight != 0f) {
        val progress = ((second as ValueHolder).value() as Number).toFloat()
        layerScope.setScaleX(ScaleHelper.scaleX(layerScope, progress))
        layerScope.setScaleY(ScaleHelper.scaleY(layerScope, progress))
        // The origin's x is the centre, and its y is (offset + height) / height. For example, an
        // offset of 200 with a height of 800 gives 1.25.
        layerScope.setTransformOrigin(ShapeOutline.transformOrigin(0.5f, (sheetWidth + sheetHeight) / sheetHeight))
    }
    Unit
}
    6 -> {
    val receiver = eventMask as TextLayer
    // Sets the order to 1.0 and the label from first, then attaches an action that wraps the
    // producer from second.
    SemanticsKeys.orderKey.set(receiver, 1.0f)
    TextStyles.setLabel(receiver, first as String)
    val onAction = second as Producer
    val action = ActionLambda(onAction, 1)
    receiver.set(TextKeys.actionKey, FocusAction(null, action))
    Unit
}
    7 -> {
    val drawScope = eventMask as NodeDrawScope
    val size = ((first as SizeSupplier).get() as SizeValue).packed
    val width = SizeValue.width(size)
    // When the width is 0 or less, the content is drawn without any clip.
    if (width > 0f) {
        val gap = drawScope.toPx(MinimumSize.value)
        val canvasScope = drawScope.canvasScope
        // startGap is the start padding in pixels minus the minimum-size gap.
        val startGap = drawScope.toPx((second as PaddingSource).start(drawScope.layoutDirection)) - gap
        val two = 2f
        // With gap 4, width 100 and startGap 12, right is 8 + 112 = 120, and in left-to-right
        // layout left is 12. A negative startGap clamps left to 0.
        var right = gap * two + (width + startGap)
        val layoutDirection = drawScope.layoutDirection

        // Right-to-left layout mirrors both edges against the canvas width. With a canvas of 400
        // and the numbers above, left is 400 − 120 = 280 and right is 400 − 12 = 388.
        val left = when (layoutDirection) {
            Direction.Rtl -> SizeValue.width(canvasScope.size()) - right
            else -> if (startGap < 0f) 0f else startGap
        }
        when (drawScope.layoutDirection) {
            Direction.Rtl -> right = SizeValue.width(canvasScope.size()) - (if (!(startGap < 0f)) startGap else 0f)
            else -> {}
        }

        val height = SizeValue.height(size)
        // The clip is centred vertically on zero, so a height of 40 clips from −20 to 20.
        val top = -height / two
        val bottom = height / two

        // Draw the content clipped to the computed rectangle
        val drawState = canvasScope.drawState
        val previousSize = drawState.currentSize()
        // The canvas is saved before clipping. The finally block restores the canvas and the
        // previous size even if drawContent throws.
        drawState.canvas().save()
        try {
            ((drawState.transform as DrawTransform).owner as DrawState).canvas().clipRect(left, top, right, bottom, 0)
            drawScope.drawContent()
        } finally {
            drawState.canvas().restore()
            drawState.updateSize(previousSize)
        }
    } else {
        drawScope.drawContent()
    }
    Unit
}
    8 -> {
    // Kind 8 draws the outline in the colour from the source; kind 9 uses it as its draw block.
    ShapeOutline.drawOutline(eventMask as DrawingScope, first as ShapeOutline, (second as ColorSource).color())
    Unit
}
    9 -> {
    val cacheScope = eventMask as CachedDrawScope
    // The outline is built once per cache pass from the current size, direction and density, then
    // reused by the kind 8 draw block.
    val outline = (first as ShapeFactory).createOutline(
      cacheScope.drawParams.size(),
      cacheScope.drawParams.layoutDirection,
      cacheScope
    )
    val colors = second as ColorSource
    val drawBlock = DispatchLambda(8, outline, colors)
    cacheScope.drawBehind(WrapperLambda(1, drawBlock))
}
    10 -> {
    val it = eventMask as MotionEvent
    val filterHolder = second as FilterHolder

    // Only an action-masked value of 0 (ACTION_DOWN) decides the dispatch mode, from the filter's
    // Boolean result. Later events still go through the filter but leave the mode unchanged.
    if (it.actionMasked == 0) {
        (first as ValueBox).primary = if ((filterHolder.handler() as MotionEventFilter).invoke(it) as Boolean)
            DispatchMode.Dispatching
            else
            DispatchMode.NotDispatching
    } else {
        (filterHolder.handler() as MotionEventFilter).invoke(it)
    }
    Unit
}
    11 -> {
    // The first callback gets the cause before the channel is closed with it.
    val cause = eventMask as Throwable?
    (first as WrapperLambda).invoke(cause)
    val channel = (second as ValueBox).secondary as MessageChannel
    channel.close(cause, false)

    // Fail every update still waiting in the channel
    do {
        // A ChannelFailure counts as empty. The loop ends at the first poll with no message, so
        // every queued UpdateMessage is acknowledged.
        var message = channel.pollNext()
        if (message is ChannelFailure) message = null

        val handled = if (message != null) {
            val ack = (message as UpdateMessage).ack
            // A null cause is replaced by a CancellationException, so every ack completes
            // exceptionally.
            val error = cause ?: CancellationException("DataStore scope was cancelled before updateData could complete")
            ack.complete(CompletedFailure(error, false))
            Unit
        } else null
    } while (handled != null)
    Unit
}
    12 -> {
    val scope = eventMask as RulerScope
    val layoutNode = first as InsetsOwner
    // Nothing is provided, and the scope stays inactive, unless at least one ruler listener
    // exists.
    if (layoutNode.rectRulers.listenerCount.intValue() > 0) {
        scope.active = true
        val coordinator = scope.coordinator
        val coordinates = coordinator.coordinates()
        // Fill the cached position and size while they still hold the sentinel value
        if (PackedOffset.areEqual(scope.cachedPosition, 9223372034707292159L)) {
            scope.cachedPosition = NumberUtils.roundOffset(coordinates.positionInRoot(0L))
            scope.cachedSize = coordinates.size()
        }
        // The node's ruler tracker is notified before the values are provided.
        coordinator.layoutNode().rulerTracker.track()
        val packedSize = coordinates.size()
        val valuesByRuler = (second as InsetsRulers).valuesByRuler
        // The high 32 bits of the packed size are the width, and the low 32 bits are the height.
        val width = (packedSize shr 32).toInt()
        val height = (packedSize and 0xffffffffL).toInt()
        for (ruler in RulerSupport.rulers) {
            // Every ruler must have an entry in valuesByRuler; a missing one throws
            // NullPointerException.
            val values = valuesByRuler.get(ruler)!! as InsetsValues
            val rect = ruler as RectRulers
            RulerSupport.provide(scope, rect.startRuler, values.startValue, width, height)
            // Start and end values are always provided, but source and target values only while
            // the visible state is true.
            if (values.visibleState.value as Boolean) {
                RulerSupport.provide(scope, values.sourceRuler, values.sourceValue, width, height)
                RulerSupport.provide(scope, values.targetRuler, values.targetValue, width, height)
            }
            RulerSupport.provide(scope, rect.endRuler, values.endValue, width, height)
        }

        if (layoutNode.rectRulers.rectStates.isNotEmpty()) {
            val states = layoutNode.rectRulers.rectStates
            val content = states.content
            val size = states.size

            // Rect states and ruler sets are paired by index, and each Rect supplies its four
            // edges to the matching set.
            for (index in 0 until size) {
                val state = content[index] as SnapshotState
                val rulerSet = layoutNode.rectRulers.rulerSets.get(index) as RectRulerSet
                val bounds = state.value as Rect
                scope.provide(rulerSet.left(), bounds.left)
                scope.provide(rulerSet.top(), bounds.top)
                scope.provide(rulerSet.right(), bounds.right)
                scope.provide(rulerSet.bottom(), bounds.bottom)
            }
        }
    }
    Unit
}
    13 -> {
    val it = eventMask as UiModifier
    (first as ModifierTarget).setModifier(it.then(second as UiModifier))
    Unit
}
    14 -> {
    val context = first as Context
    val applicationContext = context.applicationContext
    val receiver = second as ConfigurationCallbacks
    // The callbacks are registered on the application context, not the given context. The returned
    // DisposeLambda holds both, for the caller to keep.
    applicationContext.registerComponentCallbacks(receiver)

    DisposeLambda(11, context, receiver)
}
    15 -> {
    val context = first as Context
    val applicationContext = context.applicationContext
    val receiver = second as ResourceCallbacks
    applicationContext.registerComponentCallbacks(receiver)

    // Same as kind 14, but for the resource callbacks, with a DisposeLambda of kind 12.
    DisposeLambda(12, context, receiver)
}
    16 -> {
    val adapter = first as InputServiceAdapter
    val sessionHost = second as InputSessionHost
    // Pairs the adapter with a kind 18 CapturingLambda over the session host.
    ScopeHolder(adapter, CapturingLambda(18, sessionHost))
}
    17 -> {
    val scopeHolder = first as ScopeHolder
    // Under the holder's lock, the holder is marked disposed, and each request still reachable
    // through its weak reference that has a connection is disposed and has its connection cleared.
    // Then the list is emptied.
    synchronized(scopeHolder.lock) {
        scopeHolder.disposed = true
        val requests = scopeHolder.requests
        val content = requests.content
        val size = requests.size
        for (index in 0 until size) {
            val request = (content[index] as WeakRef).get() as InputRequest?
            if (request != null) {
                val connection = request.connection
                if (connection != null) {
                    request.dispose(connection)
                    request.connection = null
                }
            }
        }
        scopeHolder.requests.clear()
    }
    // Outside the lock, the session's active request is cleared and its job is cancelled.
    val session = (second as InputSessionHost).session
    session.activeRequest.set(null)
    session.job.cancel()
    Unit
}
    18 -> {
    val dispatcher = first as FrameClockDispatcher
    val callback = second as FrameCallbackEntry
    // The callback is removed under the dispatcher's lock.
    synchronized(dispatcher.lock) {
        dispatcher.callbacks.remove(callback)
    }
    Unit
}
    // Kind 19 removes the callback from the clock's Choreographer.
    19 -> {
    ((first as AndroidFrameClock).choreographer as Choreographer)
            .removeFrameCallback(second as FrameCallbackEntry)
    Unit
}
    20 -> {
    var current = eventMask as View
    val root = first as View
    // Matches views against the starting view's nextFocusForwardId.
    val predicate = FocusPredicate(current.nextFocusForwardId, 5)

    var previous: View? = null
    var found: View? = null
    // Search the subtree, climbing to the parent until the root is reached
    while (true) {
        // Searches from current, passing the child just climbed out of. The loop climbs only while
        // nothing is found, current is not the root, and the parent is a View.
        val candidate = ViewFinder.find(current, predicate, previous)
        if (candidate == null && current !== root) {
            val parent = current.parent
            if (parent != null && parent is View) {
                previous = current
                current = parent
                continue
            }
        } else {
            found = candidate
        }
        break
    }
    // Returns true when the found view is the same instance as second, which includes the case
    // where both are null.
    found === (second as View?)
}
    21 -> {
    val owners = eventMask as OwnerSet
    val content = second as BinaryFunction
    val lifecycleHolder = first as LifecycleHolder
    // A disposed holder ignores the call. Otherwise the content is always stored as lastContent.
    if (!lifecycleHolder.disposed) {
        val lifecycle = owners.lifecycleOwner.lifecycle
        lifecycleHolder.lastContent = content
        // The first call records the lifecycle and registers the holder as its observer. Later
        // calls set the content right away, but only when the state is at least CREATED.
        if (lifecycleHolder.addedLifecycle == null) {
            lifecycleHolder.addedLifecycle = lifecycle
            lifecycle.addObserver(lifecycleHolder)
        } else if (lifecycle.currentState >= Lifecycle.State.CREATED) {
            val composition = lifecycleHolder.original
            val lifecycleStep = LifecycleStep(lifecycleHolder, content, 1)
            // The composition gets a RestartableLambda wrapping a LifecycleStep built from the
            // holder and the content.
            composition.setContent(RestartableLambda(1330788943, lifecycleStep, true))
        }
    }
    Unit
}
    else -> {
    val popup = first as PopupWindowView
    // Sets the position provider, refreshes the popup's position at once, and returns a
    // PopupDisposable.
    popup.setPositionProvider(second as PositionProvider)
    popup.refreshPosition()
    PopupDisposable()
}
    }
}
