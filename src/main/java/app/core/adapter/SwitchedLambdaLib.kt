/*
 * Gathers many small one-argument callbacks in one class. Each call casts the captured value and
 * the argument to the types that its kind expects, runs that kind's body and returns its result,
 * which is often Unit. The kinds share no state with each other; any state lives in the objects
 * they capture. Kind 7 fills a border cache on its captured target and borrows an offscreen
 * drawing scope. Kinds 8 and 9 carry values across calls in a Ref or in a remainder field, and
 * kind 28 keeps a pending scroll delta between drags. Any kind that is not listed falls through to
 * Node.e with print options and a map entry.
 */
package app.core.adapter

import android.graphics.Path
import android.graphics.RectF
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import animation.Converters
import animation.Entry2
import app.raldania.kotpass.models.DatabaseElement
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.TimeData
import app.raldania.ui.BorderCache
import border.CachedImageDrawer
import app.raldania.ui.ContentColor
import border.RectBorderDrawer
import border.RoundedBorderDrawer
import border.ScrollTarget
import checks.Checks
import collect.Collector
import completion.Completion
import drawing.CachedDrawScope
import drawscope.CanvasScope
import drawscope.FillStyle
import drawscope.PaintScope
import drawscope.PaintStyle
import drawscope.StrokeStyle
import editing.CommitText
import editing.ComposingRegionCommand
import editing.DeleteAll
import editing.DeleteCodePointsCommand
import editing.DeleteSurroundingCommand
import editing.EditOperation
import editing.FinishComposingText
import editing.SelectionCommand
import editing.SetComposingText
import app.fields.ActionRunnable
import app.fields.ProfileController
import flags.Flaggable
import fonts.StyleRequest
import fonts.StyleResolver
import app.functions.Consumer1
import geometry.PackedOffset
import geometry.RoundedBounds
import geometry.SizeMath
import graphics.ChartConfig
import graphics.Colors
import graphics.GraphicsPath
import graphics.PathFactory
import graphics.PathOutline
import graphics.RectOutline
import graphics.RoundedOutline
import graphics.ShapeOutline
import graphics.TintFilter
import handlers.CompletionLambda
import java.time.Instant
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.math.min
import layout.Coordinates
import layout.Remeasurable
import lazylist.IndexResolver
import lazylist.MeasureSnapshot
import lazylist.ScrollController
import listeners.ListenerHolder
import mathutil.MathUtils
import misc.IndexedLambda
import modifiernodes.ComposeRuntimeUtil
import modifiernodes.TraverseNode
import navigation.BackStackItem
import navigation.RouteNavigator
import org.redundent.kotlin.xml.Node
import org.redundent.kotlin.xml.PrintOptions
import panel.PanelState
import receivers.Receiver
import runtime.IntHolder
import runtime.RecomposeLoop
import runtime.RecomposerState
import runtime.ResourceType
import screen.PrimaryOption
import screen.SecondaryOption
import screen.ViewState
import scrolling.OffsetMapper
import scrolling.ResponderNode
import scrolling.ScrollContainerNode
import sizes.SizeConversions
import textfield.Invalidator
import textinput.Callback
import ui.CornerMath
import units.DpValue
import vectors.ItemVector

// One class serving many small lambdas; kind selects which body runs.
class SwitchedLambda(
    val kind: Int,
    val captured: Any?
) : (Any?) -> Any? {

    /**
     * The third argument is ignored, so this builds the same callback as the two-argument
     * constructor.
     */
    constructor(kind: Int, captured: Any?, extra: Any?) : this(kind, captured)

    /**
     * Every cast uses as, so a captured value or an argument of the wrong type for the chosen kind
     * throws ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val cache = captured as MenuItem2
                val holder = arg as ListenerHolder
                // The style consumer receives the holder and the value that
                // ComposeRuntimeUtil.localValue returns for the captured item and that local.
                cache.style.accept(holder, ComposeRuntimeUtil.localValue(cache, AndroidCompositionLocals_androidKt.b))
                Unit
            }
            1 -> {
                // The argument is itself a callback, and it is run with the captured holder. Its
                // result is dropped, and Unit is returned.
                val holder = captured as ListenerHolder
                (arg as (Any?) -> Any?).invoke(holder)
                Unit
            }
            2 -> {
                val lambda = captured as SwitchedLambda
                val ewi = arg as TraverseNode
                // Only a MenuPanel carries the anchor that is forwarded, so any other node
                // attached under this key is an error rather than being skipped.
                if (ewi !is MenuPanel) {
                    error("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.")
                }
                // The captured callback is another SwitchedLambda, so its own kind decides what
                // happens to the anchor. True is returned whenever the node is a MenuPanel.
                lambda.invoke(ewi.anchor)
                true
            }
            // The argument is ignored. The captured completion is always finished with null.
            3 -> {
                (captured as Completion).finish(null)
                Unit
            }
            // The argument is ignored, and each call returns a new ActionRunnable of kind 0 over
            // the captured controller, so nothing is cached.
            4 -> {
                val controller = captured as ProfileController
                ActionRunnable(0, controller)
            }
            5 -> {
                (captured as Callback).onCommand(arg as EditOperation)
                Unit
            }
            6 -> {
                val outlets = captured as Consumer1
                val converter = Converters.defaultConverter
                val bean = arg as Entry2
                // The default converter turns the entry's vector back into a value. That value and
                // the entry's current state value are passed to the captured consumer.
                outlets.accept(bean.state.value, converter.fromVector.invoke(bean.vector))
                Unit
            }
            7 -> {
                // Builds the border draw result from the captured target's width, shape, brush and
                // cache. The drawer is chosen by the outline type and by whether the doubled
                // stroke covers the whole shape.
                val focusRequester = captured as ScrollTarget
                val drawScope = arg as CachedDrawScope
                val borderWidth = focusRequester.borderWidth
                val result: DrawHandle
                // Drawing a border needs a non-negative stroke and a non-empty target. Otherwise
                // the fallback draw result is used, so the shape outline is never built for a
                // zero-sized target.
                if (drawScope.density() * borderWidth >= 0.0F && SizeMath.minDimension(drawScope.target.size()) > 0.0F) {
                    // A zero border width is still drawn as a one-pixel hairline. Any other width
                    // is rounded up to whole pixels, so a density of 2 and a width of 1.5 give
                    // ceil(3.0) = 3.
                    val up = if (DpValue.isSame(focusRequester.borderWidth, 0.0F)) {
                        1.0F
                    } else {
                        ceil(drawScope.density() * focusRequester.borderWidth)
                    }
                    // The stroke is capped at half the smaller side, rounded up. For a 4 x 10
                    // target, a 3 px stroke becomes min(3, ceil(2)) = 2, so ease = 2 and pivot =
                    // 1.
                    val ease = min(up, ceil(SizeMath.minDimension(drawScope.target.size()) / 2f))
                    val pivot = ease / 2f
                    // half the stroke width packed as an offset (x, y)
                    val intBits = (pivot.toRawBits().toLong() shl 32) or (pivot.toRawBits().toLong() and 0xffffffffL)
                    // The packed size keeps the width in the high 32 bits and the height in the
                    // low 32 bits, each as raw float bits. The inset size follows the same layout.
                    val insetWidth = Float.fromBits((drawScope.target.size() shr 32).toInt()) - ease
                    // For example, a 10 x 4 target with ease 2 gives an inset size of 8 x 2.
                    val insetHeight = Float.fromBits((drawScope.target.size() and 0xffffffffL).toInt()) - ease
                    // size reduced by the stroke width, packed as (width, height)
                    val minus = (insetWidth.toRawBits().toLong() shl 32) or (insetHeight.toRawBits().toLong() and 0xffffffffL)
                    // strokeWidth doubles the capped stroke. With a smaller side of 3, ease is
                    // ceil(1.5) = 2 and strokeWidth is 4, so extent below is true. With a smaller
                    // side of 4, strokeWidth is also 4, which is not greater, so extent stays
                    // false.
                    val strokeWidth = ease * 2f
                    // the stroke covers the whole shape, so it is filled instead
                    val extent = strokeWidth > SizeMath.minDimension(drawScope.target.size())
                    // The outline is built at the full target size and in the target's layout
                    // direction, and the draw scope supplies the density.
                    val outline = focusRequester.shape.createOutline(
                        drawScope.target.size(),
                        drawScope.target.layoutDirection,
                        drawScope
                    )
                    // Because when is used here as an expression, every outline type must be
                    // handled, and each branch ends in exactly one drawResult call.
                    result = when (outline) {
                        is PathOutline -> {
                            val brush = focusRequester.brush
                            val path = outline.path
                            // When the doubled stroke is wider than the smaller side, the whole
                            // path is handed to the fill drawer and no mask bitmap is built.
                            if (extent) {
                                drawScope.drawResult(app.raldania.kotpass.database.modifiers.c_2(9, outline, brush))
                            } else {
                                // With a brush, the mask bitmap uses config 1, and a tint filter
                                // with the brush colour at full alpha is used. Without a brush,
                                // the bitmap uses config 0 and there is no filter.
                                val config: Int
                                val filter: TintFilter?
                                if (brush != null) {
                                    val tint = Colors.withAlpha(1.0F, brush.color)
                                    filter = TintFilter(5, tint)
                                    config = 1
                                } else {
                                    filter = null
                                    config = 0
                                }
                                // region is the bounds of the outline path. The bitmap size, the
                                // shift to the origin and the rectangle added to rect3 all come
                                // from it.
                                val region = path.bounds()
                                // maxFloat and maxFloat2 keep the bounds' top and left corner for
                                // the translation made before drawing.
                                val maxFloat = region.top
                                val maxFloat2 = region.left
                                // The border cache is created on first use and then stays on the
                                // captured target, so its path, image, canvas and scope carry over
                                // to later draws.
                                if (focusRequester.borderCache == null) {
                                    focusRequester.borderCache = BorderCache()
                                }
                                val border = focusRequester.borderCache!!
                                var rect3 = border.path
                                if (rect3 == null) {
                                    rect3 = PathFactory.newPath()
                                    border.path = rect3
                                }
                                // The cached path is reset, so no shape from an earlier draw stays
                                // in it.
                                rect3.reset()
                                val left = region.left
                                val bottom = region.bottom
                                val right = region.right
                                val top = region.top
                                // The rectangle below is built from the path bounds, so NaN bounds
                                // are rejected before they can reach RectF and addRect.
                                if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
                                    PathFactory.fail("Invalid rectangle, make sure no value is NaN")
                                }
                                if (rect3.rect == null) {
                                    rect3.rect = RectF()
                                }
                                val rect4 = rect3.rect!!
                                rect4.set(left, top, right, bottom)
                                // The bounding rectangle and the outline path are combined into
                                // rect3, which is later drawn as a separate pass over the stroked
                                // outline.
                                rect3.androidPath.addRect(rect3.rect!!, Path.Direction.CCW)
                                rect3.combine(rect3, path, 0)
                                val src = Ref.ObjectRef<Any?>()
                                // axisAlign is the width of the bounds rounded up, and it becomes
                                // the bitmap width.
                                val axisAlign = ceil(region.right - maxFloat2).toInt()
                                // The bitmap size is the path bounds rounded up to whole pixels.
                                // It is packed with the width in the high 32 bits and the height
                                // in the low 32 bits, so bounds of 10.2 x 5.1 give a 11 x 6
                                // bitmap.
                                val canvasBitmapRounded = (ceil(region.bottom - maxFloat).toInt().toLong() and 0xffffffffL) or
                                    (axisAlign.toLong() shl 32)
                                val border2 = focusRequester.borderCache!!
                                var image2 = border2.image
                                var canvas = border2.canvas
                                val dstConfig = if (image2 != null) ChartConfig(image2.config()) else null
                                val srcConfig: Int
                                // srcConfig is 1 when a cached image exists and its config is
                                // either id 0 or matches the config wanted now. It is 0 when there
                                // is no image or the config differs.
                                if (dstConfig == null || dstConfig.id != 0) {
                                    val currentConfig = if (image2 != null) ChartConfig(image2.config()) else null
                                    srcConfig = if (currentConfig == null || config != currentConfig.id) 0 else 1
                                } else {
                                    srcConfig = 1
                                }
                                var reusable = false
                                if (image2 != null && canvas != null) {
                                    val widthPx = Float.fromBits((drawScope.target.size() shr 32).toInt())
                                    val bitmap = image2.bitmap
                                    // The cached bitmap and canvas are kept only if the bitmap is
                                    // at least as large as the target in both directions and its
                                    // config passed the check above. Otherwise a new bitmap and
                                    // canvas replace both cache fields together.
                                    if (!(widthPx > bitmap.width) &&
                                        !(Float.fromBits((drawScope.target.size() and 0xffffffffL).toInt()) > bitmap.height) &&
                                        srcConfig != 0
                                    ) {
                                        reusable = true
                                    }
                                }
                                // A new bitmap is sized from the rounded path bounds rather than
                                // the target size, and it uses the config chosen above for the
                                // brush.
                                if (!reusable) {
                                    image2 = ShapeOutline.createBitmap(
                                        (canvasBitmapRounded shr 32).toInt(),
                                        (canvasBitmapRounded and 0xffffffffL).toInt(),
                                        config
                                    )
                                    border2.image = image2
                                    canvas = ShapeOutline.canvasFor(image2)
                                    border2.canvas = canvas
                                }
                                // The offscreen scope is created once and kept in the cache, so
                                // the same scope is reused by every later border draw.
                                var scope = border2.drawScope
                                if (scope == null) {
                                    scope = CanvasScope()
                                    border2.drawScope = scope
                                }
                                val context = scope.context
                                val params = scope.params
                                // canvasSize is the rounded bitmap size, so the clear and the
                                // scale below work in bitmap pixels, not target pixels.
                                val canvasSize = SizeConversions.toSize(canvasBitmapRounded)
                                val layoutDirection = drawScope.target.layoutDirection
                                val paintScope: PaintScope = scope
                                // The scope's density, direction, canvas and size are borrowed for
                                // this draw. They are put back after canvas.restore, so any
                                // earlier user of the scope sees its own values again.
                                val oldDensity = params.density
                                val oldDirection = params.direction
                                val oldCanvas = params.canvas
                                val oldSize = params.size
                                params.density = drawScope
                                params.direction = layoutDirection
                                params.canvas = canvas!!
                                params.size = canvasSize
                                // canvas.save is paired with canvas.restore after both passes, so
                                // canvas state set during this draw does not stay on the cached
                                // canvas.
                                canvas.save()
                                // The bitmap may be a reused one that still holds an earlier
                                // border, so it is cleared across the full canvas size before
                                // anything is drawn.
                                PaintScope.fillRect(0.0F, 58, Colors.defaultColor, canvasSize, paintScope)
                                // The path is in layout coordinates, so it is shifted by minus the
                                // bounds' top-left corner to land at the bitmap origin. The
                                // finally block undoes the shift even if drawing throws.
                                val dx = -maxFloat2
                                val dy = -maxFloat
                                (context.transform as DrawHandle).translate(dx, dy)
                                try {
                                    // First pass: the outline is stroked at strokeWidth. A stroke
                                    // is centred on its path, so doubling ease leaves a band of
                                    // width ease on the inner side of the outline.
                                    PaintScope.drawPathWith(
                                        paintScope,
                                        outline.path,
                                        brush,
                                        0.0F,
                                        StrokeStyle(strokeWidth, 0.0F, 0, 0, 30),
                                        52
                                    )
                                    // The second pass is scaled up by one pixel on each axis
                                    // around the centre, so a 100 px wide canvas scales by 101 /
                                    // 100 = 1.01. The scale only holds inside the nested save and
                                    // restore.
                                    val scaleX = (Float.fromBits((paintScope.size() shr 32).toInt()) + 1f) /
                                        Float.fromBits((paintScope.size() shr 32).toInt())
                                    val scaleY = (Float.fromBits((paintScope.size() and 0xffffffffL).toInt()) + 1f) /
                                        Float.fromBits((paintScope.size() and 0xffffffffL).toInt())
                                    val center = paintScope.center()
                                    val savedSize = context.currentSize()
                                    context.canvas().save()
                                    try {
                                        (context.transform as DrawHandle).scale(scaleX, scaleY, center)
                                        // Second pass: rect3 is drawn with no stroke style inside
                                        // the scaled and saved canvas state, on top of the first
                                        // pass.
                                        PaintScope.drawPathWith(paintScope, rect3, brush, 0.0F, null, 28)
                                    } finally {
                                        context.canvas().restore()
                                        context.restoreSize(savedSize)
                                    }
                                } finally {
                                    (context.transform as DrawHandle).translate(-dx, -dy)
                                }
                                canvas.restore()
                                params.density = oldDensity
                                params.direction = oldDirection
                                params.canvas = oldCanvas
                                params.size = oldSize
                                // The bitmap is handed to the drawer through a Ref, together with
                                // the rounded size and optional tint, so the cached image is drawn
                                // at the path bounds.
                                image2!!.bitmap.prepareToDraw()
                                // The Ref is filled only after all drawing into the bitmap is done
                                // and the scope's fields have been put back.
                                src.element = image2
                                drawScope.drawResult(CachedImageDrawer(region, src, canvasBitmapRounded, filter))
                            }
                        }
                        is RoundedOutline -> {
                            val brush = focusRequester.brush
                            val roundRect = outline.roundRect
                            // Rounded rectangles whose corners all match are drawn directly as a
                            // rounded stroke using the top-left radius. Other rounded rectangles
                            // go through a cached path.
                            if (MathUtils.isSimple(roundRect)) {
                                // Because all corners are alike, the top-left radius stands for
                                // every corner. The drawer also receives extent, pivot, ease and
                                // the packed inset offset and size.
                                val radius = roundRect.topLeftRadius
                                val stroke = StrokeStyle(ease, 0.0F, 0, 0, 30)
                                drawScope.drawResult(
                                    RoundedBorderDrawer(extent, brush, radius, pivot, ease, intBits, minus, stroke)
                                )
                            } else {
                                if (focusRequester.borderCache == null) {
                                    focusRequester.borderCache = BorderCache()
                                }
                                val border = focusRequester.borderCache!!
                                var rect3 = border.path
                                if (rect3 == null) {
                                    rect3 = PathFactory.newPath()
                                    border.path = rect3
                                }
                                rect3.reset()
                                GraphicsPath.appendRounded(rect3, roundRect)
                                // Unless the border covers the whole shape, an inner rounded
                                // rectangle is combined into rect3. It is inset by ease, and each
                                // corner radius is shrunk by ease.
                                if (!extent) {
                                    val inner = PathFactory.newPath()
                                    // The inner bounds are passed as ease, ease, width minus ease
                                    // and height minus ease. For a 20 x 10 shape with ease 2,
                                    // these are 2, 2, 18 and 8.
                                    val innerWidth = roundRect.width() - ease
                                    val innerHeight = roundRect.height() - ease
                                    val topLeft = CornerMath.shrink(ease, roundRect.topLeftRadius)
                                    val topRight = CornerMath.shrink(ease, roundRect.topRightRadius)
                                    val bottomLeft = CornerMath.shrink(ease, roundRect.bottomLeftRadius)
                                    val bottomRight = CornerMath.shrink(ease, roundRect.bottomRightRadius)
                                    GraphicsPath.appendRounded(
                                        inner,
                                        RoundedBounds(ease, ease, innerWidth, innerHeight, topLeft, topRight, bottomRight, bottomLeft)
                                    )
                                    rect3.combine(rect3, inner, 0)
                                }
                                // rect3 is passed on in both cases. When extent is true, it holds
                                // only the outer rounded rectangle.
                                drawScope.drawResult(app.raldania.kotpass.database.modifiers.c_2(8, rect3, brush))
                            }
                        }
                        is RectOutline -> {
                            val brush = focusRequester.brush
                            // A fill covers the whole target starting at the origin. A stroke is
                            // inset by half its width and shrunk by the full width, so it stays
                            // inside the bounds.
                            val topLeft = if (extent) 0L else intBits
                            val size = if (extent) drawScope.target.size() else minus
                            val style: PaintStyle = if (extent) FillStyle.instance else StrokeStyle(ease, 0.0F, 0, 0, 30)
                            // For example, a 10 x 4 target with ease 2 is stroked from the offset
                            // (1, 1) with a size of 8 x 2. With extent true, the full target is
                            // filled from (0, 0).
                            drawScope.drawResult(RectBorderDrawer(brush, topLeft, size, style))
                        }
                    }
                } else {
                    result = drawScope.drawResult(IndexedLambda(29))
                }
                result
            }
            8 -> {
                val hasScrollableContainer = captured as Ref.BooleanRef
                val node = arg as TraverseNode
                // Once a scrollable container has been found, the flag stays true for every later
                // node. The returned value is then false from that node onward.
                val found = hasScrollableContainer.element || (node as ScrollContainerNode).enabled
                // Because || short-circuits, the ScrollContainerNode cast is only made while no
                // container has been found. Once the flag is set, later nodes are not cast at all.
                hasScrollableContainer.element = found
                !found
            }
            9 -> {
                val contentColor = captured as ContentColor
                val dragAmount = arg as Float
                val pivot: IntHolder = contentColor.position
                // Fractions that earlier calls could not apply are carried forward in remainder.
                // For example, position 10, drag 2.7 and remainder 0 give 12.7, which moves the
                // position by 3 and leaves a remainder of -0.3.
                val center = pivot.getInt() + dragAmount + contentColor.remainder
                val consumed = MathUtils.clamp(center, 0.0F, contentColor.limit.getInt().toFloat())
                // unclamped compares the exact float target with its clamped value, so it is true
                // only when no bound was hit. For example, position 10, limit 11 and drag 2.7 give
                // 11. The offset and the return value are then 1, and the remainder is 0.
                val unclamped = center == consumed
                val offset = consumed - pivot.getInt()
                val contentX = Math.round(offset)
                pivot.setInt(pivot.getInt() + contentX)
                contentColor.remainder = offset - contentX
                // While the target stays inside [0, limit], the full drag is reported as consumed.
                // When it is clamped, only the distance actually moved, including its fraction, is
                // reported.
                if (unclamped) dragAmount else offset
            }
            10 -> {
                (captured as Invalidator).invalidate()
                Unit
            }
            11 -> {
                val pk = captured as ResponderNode
                val requeryResult = arg as Coordinates
                val state = pk.requester
                // The new coordinates are stored first, on every call, even when no check is
                // pending.
                state.coordinates = requeryResult
                // The bounds are only re-checked while a check is pending, and an update is
                // requested only when the current bounds fall outside the last ones. The flag is
                // cleared on every call, whether or not bounds were found.
                if (state.pendingCheck) {
                    val found2 = state.currentBounds()
                    if (found2 != null && !state.isInside(found2, state.lastBounds)) {
                        state.needsUpdate = true
                        state.requestUpdate()
                    }
                }
                state.pendingCheck = false
                Unit
            }
            12 -> {
                val x = captured as OffsetMapper
                val offset = arg as PackedOffset
                // The packed offset is mapped from the mapper's source to its target, and the
                // result is wrapped again in a new PackedOffset.
                val other = x.map(x.source, offset.packed, x.target)
                PackedOffset(other)
            }
            13 -> {
                val outlet = captured as Collector
                // fails fast when no owner is attached
                outlet.owner!!
                outlet.emit(arg)
                Unit
            }
            18 -> {
                val x = captured as RouteNavigator
                val backStackEntry = arg as BackStackItem
                val impl = backStackEntry.impl
                val destination = backStackEntry.destination
                var result: Any? = null
                // An entry with no destination yields null. If navigateTo returns the same
                // destination, the entry itself is reused. Otherwise a new entry is created with
                // the next destination's defaults merged into the arguments.
                if (destination != null) {
                    impl.arguments()
                    val next = x.navigateTo(destination)
                    if (next != null) {
                        // The comparison uses ==, so a destination that is equal but a different
                        // object also reuses the current entry.
                        result = if (next == destination) {
                            backStackEntry
                        } else {
                            x.navState().createEntry(next, next.withDefaultArgs(impl.arguments()))
                        }
                    }
                }
                result
            }
            21 -> {
                val mapSet = captured as ItemVector
                val items = mapSet.items
                val count = mapSet.count
                // Only the first count slots are read, because the item array can be longer than
                // the number of live items.
                for (index in 0 until count) {
                    (items[index] as Remeasurable).invalidate()
                }
                Unit
            }
            22 -> {
                (captured as ResourceType).accept(arg)
                Unit
            }
            23 -> {
                // Runs when the recomposer's effect job completes, with a cause that may be null.
                // All state changes happen under stateLock, so they cannot interleave with other
                // code that holds that lock.
                val recomposer = captured as RecomposeLoop
                val cause = arg as Throwable?
                val t = CancellationException("Recomposer effect job completed")
                // The cancellation keeps the original cause, so that cause can still be read from
                // the exception.
                t.initCause(cause)
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    // With a runner job still active, the state first moves to ShuttingDown and
                    // the job is cancelled. The final step is left to the completion handler. With
                    // no job, the state moves straight to ShutDown, and the cause is recorded
                    // first.
                    if (job != null) {
                        recomposer.stateFlow.update(null, RecomposerState.ShuttingDown)
                        job.cancelWith(t)
                        // The pending work continuation is dropped in the same locked step that
                        // moves the state to ShuttingDown.
                        recomposer.workContinuation = null
                        // The completion handler gets the recomposer and the original cause, not
                        // the wrapping CancellationException.
                        job.onCompletion(CompletionLambda(5, recomposer, cause))
                    } else {
                        recomposer.closeCause = t
                        recomposer.stateFlow.update(null, RecomposerState.ShutDown)
                    }
                }
                Unit
            }
            24 -> {
                val protocol = captured as Receiver
                // Flaggable arguments are marked before they are passed on, so the receiver
                // already sees the flag.
                if (arg is Flaggable) {
                    arg.markFlag(4)
                }
                protocol.receive(arg)
                Unit
            }
            25 -> {
                val function = captured as StyleResolver
                // Only the value of the resolved result is returned.
                val input = arg as StyleRequest
                // The request is rebuilt with its first field set to null and every other field
                // kept.
                function.resolve(StyleRequest(null, input.weight, input.style, input.synthesis, input.cacheKey)).value
            }
            26 -> {
                val x = captured as EditOperation
                val xs = arg as EditOperation
                // The operation that matches the captured one is marked with " > ". Every other
                // line gets three spaces, so the lines stay aligned.
                val marker = if (x === xs) " > " else "   "
                // Identity (===) picks the marked line, so an operation that is equal but a
                // different object still gets three spaces.
                val builder = StringBuilder().append(marker)
                val description: String
                // CommitText is tested first. Every other type except SetComposingText goes into
                // the when, so the last branch is reached only by SetComposingText.
                if (xs is CommitText) {
                    // Commit and composing commands report only the text length and the cursor
                    // position, never the text itself.
                    val commit = StringBuilder("CommitTextCommand(text.length=")
                    commit.append(xs.annotated.text.length)
                    commit.append(", newCursorPosition=")
                    description = app.raldania.kotpass.database.header.a_2.n(commit, xs.newCursorPosition, ')')
                } else if (xs !is SetComposingText) {
                    // Commands with their own toString are printed through it, and the two
                    // commands that carry no values print fixed names.
                    description = when (xs) {
                        is ComposingRegionCommand -> xs.toString()
                        is DeleteSurroundingCommand -> xs.toString()
                        is DeleteCodePointsCommand -> xs.toString()
                        is SelectionCommand -> xs.toString()
                        is FinishComposingText -> "FinishComposingTextCommand()"
                        is DeleteAll -> "DeleteAllCommand()"
                        else -> {
                            // A command of an unlisted type is labelled by its class name. A class
                            // without a simple name gets a placeholder instead.
                            val name = xs::class.simpleName
                            "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                        }
                    }
                } else {
                    val composing = StringBuilder("SetComposingTextCommand(text.length=")
                    composing.append(xs.annotated.text.length)
                    composing.append(", newCursorPosition=")
                    description = app.raldania.kotpass.database.header.a_2.n(composing, xs.newCursorPosition, ')')
                }
                builder.append(description).toString()
            }
            27 -> {
                val resolver = captured as IndexResolver
                // The integer argument is resolved against the resolver's own state, and the
                // result is returned unchanged.
                resolver.resolve(arg as Int, resolver.state)
            }
            28 -> {
                val x = captured as ScrollController
                // The incoming delta is negated, and the value consumed is negated back on return.
                // Nothing is consumed when the list cannot scroll any further in the requested
                // direction.
                var consume = -(arg as Float)
                var consumed = 0.0F
                // For example, a drag of 3.0 becomes a consume of -3.0, which goes ahead only when
                // the list can scroll forward. A drag of -3.0 needs canScrollBackward, and a drag
                // of zero always passes.
                if ((!(consume < 0.0F) || x.canScrollForward()) && (!(consume > 0.0F) || x.canScrollBackward())) {
                    // Any pending delta larger than half a pixel must already have been applied or
                    // dropped by an earlier call, so finding one at the start of a drag is an
                    // error.
                    if (!(Math.abs(x.pendingDelta) <= 0.5F)) {
                        Checks.fail("entered drag with non-zero pending scroll")
                    }
                    x.dragging = true
                    x.pendingDelta += consume
                    // Only whole pixels are applied. For example, a pending delta of 2.6 shifts
                    // the layout by 3 and leaves the rest in pendingDelta.
                    if (Math.abs(x.pendingDelta) > 0.5F) {
                        val pending = x.pendingDelta
                        val pixels = Math.round(pending)
                        // The shift is made on the current measure result. The second argument is
                        // true only when the list is not prefetching, and a null result leads to
                        // the forced remeasure path below.
                        val position2 = (x.measureResult.value as MeasureSnapshot).shiftBy(pixels, !x.prefetching)
                        var result: MeasureSnapshot? = null
                        // When there is an approach snapshot, the shift is kept only if that
                        // snapshot can shift as well. Otherwise the list falls back to a forced
                        // remeasure.
                        if (position2 != null) {
                            val approach = x.approachSnapshot
                            if (approach != null) {
                                val shifted = approach.shiftBy(pixels, true)
                                if (shifted != null) {
                                    x.approachSnapshot = shifted
                                    result = position2
                                }
                            } else {
                                result = position2
                            }
                        }
                        if (result != null) {
                            x.applyResult(result, x.prefetching, true)
                            x.invalidations.value = Unit
                            // The amount reported as scrolled is the pending value before the
                            // shift minus whatever remains in pendingDelta afterwards.
                            x.notifyScrolled(pending - x.pendingDelta, result)
                        } else {
                            x.remeasureHandle?.forceRemeasure()
                            x.notifyScrolled(pending - x.pendingDelta, x.currentSnapshot())
                        }
                    }
                    // Any leftover of more than half a pixel is dropped, and it is also taken off
                    // the amount reported as consumed.
                    if (!(Math.abs(x.pendingDelta) <= 0.5F)) {
                        consume -= x.pendingDelta
                        x.pendingDelta = 0.0F
                    }
                    // When the direction check fails, consumed stays 0, and the caller gets zero
                    // back.
                    consumed = consume
                }
                -consumed
            }
            else -> Node.e(captured as PrintOptions, arg as Map.Entry<*, *>)
        }
    }
}
