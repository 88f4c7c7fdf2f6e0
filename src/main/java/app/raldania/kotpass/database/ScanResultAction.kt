/*
 * Hides the scanner by clearing scanning, then hands onSet, the invalid-code message, the error
 * state and the scanned text to QrScanDialogs.commit.
 */
package app.raldania.kotpass.database

import androidx.compose.runtime.MutableState
import app.renlanix.actions.QrScanDialogs

/** A code read by the OTP sheet's scanner: the scanner closes and the text is checked and set as the OTP. */
class ScanResultAction(
    private val scanning: MutableState<Boolean>,
    private val onSet: (String) -> Unit,
    private val invalidMsg: String,
    private val error: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        scanning.value = false
        QrScanDialogs.commit(onSet, invalidMsg, error, text)
    }
}
