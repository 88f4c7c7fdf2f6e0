/*
 * Adapts foundation-layout modifiers, BoxScope.align, Spacer, Box and the Column and Row measure
 * policies to static calls that carry a defaults mask or an explicit composer. Each mask bit
 * matches one argument in order, and a set bit replaces that argument with its default: zero
 * padding or an unspecified bound. The composer-taking functions run the Compose call inside a
 * composable lambda that is invoked with the given composer.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import m2.composeWith

// foundation-layout modifiers under the compiled-form names a_2 (padding), b_2 (BoxScope), c_2 (size);
// a set bit of mask leaves that argument at its default.
object a_2 {
    @JvmStatic fun j(modifier: Modifier, all: Float) = modifier.padding(all.dp)
    @JvmStatic fun k(modifier: Modifier, horizontal: Float, mask: Int) = modifier.padding(horizontal = horizontal.dp)
    /**
     * Bit 0 zeroes horizontal and bit 1 zeroes vertical. For example, mask 2 with horizontal 16
     * and vertical 8 gives 16.dp at the sides and no vertical padding.
     */
    @JvmStatic fun l(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int) =
        modifier.padding(horizontal = if (mask and 1 != 0) 0.dp else horizontal.dp, vertical = if (mask and 2 != 0) 0.dp else vertical.dp)
    @JvmStatic fun m(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float) = modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
    /**
     * Bits 1, 2, 4 and 8 stand for start, top, end and bottom. Mask 5 zeroes start and end and
     * keeps top and bottom.
     */
    @JvmStatic fun n(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int) = modifier.padding(
        if (mask and 1 != 0) 0.dp else start.dp, if (mask and 2 != 0) 0.dp else top.dp,
        if (mask and 4 != 0) 0.dp else end.dp, if (mask and 8 != 0) 0.dp else bottom.dp)
}

/**
 * b_2.a hands out the BoxAlign object, so a caller reaches align as b_2.a.a(modifier, alignment).
 */
object b_2 { @JvmField val a = BoxAlign }

/** BoxScope.align under the compiled-form name a. */
object BoxAlign { fun a(modifier: Modifier, alignment: Alignment) = with(BoxScopeInstance) { modifier.align(alignment) } }

object c_2 {
    /**
     * These two modifiers are built once, when c_2 initializes, and every caller shares them.
     */
    @JvmField val a: Modifier = Modifier.fillMaxWidth()
    @JvmField val b: Modifier = Modifier.fillMaxSize()
    @JvmStatic fun e(modifier: Modifier, height: Float) = modifier.height(height.dp)
    /**
     * A set bit leaves that bound as Dp.Unspecified, which heightIn treats as no constraint on
     * that side.
     */
    @JvmStatic fun g(modifier: Modifier, min: Float, max: Float, mask: Int) =
        modifier.heightIn(if (mask and 1 != 0) androidx.compose.ui.unit.Dp.Unspecified else min.dp, if (mask and 2 != 0) androidx.compose.ui.unit.Dp.Unspecified else max.dp)
    @JvmStatic fun l(modifier: Modifier, size: Float) = modifier.size(size.dp)
    /**
     * Unlike the others, p starts a fresh chain from Modifier instead of extending a modifier
     * passed in.
     */
    @JvmStatic fun p(width: Float) = Modifier.width(width.dp)
    @JvmStatic fun q(modifier: Modifier, max: Float) = modifier.widthIn(max = max.dp)
}

// Spacer, Box and the Column/Row measure policies with an explicit composer, as compiled-form bodies call them.
@JvmName("SpacerWithComposer") fun Spacer(composer: Composer, modifier: Modifier) = composeWith(composer) { Spacer(modifier) }
@JvmName("BoxWithComposer") fun Box(modifier: Modifier, composer: Composer, changed: Int) = composeWith(composer) { Box(modifier) }
/**
 * valueWith casts the composable lambda to its compiled form, a function of composer and changed
 * flags, and calls it with changed 1 to get its value.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> valueWith(composer: Composer, content: @Composable () -> T) = (content as (Composer, Int) -> T)(composer, 1)
@JvmName("columnMeasurePolicyWithComposer")
fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    valueWith(composer) { columnMeasurePolicy(arrangement, alignment) }
@JvmName("rowMeasurePolicyWithComposer")
fun rowMeasurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
    valueWith(composer) { rowMeasurePolicy(arrangement, alignment) }
