/*
 * Draws two icon buttons at the end of the password field, both 44 dp. One generates a password
 * and carries the editor.generate test tag. The other shows or hides the password, and revealed
 * picks its icon and label.
 */
package app.renlanix.actions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.KmColors
import app.ui.KmTextFieldScope
import tech.renlanix.android.R
import tech.renlanix.android.ui.components.IconAction

/** Trailing icons of the password field: generate, and show or hide the password. */
class PasswordTrailingIcons(
    val theme: KmColors,
    val onGenerate: () -> Unit,
    val revealed: Boolean,
    val onReveal: () -> Unit
) : @Composable (KmTextFieldScope) -> Unit {
    @Composable
    override fun invoke(scope: KmTextFieldScope) {
        val name: String = stringResource(R.string.action_generate)
        val white = theme.accent
        val size = 44.dp
        val modifier: Modifier = Modifier.testTag("editor.generate")
        IconAction("\ue863", name, onGenerate, modifier, white, size = size)

        // This item only reads revealed, so onReveal must flip it for the icon and label to
        // change.
        IconAction(
            if (revealed) "\ue8f5" else "\ue8f4",
            stringResource(if (revealed) R.string.action_hide_password else R.string.action_show_password),
            onReveal,
            size = size
        )
    }
}
