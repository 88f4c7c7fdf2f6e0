/*
 * Gives the UI kit's text field and switch the names and parameter orders that the screens call
 * them by, and forwards every argument unchanged.
 */
package app.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

// The UI kit under the other names and parameter names the screens use for it in app.content.
typealias ObservableList<T> = DialogState

/**
 * imeAction defaults to Next, and a null onImeAction is forwarded as null rather than being
 * replaced by a no-op.
 */
@Composable
fun InputField(
    value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier, label: String? = null,
    imeAction: ImeAction = ImeAction.Next, onImeAction: (() -> Unit)? = null,
) = AppTextField(value, onValueChange, modifier, label, imeAction = imeAction, onImeAction = onImeAction)

/** The UI kit's switch, described by its label (the card it sits on shows the label as its title). */
@Composable
fun SwitchRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, label: String) =
    ToggleSwitch(checked, onCheckedChange, modifier, label)
