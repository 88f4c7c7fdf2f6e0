/*
 * Composable wrappers that give the unlock and vault screens their own names and defaults over
 * app.content's icon, button, switch and text-field pieces. Unset tints come from
 * LocalKmColors.current.textSecondary, read during composition, so they follow the active theme.
 * Header composes these wrappers into a top bar.
 */
package components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.content.AppButton
import app.content.AppTextField
import app.content.ButtonStyle
import app.content.SymbolIcon
import app.content.SymbolIconButton
import app.content.ToggleSwitch
import app.theme.LocalKmColors
import tech.renlanix.android.R

// The UI kit (app.content) under the names and parameter names the unlock and vault screens use.

@Composable
fun GlyphIcon(glyph: String, size: TextUnit = 22.sp, tint: Color = LocalKmColors.current.textSecondary) =
    SymbolIcon(glyph, size = size, color = tint)

/**
 * Draws the same icon as GlyphIcon, but also passes a modifier and the filled flag through.
 */
@Composable
fun Glyph(glyph: String, modifier: Modifier = Modifier, size: TextUnit = 22.sp, color: Color = LocalKmColors.current.textSecondary, filled: Boolean = false) =
    SymbolIcon(glyph, modifier, size, color, filled)

/**
 * A null contentDescription reaches SymbolIconButton as "". The default size is 48 dp, with a 22
 * sp glyph on a transparent background.
 */
@Composable
fun GlyphButton(
    glyph: String,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = LocalKmColors.current.textSecondary,
    compact: Boolean = false,
    size: Dp = 48.dp,
    glyphSize: TextUnit = 22.sp,
    background: Color = Color.Transparent,
) = SymbolIconButton(glyph, contentDescription ?: "", onClick, modifier, tint, compact, size, glyphSize, background)

/**
 * Unlike StyledButton, the caller picks the ButtonStyle, and the button fills the width by
 * default; the null slot is passed exactly as StyledButton passes it.
 */
@Composable
fun KmButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    enabled: Boolean = true,
    height: Dp = 50.dp,
    fillWidth: Boolean = true,
) = AppButton(text, onClick, modifier, style, null, enabled, height, fillWidth)

@Composable
fun KmSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, contentDescription: String? = null) =
    ToggleSwitch(checked, onCheckedChange, modifier, contentDescription)

/**
 * Renames revealed to passwordVisible and onSubmit to onImeAction; the other arguments pass
 * through by name.
 */
@Composable
fun KmTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    isPassword: Boolean = false,
    revealed: Boolean = false,
    isError: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    onSubmit: (() -> Unit)? = null,
    testTag: String? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) = AppTextField(
    value, onValueChange, modifier, label, isPassword = isPassword, passwordVisible = revealed, isError = isError,
    imeAction = imeAction, onImeAction = onSubmit, testTag = testTag, trailing = trailing,
)

/** The top bar of a pushed screen: a back button. */
@Composable
fun Header(onBack: () -> Unit) {
    // A full-width row with 4 dp of padding on every side.
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp)) {
        // The label comes from R.string.action_back, and the test tag header.back lets UI tests
        // find this button.
        GlyphButton("\ue5e0", stringResource(R.string.action_back), onBack, Modifier.testTag("header.back"))
    }
}
