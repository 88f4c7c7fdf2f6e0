/*
 * Holds the arguments of one AlertDialogImpl call and repeats that call when the composer invokes
 * it, ignoring the changed value it is given.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlin.jvm.internal.Lambda

// Restarts the button composition with the captured arguments.
class ForwardingComposable(
    val content: () -> Unit,
    val modifier: Modifier,
    val s: Boolean,
    val shape: Shape,
    val colors: ButtonColors,
    val v: PaddingValues,
    val w: ComposableLambda,
    val depCount: Int,
    val keyApplierDepth: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // The stored depCount mask gets its lowest bit set and passes through updateChangedFlags;
    // keyApplierDepth goes through unchanged as the defaults mask.
    val flags = updateChangedFlags(depCount or 1)
    val defaults = keyApplierDepth
    AlertDialogImpl(content, modifier, s, shape, colors, v, w, composer, flags, defaults)
  }
}
