/*
 * A static wrapper so Java callers can request focus through a FocusRequester.
 */
package d3

import androidx.compose.ui.focus.FocusRequester

/** FocusRequester.requestFocus() under the compiled-form name d3.p_2.b (Java sees no requestFocus of its own). */
object p_2 {
    @JvmStatic
    fun b(focusRequester: FocusRequester) = focusRequester.requestFocus()
}
