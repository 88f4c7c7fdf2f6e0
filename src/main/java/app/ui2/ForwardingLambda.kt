/*
 * Holds the arguments of one HeaderBar call and repeats that call when the composer invokes it;
 * the incoming changed value is not used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

// Restarts the header bar composition with the captured arguments.
class ForwardingLambda(
    val modifier: Modifier,
    val s: Boolean,
    val toggled: Boolean,
    val v: Boolean,
    val w: String,
    val depCount: () -> Unit,
    val keyApplierDepth: () -> Unit,
    val extraAction: () -> Unit,
    val m: HeaderStyle,
    val uiMode: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // uiMode serves as the stored change mask here: its lowest bit is set before
    // updateChangedFlags adjusts it for the repeated call.
    val flags = updateChangedFlags(uiMode or 1)
    HeaderBar(
        modifier, s, toggled, v, w, depCount, keyApplierDepth, extraAction, m, composer, flags)
  }
}
