/*
 * Runs PaddedContent inside a restartable group and gives the group a second PaddedContent, so
 * that a recomposition repeats the call with the same state, padding, content and flags.
 */
package app.content

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

/** The toast host: content with the state's toast animated in above it (the body is PaddedContent). */
object ToastHost {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun show(state: ToastMessageState, padding: Float, content: ComposableLambda, composer: Composer, changed: Int) {
        val restartable = composer.startRestartGroup(-1449227133)
        PaddedContent(content, state, padding).g(restartable, changed)
        // A null from endRestartGroup means no scope is set.
        restartable.endRestartGroup()?.updateScope(PaddedContent(state, padding, content, changed) as (Composer, Int) -> Unit)
    }
}
