/*
 * Wraps screen content in the toast host and exposes the toast state as a composition local.
 * Content deep in the tree can then show toasts without the state being passed down.
 */
package ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import app.content.LocalToaster
import app.content.ToastHost

/** The toast state: the message shown and the toast's extra bottom offset. */
typealias SnackbarState = app.content.DialogState

/**
 * The toast host (ToastHost, its body PaddedContent): [content] with the current toast of [state]
 * above it; the screens reach the state as LocalToaster.
 */
@Composable
fun SnackbarScaffold(state: SnackbarState, padding: Float, content: ComposableLambda) {
    // The provider encloses the host call, so the content composed inside ToastHost.show sees this
    // state through LocalToaster.
    CompositionLocalProvider(LocalToaster provides state) {
        ToastHost.show(state, padding, content, currentComposer, 0)
    }
}
