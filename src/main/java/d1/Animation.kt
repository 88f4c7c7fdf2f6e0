/*
 * Static wrappers that let Java code build Compose transitions. a and b ignore their spec and mask
 * arguments and return default fades. d and e take an untyped Function1 and cast it to the
 * Int-to-Int offset lambda the slides need.
 */
package d1

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically

// compose animation transitions under the compiled-form names of d1.l0_2 (a fadeIn, b fadeOut,
// d slideInVertically, e slideOutVertically); their specs are the defaults.
object l0_2 {
    @JvmStatic fun a(spec: Any?, mask: Int) = fadeIn()
    @JvmStatic fun b(spec: Any?, mask: Int) = fadeOut()
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun d(offset: Function1<*, *>) = slideInVertically(initialOffsetY = offset as (Int) -> Int)
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun e(offset: Function1<*, *>) = slideOutVertically(targetOffsetY = offset as (Int) -> Int)
}
