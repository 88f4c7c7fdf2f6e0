/*
 * A static, Java-callable form of Modifier.semantics. The properties lambda is cast unchecked, so
 * it must take a SemanticsPropertyReceiver, as i4.x_2 kinds 17 and 23 do.
 */
package f4

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics

/** Modifier.semantics under the compiled-form name n_2.a. */
object n_2 {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun a(modifier: Modifier, mergeDescendants: Boolean, properties: Function1<*, *>) =
        modifier.semantics(mergeDescendants, properties as SemanticsPropertyReceiver.() -> Unit)
}
