/*
 * Forwards the screens' text field, segmented selector and symbol icon calls to the app.content
 * kit, and aliases the modifier and layout types.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.content.AppTextField
import app.content.SegmentedControl
import app.theme.LocalAppColors

// The UI kit (app.content) under the names and parameter names the screens use in app.ui.
typealias KmTextFieldScope = RowScope
typealias ComposeModifier = Modifier
typealias ComposeModifiers = app.modifier.ComposeModifiers
typealias AlignmentKeys = app.modifier.AlignmentKeys

/**
 * isPassword and isError are passed by name, and the other arguments keep AppTextField's
 * positional order.
 */
@Composable
fun KmTextField(
    value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier, label: String? = null, isPassword: Boolean = false,
    isError: Boolean = false,
) = AppTextField(value, onValueChange, modifier, label, isPassword = isPassword, isError = isError)

/**
 * The control's label lambda gets a second argument that is dropped here, so a label depends only
 * on its option.
 */
@Composable
fun <T> SegmentedSelector(options: List<T>, selected: T, onSelect: (T) -> Unit, modifier: Modifier = Modifier, label: @Composable (T) -> Unit) =
    SegmentedControl(options, selected, onSelect, modifier) { option, _ -> label(option) }

/**
 * The default colour is read from the current palette during composition, so it follows the light
 * or dark theme.
 */
@Composable
fun SymbolIcon(symbol: String, modifier: Modifier = Modifier, size: TextUnit = 22.sp, color: Color = LocalAppColors.current.textSecondary, filled: Boolean = false) =
    app.content.SymbolIcon(symbol, modifier, size, color, filled)
