/*
 * Dispatches one Consumer1 callback to one of many small behaviours chosen by kind, casting target
 * and the argument to the types that branch needs. The branches cover index and value lookups,
 * turning a drag delta into lazy-list scrolling, clamping a scroll offset, recording a snapshot
 * read under a lock, XML node helpers, printing collection elements and map entries, and drawing a
 * Drawable into a drawing scope. Only the scroll branch keeps state across calls, through
 * pendingScroll on the target, and it expects that value to be near zero when a drag step starts.
 */
package app.lazylist

import android.graphics.drawable.Drawable

import app.raldania.kotpass.models.BinaryReference
import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.XmlContext
import app.raldania.kotpass.xml.CustomData
import app.raldania.kotpass.xml.a
import app.raldania.kotpass.xml.c
import app.raldania.kotpass.xml.h

import checks.InternalChecks

import collections.BaseCollection
import collections.BaseMap

import drawing.DrawingScope

import app.fields.ActionRunnable
import app.fields.LocalDefaults

import foundation.ScrollableState
import foundation.SelectionMode

import app.functions.Consumer1

import graphics.NativeCanvas

import holders.ResultHolder

import lazyitems.ItemLookup
import lazyitems.KeyProvider

import mapping.IndexMapper

import maps.SaveDatabaseTask

import numbers.ImportResult

import observers.SnapshotObserver

import org.redundent.kotlin.xml.Node

import runtime.Composer

import saveable.SessionConfig
import saveable.ValuePredicate

import semantics.PropertyReceiver

import strings.MatchGroups

import textfield.EntryKeys
import textfield.HandleAnchor
import textfield.HandleInfo
import textfield.HandlePositionSource

/**
 * kind selects the branch in invoke, and target is the object that branch casts and works on; any
 * kind above 17 reaches the Drawable branch, so the target must then be a Drawable.
 */
public class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Consumer1 {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return (target as IndexMapper).map(arg as Int)
            }
            1 -> {
                val w = target as ComposeContext
                val f5 = arg as Float

                // The incoming delta is negated here and negated again at the return, so the
                // caller gets back a value in its own sign, and zero means nothing was consumed.
                var actualDelta = -f5
                // If movement is blocked in the requested direction, nothing is consumed and
                // pendingScroll is not touched.
                if (actualDelta < 0.0f && !w.canScrollForward()) {
                    actualDelta = 0.0f
                } else if (actualDelta > 0.0f && !w.canScrollBackward()) {
                    actualDelta = 0.0f
                } else {
                    // A drag step expects any earlier remainder to have already been cleared to
                    // within half a pixel; otherwise InternalChecks.fail is called.
                    if (!(kotlin.math.abs(w.pendingScroll) <= 0.5f)) {
                        InternalChecks.fail("entered drag with non-zero pending scroll")
                    }
                    w.pendingScroll += actualDelta
                    var f5s = 0.0f

                    // Amounts of half a pixel or less build up in pendingScroll with no layout
                    // work until their size exceeds 0.5.
                    if (kotlin.math.abs(w.pendingScroll) > 0.5f) {
                        val g = w.pendingScroll
                        val toScroll = ImportResult.round(g)

                        // This first tries to shift the existing measured list by toScroll without
                        // measuring it again. If a lookahead result exists, it must accept the
                        // same shift, or result is cleared and the remeasure path below is taken.
                        var result = (w.measureState.value as LazyListMeasuredList).withScrollOffset(
                            toScroll, !w.isLookingAhead
                        )

                        if (result != null) {
                            val c = w.lookaheadResult
                            if (c != null) {
                                val result2 = c.withScrollOffset(toScroll, true)
                                if (result2 != null) {
                                    w.lookaheadResult = result2
                                } else {
                                    result = null
                                }
                            }
                        }
                        if (result != null) {
                            w.applyMeasureResult(result, w.isLookingAhead, true)
                            val state = w.placementInvalidator
                            state.value = Unit
                            // g minus the current pendingScroll is how far pendingScroll moved
                            // since g was read, and that amount is passed to prefetch.
                            w.notifyPrefetch(g - w.pendingScroll, result)
                        } else {
                            // When the shift cannot be done in place, any remeasurement is
                            // invalidated and prefetch is given the current layoutInfo instead of
                            // a new result.
                            val modifier = w.remeasurement
                            if (modifier != null) {
                                modifier.invalidate()
                            }
                            w.notifyPrefetch(
                                g - w.pendingScroll,
                                w.layoutInfo()
                            )
                        }
                    }

                    // whatever could not be applied as whole pixels is handed back
                    if (!(kotlin.math.abs(w.pendingScroll) <= 0.5f)) {
                        f5s = w.pendingScroll
                        w.pendingScroll = 0.0f
                    }
                    // Example: actualDelta -3.3 with pendingScroll left at -2.0 gives f5s -2.0 and
                    // actualDelta -1.3, so 1.3 is returned as the amount scrolled.
                    actualDelta -= f5s
                }

                var scrolledBy = -actualDelta

                return scrolledBy
            }
            2 -> {
                return (target as LocalDefaults).current()
            }
            3 -> {
                val r = target as KeyProvider
                arg as Composer?
                return ActionRunnable(6, r)
            }
            4 -> {
                val b0 = target as ItemLookup
                arg as Composer?
                return ActionRunnable(8, b0)
            }
            // A null predicate accepts every value.
            5 -> {
                val f = target as ValuePredicate?
                return f?.test(arg) ?: true
            }
            6 -> {
                return (target as MatchGroups).get(arg as Int)
            }
            7 -> {
                val n = target as HandlePositionSource
                (arg as PropertyReceiver).set(
                    EntryKeys.handleInfo,
                    HandleInfo(SelectionMode.Cursor, n.position(), HandleAnchor.Middle, true)
                )
                return Unit
            }
            8 -> {
                val n1 = target as ScrollableState
                // The delta is cut so that offset stays within 0 and maxOffset. Example: offset 90
                // and max 100 with f 25 gives 115, so f becomes 10 and the offset becomes 100.
                // With f -120, f becomes -90 and the offset becomes 0. The applied delta is
                // returned.
                var f = arg as Float
                val scrollState = n1.offset
                val newOffset = scrollState.floatValue() + f
                val interpolationState = n1.maxOffset
                if (newOffset > interpolationState.floatValue()) {
                    f = interpolationState.floatValue() - scrollState.floatValue()
                } else if (newOffset < 0.0f) {
                    f = -scrollState.floatValue()
                }
                scrollState.setFloatValue(scrollState.floatValue() + f)
                return f
            }
            9 -> {
                val f = (target as SessionConfig).predicate
                return f?.test(arg) ?: true
            }
            10 -> {
                val u = target as ResultHolder
                arg as Void?
                return u.result
            }
            11 -> {
                val observer = target as SnapshotObserver
                // This runs under observer.lock, and currentMap and currentScope must both be set
                // or the !! throws. The reads container for a scope is created on its first read
                // and stored both as currentScopeReads and under the scope in scopeToValues, so
                // later reads in that scope reuse it.
                synchronized(observer.lock) {
                    val map = observer.currentMap!!
                    val scope = map.currentScope!!
                    val token = map.currentToken
                    var reads = map.currentScopeReads
                    if (reads == null) {
                        reads = SaveDatabaseTask()
                        map.currentScopeReads = reads
                        map.scopeToValues.put(scope, reads)
                    }
                    map.recordRead(arg, token, scope, reads)
                }
                return Unit
            }
            12 -> {
                return a(target as BinaryReference, arg as Node)
            }
            13 -> {
                return CustomData.e(target as CustomDataValue, arg as Node)
            }
            14 -> {
                return c(target as DeletedObject, arg as Node)
            }
            15 -> {
                return h(target as XmlContext.Encode, arg as Node)
            }
            16 -> {
                // An element that is the collection itself prints as a placeholder instead of by
                // its own toString, and a null element prints as null.
                return if (arg === (target as BaseCollection)) {
                    "(this Collection)"
                } else {
                    arg.toString()
                }
            }
            17 -> {
                val e = target as BaseMap
                val it = arg as Map.Entry<*, *>

                // Builds key=value, and either side prints as (this Map) when it is the map
                // itself.
                val sb = StringBuilder()
                val key = it.key

                val keySb = sb.append(
                    if (key === e) "(this Map)" else key.toString()
                )
                sb.append('=')
                val value = it.value

                val valueStr = if (value !== e) value.toString() else "(this Map)"
                return keySb.append(valueStr).toString()
            }
            else -> {
                // getSize packs the width's float bits in the high 32 bits and the height's in the
                // low 32. Both are cut to Int, so a 100.7 by 50.2 size gives bounds 0, 0, 100, 50
                // before the Drawable draws onto the native form of the draw context's canvas.
                val drawable = target as Drawable
                val d = arg as DrawingScope
                val bitmapCanvas = d.getDrawContext().canvas()
                drawable.setBounds(
                    0, 0,
                    Float.fromBits((d.getSize() shr 32).toInt()).toInt(),
                    Float.fromBits((d.getSize() and 0xFFFFFFFFL).toInt()).toInt()
                )
                drawable.draw(NativeCanvas.of(bitmapCanvas))
                return Unit
            }
        }
    }
}
