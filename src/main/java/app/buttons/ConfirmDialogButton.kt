/*
 * Acts as a two-argument composable callback: p1 must be the Composer and p2 is ignored, and the
 * body is a text button whose click calls onConfirm and then onDismiss.
 */
package app.buttons

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.functions.Producer
import app.theme.KmColors
import app.theme.TextStyles
import m2.composeWith

/** A confirm dialog's confirm button: runs the action, then closes; a destructive one is drawn in the danger colour. */
class ConfirmDialogButton(
    private val onConfirm: Producer, private val onDismiss: Producer, private val destructive: Boolean,
    private val colors: KmColors, private val label: String,
) : i8.e_2 {
    override fun g(p1: Any?, p2: Any?): Any? = composeWith(p1 as Composer) {
        // onDismiss runs only after onConfirm returns, so the dialog stays open if onConfirm
        // throws; the test tag lets UI tests find the button.
        TextButton({ onConfirm.invoke(); onDismiss.invoke() }, Modifier.testTag("dialog.confirm")) {
            Text(label, color = if (destructive) colors.danger else colors.accent, style = TextStyles.button)
        }
    }
}
