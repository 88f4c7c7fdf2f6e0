/*
 * Thin composables that map the screens' parameters onto the app.content kit and fill its extra
 * slots with fixed values such as null and the current composer. Dialog callbacks are wrapped by
 * producer into objects whose a() runs the block.
 */
package components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.content.AppButton
import app.content.Avatar
import app.content.ButtonStyle
import app.content.CountdownRing

// The UI kit (app.content) under the names and parameter names the screens use in the package components.

/** AppButton with a size and a primary (accent) or secondary look. */
@Composable
fun StyledButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, size: Dp = 50.dp, primary: Boolean = true) =
    AppButton(label, onClick, modifier, if (primary) ButtonStyle.Primary else ButtonStyle.Secondary, null, enabled, size, false)

/** An entry's avatar: its icon on a colour from its title. */
@Composable
fun EntryIcon(title: String, modifier: Modifier = Modifier, icon: String? = null, customIcon: Boolean = false, size: Dp = 40.dp) =
    Avatar(title, modifier, size, icon)

/** The OTP countdown ring: remaining seconds of the period, in a ring size dp wide. */
@Composable
fun OtpCountdown(remaining: Int, period: Int, modifier: Modifier?, size: Int) = CountdownRing(remaining, period, modifier ?: Modifier, size.dp)

@Composable
fun ConfirmDialog(title: String, message: String?, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit, destructive: Boolean = false) =
    app.content.showConfirmDialog(title, message, confirm, producer(onConfirm), producer(onDismiss), destructive, currentComposer, 0, 0)

/**
 * The entered value arrives untyped and is cast to String before it reaches onConfirm; a
 * non-String would throw.
 */
@Composable
fun TextInputDialog(title: String, initial: String, confirm: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit, hint: String? = null) =
    app.content.showTextInputDialog(title, initial, confirm, { onConfirm(it as String) }, producer(onDismiss), hint, currentComposer, 0, 0)

/**
 * A getter, so every read returns app.content.LocalToaster afresh.
 */
val LocalToaster get() = app.content.LocalToaster

/**
 * The returned a() runs block and returns its Unit result.
 */
private fun producer(block: () -> Unit) = object : i8.a_2 { override fun a(): Any? = block() }
