/*
 * Runs one of many unrelated behaviours behind a single one-argument function object, chosen by
 * the integer opcode given at construction. Two values captured at construction (first and second)
 * are cast to whatever types the chosen opcode needs, and the call argument is cast the same way.
 * The cases cover layout placement with offsets, window insets listener setup, composition read
 * recording, recomposer shutdown, font family resolution with typeface caching, lazy grid span
 * measurement, saveable state, handler cleanup, input change notification, link styling and
 * clipping, and XML encoding. Each invoke call picks its case from opcode alone, and no case reads
 * or changes the fields of this object.
 */
package app.raldania.dispatch

import android.graphics.Matrix
import android.view.View
import annotated.AnnotatedRange
import annotated.AnnotatedTextBuilder
import annotated.LayoutResult
import annotated.LinkAnnotation
import annotated.MutableAnnotatedRange
import annotated.SpanStyle
import app.raldania.kotpass.constants.MemoryProtectionFlag
import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.CustomIcon
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.TimeData
import app.raldania.kotpass.models.XmlContext
import app.raldania.kotpass.xml.CustomData
import app.raldania.kotpass.xml.CustomIcons
import app.raldania.kotpass.xml.GroupKt
import app.raldania.kotpass.xml.MetaKt
import collection.OpenHashSet
import coroutines.Launchers
import coroutines.StartMode
import dispatchers.HandlerDispatcher
import effects.DisposeLambda
import effects.SuspendBlock
import font.AsyncFontListLoader
import font.AsyncTypefaceResult
import font.CacheKey
import font.CacheResult
import font.DefaultFontFamily
import font.Font
import font.FontFamilyResolver
import font.FontListFontFamily
import font.FontWeight
import font.GenericFontFamily
import font.ImmutableTypefaceResult
import font.TypefaceRequest
import font.TypefaceResult
import fontcache.TypefaceRequestCache
import graphics.AndroidPath
import graphics.GraphicsLayerScope
import grid.SpanLayoutProvider
import input.InputValue
import interaction.InteractionEmitter
import java.time.Instant
import java.util.concurrent.CancellationException
import layout.Placeable
import layout.PlacementScope
import layoutmodifier.InsetsHolder
import layoutmodifier.OffsetModifierNode
import layoutmodifier.OffsetNode
import lazygrid.ItemProvider
import lazygrid.LineProvider
import lazysaveable.LazySaveableHolder
import org.redundent.kotlin.xml.Node
import platform.LockObject
import runtime.Composition
import runtime.Recomposer
import runtime.RecomposerState
import runtime.ValueHolder
import saveable.StateHolder
import saveable.StateRegistry
import synthesis.FontSynthesis
import tasks.ResumeTask
import textlink.AnnotatorScope
import textlink.InlineContentMeasure
import textlink.LinkScope
import textlink.LinkState
import textlink.PathShape
import textmeasure.LayoutHolder
import unit.Constraints
import unit.IntOffset
import viewcompat.ViewCompatSupport
import viewcompat.ViewInsetsSupport

/**
 * Holds an opcode and two untyped captured values, and acts as a Function1 whose behaviour depends
 * on the opcode; the secondary constructor builds opcode 16 with the range as first and the link
 * state as second.
 */
class DispatchLambda(opcode: Int, first: Any?, second: Any?) :
    kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Chooses the branch of invoke; the values that currently have their own case are 1 through
     * 21, and any other value takes the final else branch.
     */
    @JvmField
    val opcode: Int
    /**
     * First and second are set once in init and are cast in invoke to the types that the current
     * opcode expects, so a mismatched pairing fails with ClassCastException only when the object
     * is invoked.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(linkScope: LinkScope, range: AnnotatedRange<*>, linkState: LinkState) : this(16, range, linkState)

    /**
     * Dispatches on opcode and returns either Unit, a computed value, or a DisposeLambda built
     * from the captured values; any opcode not matched explicitly, including values below 1 or
     * above 21, goes to MetaKt.k with a Set, a MemoryProtectionFlag and a Node.
     */
    override fun invoke(p1: Any?): Any? {
        return when (opcode) {
            // Places the captured Placeable at the OffsetNode's x and y, each converted to whole
            // pixels by the placement scope's roundToPx.
            1 -> {
                val grid = first as OffsetNode
                val wavelength = second as Placeable
                val desiredSpanCounts = p1 as PlacementScope
                // With rtlAware set, placeRelative is used so the horizontal offset is mirrored in
                // right-to-left layouts; otherwise place keeps the offset as given.
                if (grid.rtlAware) {
                    PlacementScope.placeRelative(
                        desiredSpanCounts,
                        wavelength,
                        desiredSpanCounts.roundToPx(grid.x),
                        desiredSpanCounts.roundToPx(grid.y)
                    )
                } else {
                    PlacementScope.place(
                        desiredSpanCounts,
                        wavelength,
                        desiredSpanCounts.roundToPx(grid.x),
                        desiredSpanCounts.roundToPx(grid.y)
                    )
                }
                Unit
            }

            // Same placement logic as opcode 1, but the offsets and rtlAware flag come from an
            // OffsetModifierNode.
            2 -> {
                val grid = first as OffsetModifierNode
                val wavelength = second as Placeable
                val desiredSpanCounts = p1 as PlacementScope
                if (grid.rtlAware) {
                    PlacementScope.placeRelative(
                        desiredSpanCounts,
                        wavelength,
                        desiredSpanCounts.roundToPx(grid.x),
                        desiredSpanCounts.roundToPx(grid.y)
                    )
                } else {
                    PlacementScope.place(
                        desiredSpanCounts,
                        wavelength,
                        desiredSpanCounts.roundToPx(grid.x),
                        desiredSpanCounts.roundToPx(grid.y)
                    )
                }
                Unit
            }

            // Attaches the holder's shared insets listener to the view and returns a DisposeLambda
            // built with opcode 7 from the holder and the view.
            3 -> {
                val composeView = first as InsetsHolder
                val view = second as View
                val listener = composeView.insetsListener
                // The listener is registered only while accessCount is zero, so repeated calls for
                // the same holder do not register it again; later calls only raise the count.
                if (composeView.accessCount == 0) {
                    val viewTags = ViewCompatSupport.tags
                    ViewInsetsSupport.setOnApplyWindowInsetsListener(view, listener)
                    // An already attached view is asked to reapply insets so the newly installed
                    // listener receives the current insets without waiting for another dispatch.
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    ViewCompatSupport.setWindowInsetsAnimationCallback(view, listener)
                }
                // Incremented on every call, including the first, so the count matches the number
                // of DisposeLambda objects returned.
                composeView.accessCount++
                DisposeLambda(7, composeView, view)
            }

            // Records the argument as a read in the composition and, when a set was captured, also
            // adds it to that set; a null set skips only the second step.
            4 -> {
                val reoProviderAdapter = first as Composition
                val reoProviderAdapter2 = second as OpenHashSet?
                reoProviderAdapter.recordRead(p1)
                reoProviderAdapter2?.add(p1)
                Unit
            }

            // Finishes recomposer shutdown under its state lock: the captured throwable becomes
            // the close cause, and the argument throwable is attached to it as suppressed.
            5 -> {
                val recomposer = first as Recomposer
                val throwable = second as Throwable?
                val throwable2 = p1 as Throwable?
                synchronized(recomposer.stateLock) {
                    // When no captured throwable exists the close cause is null, and the argument
                    // throwable is dropped as well, even if it is non-null.
                    var closeCause = throwable
                    if (closeCause != null) {
                        var cause = throwable2
                        if (cause != null) {
                            // A CancellationException argument is not attached, so only other
                            // failures appear as suppressed exceptions on the close cause.
                            if (cause is CancellationException) {
                                cause = null
                            }
                            if (cause != null) {
                                closeCause.addSuppressed(cause)
                            }
                        }
                    } else {
                        closeCause = null
                    }
                    recomposer.closeCause = closeCause
                    // Moves the recomposer state to ShutDown after the close cause is stored, and
                    // both happen inside the same lock.
                    recomposer.state.updateState(null, RecomposerState.ShutDown)
                }
                Unit
            }

            // Resolves a TypefaceRequest to a TypefaceResult: font list families go through weight
            // matching and the async typeface cache, and every other family falls through to the
            // platform typeface path further down.
            6 -> {
                val resolver = first as FontFamilyResolver
                val request = second as TypefaceRequest
                val onAsyncCompletion = p1 as (Any?) -> Any?
                val adapter = resolver.fontListAdapter
                val fontLoader = resolver.fontLoader
                val createDefaultTypeface = resolver.createDefaultTypeface
                val resources = request.fontFamily
                var result: Any?
                if (resources !is FontListFontFamily) {
                    // A family that is not a FontListFontFamily leaves result null, which sends it
                    // to the platform fallback after this block.
                    result = null
                } else {
                    var typefaces: List<Font> = resources.fonts
                    val withName = request.fontWeight
                    val weight = request.fontStyle
                    // The first filter keeps fonts whose weight equals the requested weight, and
                    // it keeps them only when the request's fontStyle value is 0.
                    var filter: MutableList<Font> = ArrayList(typefaces.size)
                    for (index in 0 until typefaces.size) {
                        val font = typefaces[index]
                        if (font.weight == withName && weight == 0) {
                            filter.add(font)
                        }
                    }
                    if (filter.isEmpty()) {
                        // No exact match: narrow down by style, then pick the closest available weight
                        val sameStyle = ArrayList<Font>(typefaces.size)
                        // When fontStyle is 0 every font is copied into sameStyle and replaces
                        // typefaces; for any other style sameStyle stays empty and the full list
                        // is searched.
                        for (index in 0 until typefaces.size) {
                            val font = typefaces[index]
                            if (weight == 0) {
                                sameStyle.add(font)
                            }
                        }
                        if (!sameStyle.isEmpty()) {
                            typefaces = sameStyle
                        }
                        // The request's weight relative to FontWeight.Normal picks the search:
                        // lighter requests take the first branch, and the rest split at
                        // FontWeight.Medium into a heavier search and a middle search.
                        val preferredWeight = withName.compareTo(FontWeight.Normal)
                        val weight1 = withName.weight
                        if (preferredWeight < 0) {
                            // Light request: prefer the closest lighter weight
                            var below: FontWeight? = null
                            var above: FontWeight? = null
                            // Tracks the closest weight below the request and the closest weight
                            // above it. For a request of 300 with fonts at 200 and 500, the font
                            // at 200 sets below and the font at 500 sets above, and below wins.
                            for (index in 0 until typefaces.size) {
                                val candidate = typefaces[index].weight
                                val candidateWeight = candidate.weight
                                if (candidateWeight.compareTo(weight1) < 0) {
                                    if (below == null || candidateWeight.compareTo(below.weight) > 0) {
                                        below = candidate
                                    }
                                } else {
                                    // Reaching this else branch means the candidate is not lighter
                                    // than the request, so this test passes only on an exact
                                    // weight match, which sets both bounds to it and stops the
                                    // scan.
                                    if (candidateWeight.compareTo(weight1) <= 0) {
                                        below = candidate
                                        above = below
                                        break
                                    }
                                    if (above == null || candidateWeight.compareTo(above.weight) < 0) {
                                        above = candidate
                                    }
                                }
                            }
                            // A light request with nothing lighter falls back to the closest
                            // heavier weight; with fonts only at 500 and 700 and a request of 300,
                            // it picks 500.
                            if (below == null) {
                                below = above
                            }
                            // Every font whose weight equals the chosen weight is kept, so several
                            // styles or files sharing that weight all stay in filter.
                            filter = ArrayList(typefaces.size)
                            for (index in 0 until typefaces.size) {
                                val font = typefaces[index]
                                if (font.weight == below) {
                                    filter.add(font)
                                }
                            }
                        } else {
                            // Requests heavier than Medium search all fonts but prefer the closest
                            // weight above the request, and they fall back to the closest weight
                            // below it.
                            val upperMiddle = FontWeight.Medium
                            if (withName.compareTo(upperMiddle) > 0) {
                                // Bold request: prefer the closest heavier weight
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                for (index in 0 until typefaces.size) {
                                    val candidate = typefaces[index].weight
                                    val candidateWeight = candidate.weight
                                    if (candidateWeight.compareTo(weight1) < 0) {
                                        if (below == null || candidateWeight.compareTo(below.weight) > 0) {
                                            below = candidate
                                        }
                                    } else {
                                        if (candidateWeight.compareTo(weight1) <= 0) {
                                            below = candidate
                                            above = below
                                            break
                                        }
                                        if (above == null || candidateWeight.compareTo(above.weight) < 0) {
                                            above = candidate
                                        }
                                    }
                                }
                                // Prefers the heavier neighbour. For a request of 700 with fonts
                                // at 500 and 800, above is 800 and is chosen; with only 500
                                // present, above stays null and 500 is used.
                                if (above != null) {
                                    below = above
                                }
                                filter = ArrayList(typefaces.size)
                                for (index in 0 until typefaces.size) {
                                    val font = typefaces[index]
                                    if (font.weight == below) {
                                        filter.add(font)
                                    }
                                }
                            } else {
                                // Regular request: search up to the upper middle weight first, then above it
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                // Middle requests first consider only fonts at or below Medium and
                                // prefer the closest weight at or above the request within that
                                // range.
                                for (index in 0 until typefaces.size) {
                                    val candidate = typefaces[index].weight
                                    if (candidate.weight.compareTo(upperMiddle.weight) <= 0) {
                                        val candidateWeight = candidate.weight
                                        if (candidateWeight.compareTo(weight1) < 0) {
                                            if (below == null || candidateWeight.compareTo(below.weight) > 0) {
                                                below = candidate
                                            }
                                        } else {
                                            if (candidateWeight.compareTo(weight1) <= 0) {
                                                below = candidate
                                                above = below
                                                break
                                            }
                                            if (above == null || candidateWeight.compareTo(above.weight) < 0) {
                                                above = candidate
                                            }
                                        }
                                    }
                                }
                                // The heavier candidate up to Medium wins when one exists;
                                // otherwise the closest lighter candidate is used.
                                if (above != null) {
                                    below = above
                                }
                                filter = ArrayList(typefaces.size)
                                for (index in 0 until typefaces.size) {
                                    val font = typefaces[index]
                                    if (font.weight == below) {
                                        filter.add(font)
                                    }
                                }
                                // An empty filter here means no font weighs Medium or less, so the
                                // second pass searches fonts at or above Medium and again prefers
                                // the closest heavier weight.
                                if (filter.isEmpty()) {
                                    val minWeight: FontWeight? = FontWeight.Medium
                                    var lower: FontWeight? = null
                                    var upper: FontWeight? = null
                                    for (index in 0 until typefaces.size) {
                                        val candidate = typefaces[index].weight
                                        if (minWeight == null || candidate.weight.compareTo(minWeight.weight) >= 0) {
                                            val candidateWeight = candidate.weight
                                            if (candidateWeight.compareTo(weight1) < 0) {
                                                if (lower == null || candidateWeight.compareTo(lower.weight) > 0) {
                                                    lower = candidate
                                                }
                                            } else {
                                                if (candidateWeight.compareTo(weight1) <= 0) {
                                                    lower = candidate
                                                    upper = lower
                                                    break
                                                }
                                                if (upper == null || candidateWeight.compareTo(upper.weight) < 0) {
                                                    upper = candidate
                                                }
                                            }
                                        }
                                    }
                                    if (upper != null) {
                                        lower = upper
                                    }
                                    filter = ArrayList(typefaces.size)
                                    for (index in 0 until typefaces.size) {
                                        val font = typefaces[index]
                                        if (font.weight == lower) {
                                            filter.add(font)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only the first matched font is loaded, and its typeface is looked up in and
                    // stored into the adapter's async typeface cache.
                    val cache = adapter.asyncTypefaceCache
                    val loaded: Pair<List<Font>?, Any?>
                    if (filter.size > 0) {
                        val font = filter[0]
                        var typeface: Any?
                        val cached = synchronized(cache.lock) {
                            // resultCache is checked before permanentCache, both under the cache
                            // lock, so a stored failure is found only when no normal result
                            // exists.
                            val key = CacheKey(font)
                            var entry = cache.resultCache.get(key) as CacheResult?
                            if (entry == null) {
                                entry = cache.permanentCache.get(key) as CacheResult?
                            }
                            entry
                        }
                        if (cached != null) {
                            typeface = cached.result
                        } else {
                            // A loader exception is not rethrown; the default typeface for the
                            // request is used in place of the loaded one.
                            typeface = try {
                                fontLoader.loadBlocking(font)
                            } catch (e: Exception) {
                                createDefaultTypeface.invoke(request)
                            }
                            val key = CacheKey(font)
                            synchronized(cache.lock) {
                                // A null typeface is stored as a CacheResult holding null in
                                // permanentCache, while a non-null typeface goes into resultCache;
                                // both writes take the cache lock again after the load finishes
                                // outside it.
                                if (typeface == null) {
                                    cache.permanentCache.set(key, CacheResult(null))
                                } else {
                                    cache.resultCache.put(key, CacheResult(typeface))
                                }
                            }
                        }
                        // A cached or loaded null is replaced with the request's default typeface
                        // before synthesis, so synthesis receives a non-null value from this
                        // expression.
                        val resolved = if (typeface == null) createDefaultTypeface.invoke(request) else typeface
                        // Applies the request's FontSynthesis setting to the resolved typeface,
                        // using the chosen font and the requested weight and style.
                        val synthesized = FontSynthesis.synthesizeTypeface(
                            request.fontSynthesis,
                            resolved,
                            font,
                            request.fontWeight,
                            request.fontStyle
                        )
                        loaded = Pair(null, synthesized)
                    } else {
                        // With no matching font at all, the default typeface for the request is
                        // used directly, without synthesis.
                        val fallback = createDefaultTypeface.invoke(request)
                        loaded = Pair(null, fallback)
                    }
                    val asyncFonts = loaded.first
                    val initialTypeface = loaded.second
                    if (asyncFonts == null) {
                        result = ImmutableTypefaceResult(true, initialTypeface)
                    } else {
                        // Builds an AsyncFontListLoader over the remaining fonts with the initial
                        // typeface and completion callback, launches its suspend block on the
                        // adapter's scope, and returns a result that wraps the loader.
                        val asyncCache = adapter.asyncTypefaceCache
                        val loader = AsyncFontListLoader(
                            asyncFonts,
                            initialTypeface,
                            request,
                            asyncCache,
                            onAsyncCompletion,
                            fontLoader
                        )
                        val scope = adapter.scope
                        val start = StartMode.DEFAULT
                        Launchers.launch(scope, null, SuspendBlock(loader, null, 12), 1)
                        result = AsyncTypefaceResult(loader)
                    }
                }
                // This is the fallback for families that are not font lists. The default or null
                // family maps to the platform default, and a generic family maps to its own
                // name. Any other family type throws.
                if (result == null) {
                    val platformTypefaces = resolver.platformAdapter.platformTypefaces
                    val fontFamily = request.fontFamily
                    val style = request.fontStyle
                    val fontWeight = request.fontWeight
                    val immutable: ImmutableTypefaceResult?
                    if (fontFamily != null && fontFamily !is DefaultFontFamily) {
                        if (fontFamily !is GenericFontFamily) {
                            immutable = null
                        } else {
                            // A generic family is resolved by its name, together with the
                            // requested weight and style.
                            val typeface = LockObject.createTypeface(fontFamily.name, fontWeight, style)
                            immutable = ImmutableTypefaceResult(true, typeface)
                        }
                    } else {
                        // A null family and DefaultFontFamily both map to the platform default
                        // typeface, requested by passing a null name.
                        val typeface = LockObject.createTypeface(null, fontWeight, style)
                        immutable = ImmutableTypefaceResult(true, typeface)
                    }
                    // Reached only for a non-font-list family that is neither default, null nor
                    // generic, and that case throws instead of returning a result.
                    if (immutable == null) {
                        throw IllegalStateException("Could not load font")
                    }
                    result = immutable
                }
                result
            }

            // Stores the completed typeface result for its request, or removes the request from
            // the cache when the result reports that it cannot be cached; both happen under the
            // cache lock.
            7 -> {
                val cache = first as TypefaceRequestCache
                val request = second as TypefaceRequest
                val result = p1 as TypefaceResult
                synchronized(cache.lock) {
                    if (result.isCacheable()) {
                        cache.resultCache.put(request, result)
                    } else {
                        cache.resultCache.remove(request)
                    }
                }
                Unit
            }

            // Expands one grid line into pairs of item index and child constraints. With
            // firstItemIndex 10 and spans 1, 2, 1, it yields item 10 at slot 0 spanning 1, item 11
            // at slot 1 spanning 2, and item 12 at slot 3 spanning 1.
            8 -> {
                val spanLayoutProvider = first as SpanLayoutProvider
                val lineProvider = second as LineProvider
                val lineConfiguration = spanLayoutProvider.getLineConfiguration(p1 as Int)
                var itemIndex = lineConfiguration.firstItemIndex
                val recursive = lineConfiguration.spans
                val list = ArrayList<Pair<Int, Constraints>>(recursive.size)
                var startSlot = 0
                for (index in 0 until recursive.size) {
                    // Each span's width in slots comes from the low 32 bits of its packed value,
                    // and startSlot advances by that width so the next item begins where this one
                    // ends.
                    val span = recursive[index].packedValue.toInt()
                    val constraints = lineProvider.childConstraints(startSlot, span)
                    list.add(Pair(itemIndex, Constraints(constraints)))
                    itemIndex++
                    startSlot += span
                }
                list
            }

            // Measures a single item by index, placing it at slot 0 with its own span and giving
            // it constraints computed for that position; the measured result is returned.
            9 -> {
                val lineProvider = first as LineProvider
                val itemProvider = second as ItemProvider
                val intValue = p1 as Int
                val spanLayoutProvider = lineProvider.spanLayoutProvider
                val slotsPerLine = spanLayoutProvider.slotsPerLine
                val span = spanLayoutProvider.spanOf(intValue)
                val constraints = lineProvider.childConstraints(0, span)
                // Passes the item provider's spacing along with the start slot and span, so the
                // measured item carries its position within the line.
                itemProvider.getAndMeasure(intValue, 0, span, itemProvider.spacing, constraints)
            }

            // Removes the key from the set of composed keys and returns a DisposeLambda built with
            // opcode 8 from the holder and the key.
            10 -> {
                val holder = first as LazySaveableHolder
                val key = second
                holder.composedKeys.remove(key)
                DisposeLambda(8, holder, key)
            }

            // Builds a LazySaveableHolder from the parent registry, the restored values map passed
            // as the argument, and the captured state holder.
            11 -> {
                val registry = first as StateRegistry
                val stateHolder = second as StateHolder
                val restoredValues = p1 as Map<String, List<Any?>>
                LazySaveableHolder(registry, restoredValues, stateHolder)
            }

            // Cancels any pending posts of the captured ResumeTask on the dispatcher's handler; if
            // the task is not queued, the call changes nothing.
            12 -> {
                val dispatcher = first as HandlerDispatcher
                val task = second as ResumeTask
                dispatcher.handler.removeCallbacks(task)
                Unit
            }

            // Forwards the new InputValue to the captured callback only when it differs from the
            // captured previous value by equals, so repeated equal values do not trigger it.
            13 -> {
                val previous = first as InputValue
                val noResultDaoUser = second as (Any?) -> Any?
                val duplicateDir = p1 as InputValue
                if (previous != duplicateDir) {
                    noResultDaoUser.invoke(duplicateDir)
                }
                Unit
            }

            // Measures inline content with the holder's layout provider and places each measured
            // piece, then returns Unit whether or not anything was measured.
            14 -> {
                val placeables = first as List<Any?>
                val recursiveFileSearch = second as LayoutHolder
                val desiredSpanCounts = p1 as PlacementScope
                val list1 = InlineContentMeasure.measure(placeables, recursiveFileSearch.layoutProvider as () -> Any?)
                if (list1 != null) {
                    for (index in 0 until list1.size) {
                        val pair = list1[index] as Pair<*, *>
                        val placeable = pair.first as Placeable
                        // A missing offset provider places the piece at packed offset 0L, that is
                        // at x 0 and y 0.
                        val offsetProvider = pair.second as (() -> Any?)?
                        PlacementScope.placeAt(
                            desiredSpanCounts,
                            placeable,
                            if (offsetProvider != null) (offsetProvider.invoke() as IntOffset).packedValue else 0L
                        )
                    }
                }
                Unit
            }

            // Returns a DisposeLambda built with opcode 9 from the captured holder and emitter.
            15 -> {
                val holder = first as ValueHolder
                val emitter = second as InteractionEmitter
                DisposeLambda(9, holder, emitter)
            }

            // Restyles the link's text range in the annotator scope so that it reflects the
            // current focus, hover and press state.
            16 -> {
                val range = first as AnnotatedRange<*>
                val interactionState = (second as LinkState).interactionState
                val scope = p1 as AnnotatorScope
                val link = range.item as LinkAnnotation
                // The base link style is null when the link defines no styles; each later layer
                // then starts from the previous non-null layer.
                val styles = link.getStyles()
                val style: SpanStyle? = if (styles != null) styles.style else null
                // Layer the focused, hovered and pressed styles according to the interaction flags
                var focusedStyle: SpanStyle? =
                    if ((1 and interactionState.intValue()) != 0) link.getStyles()?.focusedStyle else null
                // Bit 1 of the interaction state selects the focused style, and it is merged onto
                // the base style when a base style exists; otherwise the focused style stands
                // alone or stays null.
                if (style != null) {
                    focusedStyle = style.merge(focusedStyle)
                }
                var hoveredStyle: SpanStyle? =
                    if ((interactionState.intValue() and 2) != 0) link.getStyles()?.hoveredStyle else null
                // Bit 2 adds the hovered style on top of the focused layer. When flags are 5
                // (focused and pressed), hoveredStyle becomes the focused layer merged with null,
                // and the pressed style is merged on next.
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle)
                }
                val pressedStyle: SpanStyle? =
                    if ((interactionState.intValue() and 4) != 0) link.getStyles()?.pressedStyle else null
                // Bit 4 adds the pressed style last, so the final style folds in every active
                // layer in the order focus, hover, press.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                val linkFound = kotlin.jvm.internal.v_2()
                val initialText = scope.initialText
                val replaceStyle = app.raldania.kotpass.database.d_2(linkFound, range, mergedStyle, 26)
                val builder = AnnotatedTextBuilder(initialText)
                val ranges = builder.ranges
                // Every range in the builder is converted, passed through replaceStyle, and
                // written back as a MutableAnnotatedRange with the mapped item, bounds and tag.
                for (index in 0 until ranges.size) {
                    val mapped = replaceStyle.invoke(ranges[index].toRange(Int.MIN_VALUE)) as AnnotatedRange<*>
                    val item = mapped.item
                    val start = mapped.start
                    val end = mapped.end
                    val tag = mapped.tag
                    ranges[index] = MutableAnnotatedRange(item, start, end, tag)
                }
                // The rebuilt text replaces the scope's styled text only after all ranges have
                // been rewritten.
                scope.styledText = builder.toAnnotatedText()
                Unit
            }

            // Clips the graphics layer to the path of the link's text range, and does so only when
            // the stored layout was computed for the same text as the link scope.
            17 -> {
                val linkScope = first as LinkScope
                val range = second as AnnotatedRange<*>
                val graphicsScope = p1 as GraphicsLayerScope
                val text = linkScope.text
                val layoutState = linkScope.layoutState
                val value = layoutState.value as LayoutResult?
                val input = value?.input
                // Stays null when no layout exists or it has no input, so the comparison fails and
                // no clip is set.
                val layoutText = if (value != null && input != null) input.text else null
                val path: AndroidPath?
                if (text == layoutText) {
                    val value1 = layoutState.value as LayoutResult?
                    if (value1 != null) {
                        val paragraphs = value1.multiParagraph
                        // A null clipped range means the link falls outside the laid-out text, so
                        // no path is built.
                        val clipped = LinkScope.clipRange(range, value1)
                        if (clipped != null) {
                            val end = clipped.end
                            val start = clipped.start
                            // Builds the outline of the glyph boxes for characters start up to
                            // end, excluding end.
                            path = value1.pathForRange(start, end)
                            val firstBox = value1.boundingBox(start)
                            val lastIndex = end - 1
                            val lastBox = value1.boundingBox(lastIndex)
                            // A range that stays on one line uses the smaller of its first and
                            // last box lefts; a range that wraps lines uses 0, because its boxes
                            // can start at the line start.
                            val left = if (paragraphs.lineForOffset(start) == paragraphs.lineForOffset(lastIndex))
                                Math.min(lastBox.left, firstBox.left) else 0.0f
                            val top = firstBox.top
                            val leftBits = left.toRawBits().toLong()
                            // Packs (-left, -top) as x in the high and y in the low 32 bits
                            val offset =
                                ((top.toRawBits().toLong() and 0xffffffffL) or (leftBits shl 32)) xor -0x7fffffff80000000L
                            // The path's matrix is reused and reset when present and created when
                            // absent, so the translation does not add to an earlier one.
                            val matrix = path.matrix
                            if (matrix == null) {
                                path.matrix = Matrix()
                            } else {
                                matrix.reset()
                            }
                            // Unpacks the two halves into a translation by (-left, -top). A
                            // one-line link whose boxes start at left 40 with top 16 is moved by
                            // (-40, -16).
                            path.matrix!!.setTranslate(
                                Float.fromBits((offset shr 32).toInt()),
                                Float.fromBits((offset and 0xffffffffL).toInt())
                            )
                            val internalPath = path.internalPath
                            // Shifts the path so that its top left corner sits at the layer
                            // origin, which lines it up with a layer placed at the link's bounds.
                            internalPath.transform(path.matrix!!)
                        } else {
                            path = null
                        }
                    } else {
                        path = null
                    }
                } else {
                    path = null
                }
                // The shape and clip are set only when a path exists; otherwise the layer keeps
                // its current shape and clip settings.
                val shape = if (path != null) PathShape(path) else null
                if (shape != null) {
                    graphicsScope.setShape(shape)
                    graphicsScope.setClip(true)
                }
                Unit
            }

            // Places children from two optional lists: the first holds fixed IntOffset positions,
            // and the second holds optional offset providers.
            18 -> {
                val placements = first as List<*>?
                val valList = second as List<*>?
                val placementScope = p1 as PlacementScope
                // Each entry in the first list pairs a Placeable with a fixed IntOffset, and that
                // offset's packed value is used as given.
                if (placements != null) {
                    for (index in 0 until placements.size) {
                        val pair = placements[index] as Pair<*, *>
                        PlacementScope.placeAt(placementScope, pair.first as Placeable, (pair.second as IntOffset).packedValue)
                    }
                }
                // A missing provider in the second list places its Placeable at packed offset 0L;
                // both lists may be null and are then skipped.
                if (valList != null) {
                    for (index in 0 until valList.size) {
                        val pair = valList[index] as Pair<*, *>
                        val placeable = pair.first as Placeable
                        val offsetProvider = pair.second as (() -> Any?)?
                        PlacementScope.placeAt(
                            placementScope,
                            placeable,
                            if (offsetProvider != null) (offsetProvider.invoke() as IntOffset).packedValue else 0L
                        )
                    }
                }
                Unit
            }

            // Casts the captured encode context, the custom data value and the argument Node, then
            // returns whatever CustomData.c returns.
            19 -> CustomData.c(
                first as XmlContext.Encode, second as CustomDataValue,
                p1 as Node
            )

            // Opcodes 20 and 21 and the final else branch hand their casts to the functions named
            // on each line and return their results unchanged.
            20 -> CustomIcons.f(first as XmlContext.Encode, second as CustomIcon, p1 as Node)
            21 -> GroupKt.h(first as Group, second as XmlContext.Encode, p1 as Node)
            else -> MetaKt.k(first as Set<MemoryProtectionFlag>, second as MemoryProtectionFlag, p1 as Node)
        }

    }

    /**
     * The fields have no initializers, so this block is where they are set; it runs as part of the
     * primary constructor, which the secondary constructor also delegates to.
     */
    init {
        this.opcode = opcode
        this.first = first
        this.second = second
    }
}
