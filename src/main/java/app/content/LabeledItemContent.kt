/*
 * Draws one row inside a constraints scope, sizing its optional subtitle from the width that scope
 * allows. apply3 first decides whether to skip. It then emits a row node, setting its measure
 * policy, locals, key hash and modifier in a fixed order. The row fills left to right: an optional
 * leading glyph, boxed on a colored square when icon is set, then the main text taking the
 * remaining width, an optional subtitle, an optional trailing composable and an optional arrow.
 * Each optional part opens a replaceable group in both its present and absent form, so the
 * composer sees the same structure whichever properties are null.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.content

import androidx.compose.foundation.layout.LayoutWeightElement
import app.checks.Checks
import app.core.ValueEquality
import app.effects.Clips
import app.functions.Function3
import app.graphics.BasicShapes
import app.graphics.ColorValue
import app.layout.Arrangements
import app.layout.BoxPolicies
import app.layout.ConstraintsScope
import app.layout.density
import app.layout.pxToDp
import app.layout.LayoutPolicies
import app.layout.RowLayoutPolicy
import app.measure.LayoutPolicy
import app.modifier.AlignmentKeys
import app.modifier.ComposeModifier
import app.modifier.ComposeModifiers
import app.modifier.FillModifier
import app.node.NodeSetters
import app.runtime.ComposeUtils
import app.runtime.Composer2
import app.runtime.currentLocals
import app.runtime.endReplaceableGroup
import app.runtime.shouldExecute
import app.runtime.LocalValues
import app.shape.Shapes
import app.textlayout.TextAlignment
import app.theme.KmColors
import app.theme.TextStyles
import app.ui2.ButtonFactory
import app.unit.ConstraintsMath
import app.unit.TextUnits

/**
 * The title string is drawn as the leading SymbolIcon glyph rather than as text, and text is the
 * main label; iconColor tints the main text and also the glyph when no icon background is given.
 */
class LabeledItemContent(
    val onClick: Function0<*>?,
    val title: String?,
    val icon: ColorValue?,
    val iconColor: Long,
    val palette: KmColors,
    val text: String,
    val subtitle: String?,
    val subtitleColor: Long,
    val trailing: Function2<Composer2, Int, Any?>?,
    val showArrow: Boolean,
) : Function3 {

    override fun apply3(o1: Any?, o2: Any?, o3: Any?): Any {
        val scope = o1 as ConstraintsScope
        val composer = o2 as Composer2
        val intValue = (o3 as Int)
        var invItems: Int = intValue
        // When bits 2 and 4 of the flags are both clear, the caller gave no verdict on scope, so
        // changed(scope) adds 4 if the scope differs from last time or 2 if it does not.
        if (intValue and 6 == 0) {
            invItems = invItems or if (composer.changed(scope)) 4 else 2
        }
        // The second argument is false only when the masked flags equal 18; for example, flags 0
        // with an unchanged scope give 2, and 2 and 19 is 2, so the body still runs.
        if (composer.shouldExecute(invItems and 1, invItems and 19 != 18)) {
            val density = scope.density
            val constraintsMax = scope.constraints
            // Bounded constraints give maxWidth in pixels, converted to dp through the scope
            // density; an unbounded width falls back to positive infinity.
            val availableWidth = if (ConstraintsMath.hasBoundedWidth(constraintsMax)) density.pxToDp(
                ConstraintsMath.maxWidth(
                    constraintsMax
                )
            ) else Float.POSITIVE_INFINITY
            // Example: 360 dp available gives a 144 dp subtitle width; an infinite width makes the
            // subtitle width infinite as well.
            val textWidth = availableWidth * 0.4f

            val columnAlignment = androidx.compose.foundation.layout.c_2.g(androidx.compose.foundation.layout.c_2.a, 52f, 0.0f, 2)

            val baseModifier: ComposeModifier = FillModifier.instance
            var itemModifier: ComposeModifier = baseModifier
            val onClick = this.onClick
            // onClick is folded into the item modifier only when it is present, so rows without a
            // click action pass no handler.
            if (onClick != null) {
                itemModifier = androidx.compose.foundation.a_2.e(itemModifier, false, null, null, onClick, 15)
            }
            // Modifiers apply in chain order, so the element built from columnAlignment comes
            // before the click part, and the next call wraps both.
            val modifierX = columnAlignment.then(itemModifier)
            val rowModifier = androidx.compose.foundation.layout.a_2.k(modifierX, 14f, 6)
            val horizontalArrangement = Arrangements.spacedBy(12f)

            // Children are spaced 12 apart and centered vertically.
            val rowMeasurePolicy = LayoutPolicies.rowPolicy(horizontalArrangement, AlignmentKeys.verticalCenter, composer, 54)
            // Node emission follows a fixed pattern: read the key hash and current locals,
            // materialize the modifier, start a node, create it on insertion or reuse it
            // otherwise, then push each setter.
            val intValue1 = composer.compoundKeyHash.hashCode()
            val marker2 = composer.currentLocals()
            val rowModifierX = ComposeModifiers.materialize(composer, rowModifier)
            val function0 = NodeSetters.nodeFactory

            composer.startNode()
            if (composer.inserting) composer.createNode(function0) else composer.useNode()

            var rowArg: RowLayoutPolicy? = rowMeasurePolicy
            ComposeUtils.update(NodeSetters.setMeasurePolicy, rowArg, composer)
            var rowArg1: LocalValues? = marker2
            ComposeUtils.update(NodeSetters.setLocals, rowArg1, composer)
            val function2 = NodeSetters.setCompositeKeyHash
            // The key hash is written only when inserting or when the remembered value no longer
            // matches intValue1, so an unchanged hash costs no update.
            if (composer.inserting || composer.rememberedValue() != Integer.valueOf(intValue1)) {
                app.raldania.kotpass.database.header.a_2.s(intValue1, composer, intValue1, function2)
            }
            val function22 = NodeSetters.setModifier
            ComposeUtils.update(function22, rowModifierX, composer)

            // A non-null title takes the glyph path; a null title still opens and closes an empty
            // group, so the groups after it keep their positions.
            title?.also { titleText ->
                composer.startReplaceableGroup(1273074994)
                // With an icon color, the glyph sits centered in a box clipped to
                // Shapes.rounded(8f) and given iconBackground.value as its fill, drawn in
                // ColorValue.contrast at 19 sp.
                icon?.also { iconBackground ->
                    composer.startReplaceableGroup(1273106707)
                    val iconModifier = androidx.compose.foundation.a_2.b(
                        Clips.clip(androidx.compose.foundation.layout.c_2.l(baseModifier, 30f), Shapes.rounded(8f)),
                        iconBackground.value,
                        BasicShapes.rectangle,
                    )
                    val measurePolicy = BoxPolicies.boxPolicy(AlignmentKeys.boxCenter, false)
                    val intValue2 = composer.compoundKeyHash.hashCode()
                    val marker = composer.currentLocals()
                    val parentModifier = ComposeModifiers.materialize(composer, iconModifier)
                    // The box repeats the row's node steps for its own measure policy, locals and
                    // modifier.
                    composer.startNode()
                    if (composer.inserting) {
                        composer.createNode(function0)
                    } else {
                        composer.useNode()
                    }
                    var arg: LayoutPolicy? = measurePolicy
                    ComposeUtils.update(NodeSetters.setMeasurePolicy, arg, composer)
                    var arg1: LocalValues? = marker
                    ComposeUtils.update(NodeSetters.setLocals, arg1, composer)
                    val function23 = NodeSetters.setCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != Integer.valueOf(intValue2)) {
                        app.raldania.kotpass.database.header.a_2.s(intValue2, composer, intValue2, function23)
                    }
                    ComposeUtils.update(function22, parentModifier, composer)
                    SymbolIcon(
                        titleText,
                        null,
                        TextUnits.sp(19),
                        ColorValue.contrast,
                        true,
                        composer,
                        28032,
                        2,
                    )
                    // The true call closes the box node, the same way the row node is closed at
                    // the end; the false call closes the group opened for the icon.
                    composer.endReplaceableGroup(true)
                    composer.endReplaceableGroup(false)
                } ?: run {
                    // Without an icon, the glyph is drawn directly at 21 sp. Example: if iconColor
                    // equals palette.foreground, the glyph uses palette.heading; any other
                    // iconColor is used as is.
                    composer.startReplaceableGroup(1273362984)
                    val iconSize = TextUnits.sp(21)
                    val foreground = palette.foreground
                    val unspecified = ColorValue.unspecified
                    SymbolIcon(
                        titleText,
                        null,
                        iconSize,
                        if (ValueEquality.equal(iconColor, foreground)) palette.heading else iconColor,
                        false,
                        composer,
                        384,
                        18,
                    )
                    composer.endReplaceableGroup(false)
                }
                composer.endReplaceableGroup(false)
            } ?: run {
                composer.startReplaceableGroup(1261771123)
                composer.endReplaceableGroup(false)
            }

            val bodyStyle = TextStyles.body
            if (!(1.0f > 0.0)) {
                Checks.illegalArgument("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill set lets the main text take the width left over after its
            // siblings are measured.
            val element = LayoutWeightElement(1.0f, true)
            ButtonFactory.text(
                text,
                element,
                iconColor,
                0L,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                bodyStyle,
                composer,
                0,
                1572864,
                65528,
            )
            subtitle?.also {
                composer.startReplaceableGroup(1273648804)
                // The subtitle gets the 40% share, textWidth, through its modifier, leaving the
                // weighted main text the rest.
                val subtitleModifier = androidx.compose.foundation.layout.c_2.q(baseModifier, textWidth)
                val textAlign = TextAlignment(6)
                ButtonFactory.text(
                    it,
                    subtitleModifier,
                    subtitleColor,
                    0L,
                    0L,
                    textAlign,
                    0L,
                    2,
                    false,
                    1,
                    0,
                    bodyStyle,
                    composer,
                    0,
                    1575984,
                    54776,
                )
                composer.endReplaceableGroup(false)
            } ?: run {
                composer.startReplaceableGroup(1261771123)
                composer.endReplaceableGroup(false)
            }
            // The trailing composable is invoked with the composer and flags 0; its group, like
            // the empty one for the null case, is closed by the shared end call after this block.
            trailing?.also {
                composer.startReplaceableGroup(872375799)
                it(composer, 0)
            } ?: run {
                composer.startReplaceableGroup(1273845994)
            }

            composer.endReplaceableGroup(false)
            // The arrow glyph is drawn in palette.subtle at 20 sp only when showArrow is true;
            // both this group and the empty alternative are closed by the end call below.
            if (showArrow) {
                composer.startReplaceableGroup(872376841)
                SymbolIcon(
                    "\uE5CC",
                    null,
                    TextUnits.sp(20),
                    palette.subtle,
                    false,
                    composer,
                    390,
                    18,
                )
            } else {
                composer.startReplaceableGroup(1261771123)
            }
            composer.endReplaceableGroup(false)
            // Closes the row node started before the children.
            composer.endReplaceableGroup(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
