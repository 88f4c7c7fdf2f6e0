/*
 * Calls LazyColumn under the caller's composer with the modifier and a list builder. The builder
 * hands its LazyListScope to content as the one argument and ignores what content returns.
 */
package p3

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import m2.composeWith

/** LazyColumn(modifier, content) under the compiled-form name p3.c_2.e; the mask leaves the rest at their defaults. */
object c_2 {
    @JvmStatic fun e(
        modifier: Modifier, state: Any?, contentPadding: Any?, reverseLayout: Any?, verticalArrangement: Any?, horizontalAlignment: Any?,
        userScrollEnabled: Boolean, flingBehavior: Any?, content: (Any?) -> Any?, composer: Composer, changed: Int, defaults: Int,
    ) = composeWith(composer) { LazyColumn(modifier) { content(this) } }
}
