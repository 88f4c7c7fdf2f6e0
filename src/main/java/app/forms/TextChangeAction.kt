/*
 * Callback that writes each edit into a text field's shared state.
 */
package app.forms

import androidx.compose.runtime.MutableState

/** A text field's edit: the text is stored and the field's error cleared. The OTP sheet's URI field is kind 7. */
class TextChangeAction(
    private val text: MutableState<String>,
    private val error: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (String) -> Unit {
    /**
     * Clearing the error on every edit removes a stale message as soon as the text changes.
     */
    override fun invoke(value: String) {
        text.value = value
        error.value = null
    }
}
