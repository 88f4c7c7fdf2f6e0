/*
 * Adapts foundation's background and clickable modifiers, and rememberScrollState, to static calls
 * that take their defaults mask or their composer explicitly.
 */
package androidx.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import f3.colorOf

// foundation modifiers under the compiled-form names of a_2: b = background, e = clickable.
object a_2 {
    @JvmStatic fun b(modifier: Modifier, color: Any?, shape: Shape) = modifier.background(colorOf(color), shape)
    /**
     * Bit 0 of mask marks enabled as defaulted, so a set bit enables the click whatever enabled
     * says. onClick is wrapped in a lambda that calls it.
     */
    @JvmStatic fun e(modifier: Modifier, enabled: Boolean, label: String?, role: Any?, onClick: Function0<*>, mask: Int) =
        modifier.clickable(enabled = mask and 1 != 0 || enabled, onClickLabel = label) { onClick() }
}

/** rememberScrollState with an explicit composer, as compiled-form bodies call it. */
@Suppress("UNCHECKED_CAST")
@JvmName("rememberScrollStateWithComposer")
fun rememberScrollState(composer: Composer): ScrollState = ((@Composable { rememberScrollState() }) as (Composer, Int) -> ScrollState)(composer, 1)
