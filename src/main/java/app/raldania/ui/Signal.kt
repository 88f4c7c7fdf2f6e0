/*
 * Implements many small one-argument functions in one class; kind picks the branch, and the
 * argument is cast to the type that branch expects. The branches cover no-op callbacks, building
 * an overscroll factory and a scroll spec from composition locals, setting semantics values, hex
 * formatting of bytes, and setup of navigation arguments and options. They also cover simple
 * predicates and restoring text style values such as link styles, annotated strings, indents,
 * ranges and shadows from saved lists. Apart from kind, no state is kept between calls.
 */
package app.raldania.ui

import android.content.Context
import androidx.compose.ui.platform.LocalContext
import font.FontWeight
import geometry.Offset
import gestures.DefaultScrollSpec
import gestures.TvScrollSpec
import graphics.Color
import graphics.Colors
import graphics.Shadow
import layout.LayoutScope
import navigation.NavArgumentBuilder
import navigation.NavOptionsBuilder
import platform.PlatformLocals
import pointer.StatefulNode
import runtime.LocalAccess
import runtime.LocalsScope
import semantics.SemanticsFlags
import semantics.SemanticsProperties
import semantics.SemanticsReceiver
import semantics.SemanticsRole
import style.BaselineShift
import style.GeometricTransform
import style.TextDecoration
import style.TextIndent
import text.AnnotatedString
import text.LinkAnnotation
import text.LinkStyles
import text.Range
import text.SpanStyle
import text.TextAnnotation
import text.TextRange
import text.TextRanges
import text.TextSavers
import unit.Density
import unit.TextUnit

/**
 * A kind with no matching branch falls to the shadow restore at the end, so an unexpected kind
 * fails there on a cast or a null check.
 */
class Signal(@JvmField val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0, 1 and 18 only check the argument's type and return Unit.
                event as LayoutScope
                return Unit
            }
            1 -> {
                event as Long
                return Unit
            }
            2 -> {
                // Builds the overscroll factory from the current composition locals
                val scope = event as LocalsScope
                val context = LocalAccess.read(scope, LocalContext) as Context
                val density = LocalAccess.read(scope, PlatformLocals.localDensity) as Density
                // With no configuration provided the function returns null, and no factory is
                // built even though context and density were read.
                val config = LocalAccess.read(scope, OverscrollLocals.localConfiguration) as OverscrollConfig?
                return if (config == null) null else OverscrollFactory(context, density, config.color, config.padding)
            }
            3 -> {
                // Sets the role property on the semantics receiver to the standard role.
                SemanticsProperties.role.setValue(event as SemanticsReceiver, SemanticsRole.standard)
                return Unit
            }
            4 -> {
                val index = event as Int
                return IndexedEntry(index)
            }
            // Formats the byte as at least two lowercase hex digits: 10 gives "0a", and -1 gives
            // "ff" because Formatter adds 256 to negative bytes; kind 6 is the same.
            5 -> return "%02x".format(event as Byte)
            6 -> return "%02x".format(event as Byte)
            7 -> {
                val builder = event as NavArgumentBuilder
                // Kinds 7 to 10 are identical; each marks the argument as having an empty-string
                // default after initDefault prepares it.
                builder.initDefault()
                val argument = builder.argument
                argument.defaultValue = ""
                argument.hasDefault = true
                return Unit
            }
            8 -> {
                val builder = event as NavArgumentBuilder
                builder.initDefault()
                val argument = builder.argument
                argument.defaultValue = ""
                argument.hasDefault = true
                return Unit
            }
            9 -> {
                val builder = event as NavArgumentBuilder
                builder.initDefault()
                val argument = builder.argument
                argument.defaultValue = ""
                argument.hasDefault = true
                return Unit
            }
            10 -> {
                val builder = event as NavArgumentBuilder
                builder.initDefault()
                val argument = builder.argument
                argument.defaultValue = ""
                argument.hasDefault = true
                return Unit
            }
            11 -> {
                SemanticsFlags.marker.setValue(event as SemanticsReceiver, true)
                return Unit
            }
            12 -> {
                val options = event as NavOptionsBuilder
                if ("databases".isBlank()) {
                    throw IllegalArgumentException("Cannot pop up to an empty route")
                }
                // Pops back to the "databases" route and keeps it (inclusive is false) without
                // saving the popped state; kind 13 is identical.
                options.popUpToRoute = "databases"
                options.popUpToId = -1
                options.inclusive = false
                options.saveState = false
                return Unit
            }
            13 -> {
                val options = event as NavOptionsBuilder
                if ("databases".isBlank()) {
                    throw IllegalArgumentException("Cannot pop up to an empty route")
                }
                options.popUpToRoute = "databases"
                options.popUpToId = -1
                options.inclusive = false
                options.saveState = false
                return Unit
            }
            14 -> {
                val options = event as NavOptionsBuilder
                // Single-top launch keeps a second copy of the destination from being pushed when
                // it is already on top.
                options.launchSingleTop = true
                return Unit
            }
            15 -> {
                val context = LocalAccess.read(event as LocalsScope, LocalContext) as Context
                // Devices reporting the leanback feature get the TV scroll spec; all others get
                // the default one.
                return if (!context.packageManager.hasSystemFeature("android.software.leanback")) {
                    DefaultScrollSpec.instance
                } else {
                    TvScrollSpec.instance
                }
            }
            16 -> {
                event as StatefulNode
                return true
            }
            // Gives false only for a node whose state equals 2.
            17 -> return (event as StatefulNode).state != 2
            18 -> {
                event as Float
                return Unit
            }
            // Keeps every annotation except link annotations.
            19 -> return (event as TextAnnotation) !is LinkAnnotation
            20 -> {
                val range = event as Range
                // Prints a half-open interval, for example start 2 and end 5 give "[2, 5)".
                return "[${range.start}, ${range.end})"
            }
            21 -> {
                // Restores the four saved span styles; a saved `false` stands for no style
                val list = event as List<Any?>
                val restore = TextSavers.spanStyleSaver.restore as (Any) -> Any?
                val first = list[0]
                // Each of the four saved entries is restored on its own, and a saved false or null
                // becomes a null style in that position.
                val firstStyle = if (first == false || first == null) null else restore(first) as SpanStyle
                val second = list[1]
                val secondStyle = if (second == false || second == null) null else restore(second) as SpanStyle
                val third = list[2]
                val thirdStyle = if (third == false || third == null) null else restore(third) as SpanStyle
                val fourth = list[3]
                val fourthStyle = if (fourth == false || fourth == null) null else restore(fourth) as SpanStyle
                return LinkStyles(firstStyle, secondStyle, thirdStyle, fourthStyle)
            }
            22 -> {
                val list = event as List<Any?>
                val saved = list[1]
                val saver = TextSavers.annotationsSaver
                // A saved false or null means no annotation list; otherwise the saver rebuilds the
                // list.
                val spans = if (saved == false || saved == null) null
                    else (saver.restore as (Any) -> Any?)(saved) as List<Any?>
                val text = list[0] as String?
                return AnnotatedString(spans, text!!)
            }
            23 -> return TextDecoration(event as Int)
            24 -> {
                val list = event as List<Float>
                // The first two list entries become the transform's two values in order.
                return GeometricTransform(list[0], list[1])
            }
            25 -> {
                val list = event as List<Any>
                val restore = TextSavers.textUnitSaver.restore
                val first = list[0]
                // Both indent entries must be present; a null entry throws NullPointerException at
                // the !!, and the result stores the packed values of the restored units.
                val firstLine = (if (first != null) restore(first) as TextUnit else null)!!
                val second = list[1]
                val restLine = (if (second != null) restore(second) as TextUnit else null)!!
                return TextIndent(firstLine.packedValue, restLine.packedValue)
            }
            26 -> return FontWeight(event as Int)
            27 -> return BaselineShift(event as Float)
            28 -> {
                val list = event as List<Any>
                // Both ends must be non-null Ints; they are packed into one value for the
                // TextRange.
                val start = (list[0] as Int?)!!
                val end = (list[1] as Int?)!!
                return TextRange(TextRanges.pack(start, end))
            }
            else -> {
                // Restores a shadow from its saved color, offset and blur radius
                val list = event as List<Any>
                val colorValue = list[0]
                // A saved false restores the unspecified color, an Int is read as ARGB, and null
                // throws at the !!.
                val color = (if (colorValue != null) {
                    if (colorValue == false) Color(Color.unspecifiedValue) else Color(Colors.fromArgb(colorValue as Int))
                } else {
                    null
                })!!
                val offsetValue = list[1]
                val offset = (if (offsetValue != null) TextSavers.offsetSaver.restore(offsetValue) as Offset else null)!!
                val blur = (list[2] as Float?)!!
                // The shadow takes its arguments in the order blur, color value, packed offset,
                // which differs from the saved list order of color, offset, blur.
                return Shadow(blur, color.value, offset.packedValue)
            }
        }
    }
}
