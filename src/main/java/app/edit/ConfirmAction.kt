/*
 * Done-button callback for the OTP sheet, holding the field state it validates.
 */
package app.edit

import androidx.compose.runtime.MutableState
import app.renlanix.actions.QrScanDialogs

/** The OTP sheet's Done button (kind 5): the typed secret or URI is checked and set. */
class ConfirmAction(
    private val onSet: (String) -> Unit,
    private val text: MutableState<String>,
    private val invalidMsg: String,
    private val error: MutableState<String?>,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : () -> Unit {
    /**
     * text is read when the button is pressed, not when the action is built.
     */
    override fun invoke() = QrScanDialogs.commit(onSet, invalidMsg, error, text.value)
}
