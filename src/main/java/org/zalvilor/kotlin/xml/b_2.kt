/*
 * Dispatches one Consumer1 callback to one of many small conversions chosen by P, each casting its
 * argument to the type it needs. The branches rebuild ComposeContext, ScrollableState and
 * SessionConfig from saved lists and maps, test, trim, split or quote strings, and filter vault
 * entries and results. Several branches turn the cursor in a DragSessionState into a TextRange
 * that reaches back or forward to a character, word or line boundary, returning null when there is
 * none. Others expand styled text spans, set a semantics marker, and collect the activities that
 * can handle PROCESS_TEXT.
 */
package org.zalvilor.kotlin.xml

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

import collections.CollectionUtils
import collections.EmptyCollection

import editing.SelectionPair
import editing.TextRange

import foundation.ScrollableState
import foundation.TextLayout

import app.functions.Consumer1

import app.lazylist.ComposeContext

import lists.Lists

import pairs.EntryWithCount

import results.ResultBase

import saveable.SessionConfig

import app.select.LayoutNodeState

import semantics.PropertyReceiver
import semantics.SemanticsKeys

import strings.StringOps
import strings.StringUtils

import success.SuccessResult

import text.SpanStyle
import text.TextLayoutLines
import text.TextSpanState
import text.TextStyleHolder

import textfield.DragSessionState

import app.vault.VaultEntry

import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class b_2(@JvmField val P: Int) : Consumer1 {

    override fun invoke(o1: Any?): Any? {
        when (P) {
            0 -> return Node.f(o1 as Node)
            1 -> return ProcessingInstructionElement.a(o1 as Map.Entry<*, *>)
            // Rebuilds a ComposeContext from a two-element list, converting each number with
            // toInt.
            2 -> {
                val list = o1 as List<*>
                val intValue = (list[0] as Number).toInt()
                val intValue1 = (list[1] as Number).toInt()
                return ComposeContext(intValue, intValue1)
            }
            3 -> {
                // The Int argument only passes through the cast; the same EmptyCollection.instance
                // is returned for any index.
                o1 as Int
                return EmptyCollection.instance
            }
            4 -> {
                o1 as Int
                return -1
            }
            5 -> return o1 == null
            6 -> return StringUtils.trim(o1 as String).toString()
            7 -> return (o1 as String).length > 0
            // Splits on runs of whitespace and hands the pieces to CollectionUtils.pickOne.
            // Example: "a  b c" gives a, b and c, and " a" gives an empty first piece and then a.
            // Text with no whitespace becomes a one-element list.
            8 -> {
                val s1 = o1 as String
                val pattern = Pattern.compile("\\s+")
                val matcher = pattern.matcher(s1)
                val list: List<*>
                if (!matcher.find()) {
                    list = Lists.of(s1.toString())
                } else {
                    val list1 = ArrayList<String>(10)
                    var start = 0
                    do {
                        list1.add(s1.subSequence(start, matcher.start()).toString())
                        start = matcher.end()
                    } while (matcher.find())
                    list1.add(s1.subSequence(start, s1.length).toString())
                    list = list1
                }
                return CollectionUtils.pickOne(list) as String
            }
            9 -> return StringUtils.trim(o1 as String).toString().lowercase(Locale.ROOT)
            10 -> {
                val s1 = o1 as String
                // The text, with StringOps.replace applied from one double quote to two, is passed
                // to a_2.l between two double-quote arguments.
                return app.raldania.kotpass.database.header.a_2.l("\"", StringOps.replace(s1, "\"", "\"\""), "\"")
            }
            11 -> return !(o1 as VaultEntry).isTrashed
            12 -> return ((o1 as EntryWithCount).count as Number).toInt() > 0
            13 -> return (o1 as EntryWithCount).entry as VaultEntry
            14 -> {
                // Any result that is not a SuccessResult, including null, gives null.
                val result = o1 as ResultBase?
                return result as? SuccessResult
            }
            15 -> {
                o1 as String
                return false
            }
            16 -> {
                o1 as UUID
                return false
            }
            17 -> {
                o1 as TextLayoutLines?
                return Unit
            }
            18 -> {
                o1 as SelectionPair?
                return Unit
            }
            19 -> {
                // end is the cursor taken from the low 32 bits of selection. The break iterator's
                // preceding boundary is used, and if there is no iterator or it returns a negative
                // value, the offset one code point back is used. Example: end 5 with boundary 4
                // gives TextRange(1, 0), meaning one character before the cursor. A cursor at 0
                // gives null.
                val state = o1 as DragSessionState
                val s1 = state.value.text
                val end = (state.selection and 0xffffffffL).toInt()
                // offset of the character boundary before the cursor
                var offsetByCodePoints: Int
                if (end > 0) {
                    val breaker = TextLayout.breakIterator()
                    if (breaker == null) {
                        offsetByCodePoints = if (end > 0) Character.offsetByCodePoints(s1, end, -1) else -1
                    } else {
                        offsetByCodePoints = breaker.preceding(end - 1, s1)
                        if (offsetByCodePoints < 0) {
                            offsetByCodePoints = if (end > 0) Character.offsetByCodePoints(s1, end, -1) else -1
                        }
                    }
                } else {
                    offsetByCodePoints = -1
                }
                if (offsetByCodePoints != -1) {
                    val before = (state.selection and 0xffffffffL).toInt() - offsetByCodePoints
                    return TextRange(before, 0)
                }
                return null
            }
            20 -> {
                // The range reaches forward from the cursor to the next boundary. Example: cursor
                // 5 and next 7 give TextRange(0, 2). A result of -1 gives null.
                val state = o1 as DragSessionState
                val s1 = state.value.text
                val next = TextLayout.followingOffset(s1, (state.selection and 0xffffffffL).toInt())
                if (next != -1) {
                    val after = next - (state.selection and 0xffffffffL).toInt()
                    return TextRange(0, after)
                }
                return null
            }
            21 -> {
                // This and the next three branches follow one pattern: a null word or line offset
                // gives null. An offset before the cursor becomes the first TextRange value, and
                // an offset after the cursor becomes the second.
                val state = o1 as DragSessionState
                val number: Number? = state.previousWordOffset()
                if (number != null) {
                    val intValue = number.toInt()
                    return TextRange((state.selection and 0xffffffffL).toInt() - intValue, 0)
                }
                return null
            }
            22 -> {
                val state = o1 as DragSessionState
                val number: Number? = state.nextWordOffset()
                if (number != null) {
                    val intValue = number.toInt()
                    return TextRange(0, intValue - (state.selection and 0xffffffffL).toInt())
                }
                return null
            }
            23 -> {
                val state = o1 as DragSessionState
                val number: Number? = state.previousLineOffset()
                if (number != null) {
                    val intValue = number.toInt()
                    return TextRange((state.selection and 0xffffffffL).toInt() - intValue, 0)
                }
                return null
            }
            24 -> {
                val state = o1 as DragSessionState
                val number: Number? = state.nextLineOffset()
                if (number != null) {
                    val intValue = number.toInt()
                    return TextRange(0, intValue - (state.selection and 0xffffffffL).toInt())
                }
                return null
            }
            25 -> {
                // list[0] is the float value and list[1] picks the orientation, where true means
                // Vertical.
                val list = o1 as List<*>
                val orientation = if (list[1] as Boolean) LayoutNodeState.Vertical else LayoutNodeState.Horizontal
                val floatValue = list[0] as Float
                return ScrollableState(orientation, floatValue)
            }
            26 -> {
                // A span whose TextSpanState has any of its four styles set comes back with a
                // second holder over the same start and end. That holder uses the plain style, or
                // a default SpanStyle when only the focused, hovered or pressed style is set. Any
                // other span comes back alone.
                val range = o1 as TextStyleHolder
                val item = range.item
                if (item is TextSpanState) {
                    val styles = item.styles()
                    if (styles != null && (styles.style != null || styles.focusedStyle != null ||
                                styles.hoveredStyle != null || styles.pressedStyle != null)
                    ) {
                        val styles1 = (range.item as TextSpanState).styles()
                        val spanStyle = styles1?.style
                            ?: SpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null,
                                null, 65535)
                        return Lists.ofAll(arrayOf(range, TextStyleHolder(range.start, range.end, spanStyle)))
                    }
                }
                return Lists.ofAll(arrayOf(range))
            }
            27 -> {
                (o1 as PropertyReceiver).set(SemanticsKeys.markerKey, Unit)
                return Unit
            }
            28 -> {
                // Activities in the app's own package are always kept. Others are kept only if
                // they are exported and either need no permission or hold one whose check returns
                // 0, which is PackageManager.PERMISSION_GRANTED.
                val context = o1 as Context
                val list = context.packageManager.queryIntentActivities(
                    Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain"), 0
                )
                val result = ArrayList<ResolveInfo>(list.size)
                val size = list.size
                for (i in 0 until size) {
                    val info = list[i]
                    if (context.packageName != info.activityInfo.packageName) {
                        val activityInfo = info.activityInfo
                        if (!activityInfo.exported) {
                            continue
                        }
                        val permission = activityInfo.permission
                        if (permission != null && context.checkSelfPermission(permission) != 0) {
                            continue
                        }
                    }
                    result.add(info)
                }
                return result
            }
            else -> return SessionConfig(o1 as Map<*, *>)
        }
    }
}
