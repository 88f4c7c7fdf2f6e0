/*
 * Lets code written against the compiled names create and call Compose's composable lambdas. The
 * name d_2 serves as both the type and its factory.
 */
package u2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Compose's ComposableLambda under the compiled-form name u2.d_2; d/g invoke it with one or no argument.
typealias d_2 = ComposableLambda
/**
 * Reorders the arguments: callers give key, block, tracked, but composableLambdaInstance takes
 * key, tracked, block.
 */
fun d_2(key: Int, block: Any, tracked: Boolean): ComposableLambda = composableLambdaInstance(key, tracked, block)
fun ComposableLambda.d(p1: Any?, composer: Composer, changed: Int): Any? = invoke(p1, composer, changed)
fun ComposableLambda.g(composer: Composer, changed: Int): Any? = invoke(composer, changed)
