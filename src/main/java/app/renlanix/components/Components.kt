package app.renlanix.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.content.ListDivider
import app.content.OptionCard
import app.content.SelectableChip
import app.content.SymbolIcon
import app.theme.AppTypography
import app.theme.LocalAppColors

// The UI kit (app.content) under the names and parameter names the screens use in app.renlanix.components.

/** OptionCard: a settings row with an icon on a coloured tile, a trailing value or control and a chevron. */
@Composable
fun SystemBrightness(
    title: String, modifier: Modifier = Modifier, icon: String? = null, iconColor: Color? = null, trailing: String? = null,
    showArrow: Boolean = false, onClick: (() -> Unit)? = null, control: (@Composable () -> Unit)? = null,
) = OptionCard(title, modifier, icon, iconColor, trailing, 0L, 0L, showArrow, onClick,
    control?.let { { c: androidx.compose.runtime.Composer, _: Int -> (it as (androidx.compose.runtime.Composer, Int) -> Unit)(c, 1) } },
    currentComposer, 0, 0x60)

@Composable
fun KmDivider(startIndent: Dp) = ListDivider(startIndent)

/** A chip that turns an option on or off; its example characters follow the label. */
@Composable
fun KmChip(selected: Boolean, onClick: (Boolean) -> Unit, label: String, modifier: Modifier = Modifier, example: String? = null) =
    SelectableChip(if (example != null) "$label $example" else label, selected, { onClick(!selected) }, modifier)

/** A toolbar button: its symbol above its label. */
@Composable
fun ToolbarAction(
    icon: String, label: String, onClick: () -> Unit, modifier: Modifier = Modifier,
    tint: Color = LocalAppColors.current.textSecondary, selected: Boolean = false,
) = Column(
    modifier.clickable(role = Role.Button, onClick = onClick).padding(8.dp),
    verticalArrangement = Arrangement.spacedBy(2.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    SymbolIcon(icon, color = tint, filled = selected)
    Text(label, color = tint, style = AppTypography.caption)
}
