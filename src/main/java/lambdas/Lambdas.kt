/*
 * Aliases the composable lambda type twice and offers two entry points that build one from a key,
 * a block and a composer.
 */
package lambdas

import androidx.compose.runtime.internal.ComposableLambda

typealias ComposableBlock = ComposableLambda
typealias ComposableLambda = ComposableLambda

/** rememberComposableLambda under the names of lambdas.ComposableLambdas. */
object ComposableLambdas {
    @JvmStatic fun composableLambda(key: Int, block: Any, composer: androidx.compose.runtime.Composer): ComposableLambda = u2.i_2.d(key, block, composer)
    /**
     * Same call with the same arguments as composableLambda, so either name gives the same result.
     */
    @JvmStatic fun remember(key: Int, block: Any, composer: androidx.compose.runtime.Composer): ComposableLambda = u2.i_2.d(key, block, composer)
}
