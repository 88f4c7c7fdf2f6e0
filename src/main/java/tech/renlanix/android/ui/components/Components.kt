/*
 * Re-exports components of the app.content UI kit under the names the screens call. Each function
 * passes its arguments straight through, and the only defaults of its own are set here.
 */
package tech.renlanix.android.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

// The UI kit (app.content) under the names the screens use in tech.renlanix.android.ui.components.
typealias Toaster = app.content.DialogState

/**
 * Hands a null description straight to app.content.EmptyState.
 */
@Composable
fun EmptyState(icon: String, title: String, description: String?, modifier: Modifier = Modifier) =
    app.content.EmptyState(icon, title, description, modifier)

/**
 * Passes onClick and trailing by name, so their order in this signature can differ from the kit's.
 */
@Composable
fun ListRow(label: String, modifier: Modifier = Modifier, icon: String? = null, tint: Color? = null, onClick: (() -> Unit)? = null, trailing: (@Composable () -> Unit)? = null) =
    app.content.ListRow(label, modifier, icon, tint, onClick = onClick, trailing = trailing)

/**
 * Reads the default tint from LocalAppColors during composition, so it follows the current theme.
 * The default touch size is 48.dp and the default glyph size is 22.sp.
 */
@Composable
fun IconAction(
    glyph: String, contentDescription: String, onClick: () -> Unit, modifier: Modifier = Modifier,
    tint: Color = LocalAppColors.current.textSecondary, size: Dp = 48.dp, iconSize: TextUnit = 22.sp,
) = app.content.SymbolIconButton(glyph, contentDescription, onClick, modifier, tint, size = size, iconSize = iconSize)
