/*
 * Provides the app's shared Compose widget kit: chips, buttons, cards, list rows, switches,
 * checkboxes, text fields, avatars, bars, rings and symbol-font icons. Every widget reads its
 * colours from LocalAppColors and its text styles from AppTypography. Icons go through SymbolIcon,
 * so the glyph font choice and the hiding of glyphs from accessibility live in one place. A second
 * group of plain functions takes an explicit Composer, a changed mask and a defaults bit mask,
 * runs inside composeWith, turns each set bit into the widget's default value and forwards to the
 * composables. A last group gives the same widgets further names with narrower parameter lists.
 */
@file:JvmName("ComponentsKt")

package app.content

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AltFontFamily
import app.theme.AppTypography
import app.theme.LocalAppColors
import app.theme.SymbolsFilled
import app.theme.SymbolsOutlined
import app.theme.TagPalette
import app.theme.oklch
import app.theme.parseColorOrNull
import app.theme.stableHash
import m2.composeWith

/**
 * Stacks a 40sp tertiary icon, a title and an optional description, centred in a full-width column
 * with 32dp padding and 8dp gaps. When description is null, no Text is emitted for it, so the
 * column ends at the title with no extra gap.
 */
@Composable
fun EmptyState(icon: String, title: String, description: String?, modifier: Modifier) {
    val colors = LocalAppColors.current
    Column(
        modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SymbolIcon(icon, size = 40.sp, color = colors.textTertiary)
        Text(title, color = colors.textPrimary, textAlign = TextAlign.Center, style = AppTypography.title)
        if (description != null) {
            Text(description, color = colors.textSecondary, textAlign = TextAlign.Center, style = AppTypography.caption)
        }
    }
}

/**
 * Draws a pill: the 17dp corner radius is half the 34dp height, so both ends are fully round. The
 * start padding drops from 14dp to 10dp when an icon leads the label. The whole chip is one click
 * target with the Tab role.
 */
@Composable
fun SelectableChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: String? = null,
    iconColor: Color? = null,
) {
    val colors = LocalAppColors.current
    Row(
        modifier
            .height(34.dp)
            .clip(RoundedCornerShape(17.dp))
            .background(if (selected) colors.accent else colors.surfaceVariant)
            .clickable(role = Role.Tab, onClick = onClick)
            .padding(start = if (icon != null) 10.dp else 14.dp, end = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            // Colour precedence: a selected chip always uses white. Otherwise iconColor is used,
            // and textSecondary when iconColor is null. The elvis binds inside the else branch.
            // The filled glyph is used only when an iconColor is given, and that holds even while
            // the chip is selected.
            SymbolIcon(
                icon,
                size = 17.sp,
                color = if (selected) Color.White else iconColor ?: colors.textSecondary,
                filled = iconColor != null,
            )
        }
        // The label is a single line, so long text is cut rather than wrapping and growing the
        // fixed 34dp chip.
        Text(
            text,
            color = if (selected) Color.White else colors.textPrimary,
            maxLines = 1,
            style = AppTypography.small.copy(fontSize = 14.sp),
        )
    }
}

/**
 * Picks a background and a content colour from the style, then draws a pill whose corner radius is
 * always half the height. Heights under 44dp switch to the compact metrics. For example, height
 * 36dp gives an 18dp radius, 14dp horizontal padding, an 18sp icon and the label style. The
 * default 50dp gives a 25dp radius, 20dp padding, a 20sp icon and the body style.
 */
@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    icon: String? = null,
    enabled: Boolean = true,
    height: Dp = 50.dp,
    fillWidth: Boolean = true,
) {
    val colors = LocalAppColors.current
    // Ghost has a transparent background, so only its textSecondary label shows.
    val background = when (style) {
        ButtonStyle.Primary -> colors.accent
        ButtonStyle.Secondary -> colors.surfaceVariant
        ButtonStyle.Ghost -> Color.Transparent
        ButtonStyle.Danger -> colors.danger
    }
    val content = when (style) {
        ButtonStyle.Primary -> Color.White
        ButtonStyle.Secondary -> colors.textPrimary
        ButtonStyle.Ghost -> colors.textSecondary
        ButtonStyle.Danger -> Color.White
    }
    // When disabled, the background's own alpha is scaled by 0.45 rather than replaced. An opaque
    // accent goes from 1 to 0.45, and Ghost stays at 0 because 0 × 0.45 is 0. The clickable is
    // also switched off, so taps do nothing.
    Row(
        modifier
            .then(if (fillWidth) Modifier.fillMaxWidth() else Modifier)
            .height(height)
            .clip(RoundedCornerShape(height / 2))
            .background(background.copy(alpha = if (!enabled) background.alpha * 0.45f else background.alpha))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = if (height < 44.dp) 14.dp else 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 8dp spacer is added only together with the icon, so a text-only button has no
        // leading gap and its label stays centred.
        if (icon != null) {
            SymbolIcon(
                icon,
                size = if (height < 44.dp) 18.sp else 20.sp,
                color = content.copy(alpha = if (enabled) 1f else 0.6f),
            )
            Spacer(Modifier.width(8.dp))
        }
        // Disabled content keeps its colour at 60% alpha. The icon above uses the same rule, so
        // both fade together.
        Text(
            text,
            color = content.copy(alpha = if (enabled) 1f else 0.6f),
            maxLines = 1,
            style = (if (height < 44.dp) AppTypography.label else AppTypography.body).copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

/**
 * Clips to the 14dp rounded shape before painting the card colour, so the background follows the
 * corners. The content is laid out in a Column at full width.
 */
@Composable
fun GroupCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(LocalAppColors.current.card)
    ) {
        content()
    }
}

/**
 * The whole row, not just the box, is the click target. Each tap reports the inverse of the
 * current checked value, and the caller must pass the new value back in for the box to change.
 */
@Composable
fun CheckboxRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    description: String? = null,
) {
    val colors = LocalAppColors.current
    Row(
        modifier
            .heightIn(min = 44.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(role = Role.Checkbox) { onCheckedChange(!checked) },
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A checked box is filled with the accent colour and shows a white glyph. An unchecked box
        // gets the control background plus a 1dp border drawn on the same 6dp shape, so its
        // outline matches the clip.
        Box(
            Modifier
                .size(22.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(if (checked) colors.accent else colors.controlBackground)
                .then(if (!checked) Modifier.border(1.dp, colors.border, RoundedCornerShape(6.dp)) else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            if (checked) {
                SymbolIcon("\ue668", size = 17.sp, color = Color.White)
            }
        }
        Text(label, color = colors.textPrimary, style = AppTypography.label)
        // The description sits in the same row after the label, in the tiny style with
        // AltFontFamily, rather than below it.
        if (description != null) {
            Text(description, color = colors.textSecondary, style = AppTypography.tiny.copy(fontFamily = AltFontFamily))
        }
    }
}

/**
 * Draws a 0.5dp hairline. The padding comes before fillMaxWidth, so the line starts at startIndent
 * and runs to the end. With the default 14dp in a 360dp-wide parent, it is 346dp long.
 */
@Composable
fun ListDivider(startIndent: Dp = 14.dp) {
    Box(
        Modifier
            .padding(start = startIndent)
            .fillMaxWidth()
            .height(0.5.dp)
            .background(LocalAppColors.current.divider)
    )
}

/**
 * Draws a circular button, 48dp by default, with the glyph centred. The description is set on the
 * box because SymbolIcon clears its own semantics, so this is the only label a screen reader gets.
 */
@Composable
fun SymbolIconButton(
    symbol: String,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = LocalAppColors.current.textSecondary,
    filled: Boolean = false,
    size: Dp = 48.dp,
    iconSize: TextUnit = 22.sp,
    background: Color = Color.Transparent,
    enabled: Boolean = true,
) {
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(background)
            .semantics { this.contentDescription = contentDescription }
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, the tint is kept at 40% alpha, and the clickable above is turned off as
        // well.
        SymbolIcon(symbol, size = iconSize, color = if (enabled) tint else tint.copy(alpha = 0.4f), filled = filled)
    }
}

/**
 * The row fills the width with a 44dp minimum height. Click handling is added only when onClick is
 * non-null. It comes before the padding, so the ripple covers the whole padded row, and the
 * highlight background spans it too.
 */
@Composable
fun ListRow(
    title: String,
    modifier: Modifier = Modifier,
    icon: String? = null,
    iconColor: Color? = null,
    subtitle: String? = null,
    subtitleColor: Color = LocalAppColors.current.textSecondary,
    titleColor: Color = LocalAppColors.current.textPrimary,
    highlighted: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    BoxWithConstraints(modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(if (highlighted) colors.surfaceVariant else Color.Transparent)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .heightIn(min = 44.dp)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null) {
                // When no iconColor is given, the icon takes the accent colour.
                SymbolIcon(icon, color = iconColor ?: colors.accent)
            }
            // The text column takes all remaining width via weight, which pushes the trailing
            // content to the end. The title and subtitle are each cut to one line.
            Column(Modifier.weight(1f)) {
                Text(title, color = titleColor, maxLines = 1, style = AppTypography.body)
                if (subtitle != null) {
                    Text(subtitle, color = subtitleColor, maxLines = 1, style = AppTypography.caption)
                }
            }
            trailing?.invoke()
        }
    }
}

@Composable
fun ToggleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String?,
) {
    val colors = LocalAppColors.current
    // The progress animates between 0 and 1 and drives the thumb's x offset as progress × 18 + 3
    // dp. Off puts the thumb at 3dp and on at 21dp. Since 21 + 22 = 43, a 3dp margin is left at
    // the right of the 46dp track, matching the 3dp top and bottom margins (3 + 22 + 3 = 28).
    val progress by animateFloatAsState(if (checked) 1f else 0f)
    Box(
        modifier
            .size(46.dp, 28.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(
                if (checked) {
                    colors.accent
                } else if (colors.isDark) {
                    Color.White.copy(alpha = 0.16f)
                } else {
                    Color.Black.copy(alpha = 0.12f)
                }
            )
            .clickable(role = Role.Switch) { onCheckedChange(!checked) }
            .semantics { contentDescription?.let { this.contentDescription = it } }
    ) {
        // Thumb slides 18dp between its off and on positions.
        Box(
            Modifier
                .offset(x = (progress * 18 + 3).dp, y = 3.dp)
                .size(22.dp)
                .shadow(1.dp, CircleShape)
                .background(Color.White, CircleShape)
        )
    }
}

/**
 * Wraps BasicTextField in a rounded input box with an optional caption above it. The field's focus
 * state comes from a shared interaction source. That state, together with isError, picks the
 * border colour and width, and turns on an outer translucent halo. Passwords are masked unless
 * passwordVisible is true. The IME action key calls onImeAction whatever action is set.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    monospace: Boolean = false,
    singleLine: Boolean = true,
    minLines: Int = 1,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: (() -> Unit)? = null,
    testTag: String? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    val colors = LocalAppColors.current
    // The source is remembered so the same instance stays across recompositions. It is handed to
    // BasicTextField below, which is what lets collectIsFocusedAsState report the field's focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    Column(modifier) {
        if (label != null) {
            Text(
                label,
                Modifier.padding(start = 4.dp, bottom = 6.dp),
                color = colors.textSecondary,
                style = AppTypography.caption,
            )
        }
        // Precedence is error, then focus, then the neutral border, so an error stays red even
        // while focused.
        val borderColor = if (isError) {
            colors.danger
        } else if (focused) {
            colors.accent
        } else {
            colors.border
        }
        val shape = RoundedCornerShape(12.dp)
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 50.dp)
                .then(
                    if (!focused && !isError) {
                        // Both branches pad by 3dp, so the inner box keeps the same size and
                        // position when the halo appears or goes away.
                        Modifier.padding(3.dp)
                    } else {
                        // The 4dp halo is drawn in the outer bounds at 22% alpha. Its 15dp radius
                        // equals the inner 12dp radius plus the 3dp padding, so the two curves
                        // stay concentric.
                        Modifier.border(4.dp, borderColor.copy(alpha = 0.22f), RoundedCornerShape(15.dp)).padding(3.dp)
                    }
                )
                .clip(shape)
                .background(colors.inputBackground)
                .border(if (!focused && !isError) 0.5.dp else 1.dp, borderColor, shape)
                .padding(start = 14.dp, end = if (trailing != null) 2.dp else 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The placeholder and the field share this Box, stacked. The placeholder shows only
            // while the value is empty and then sits under the cursor.
            Box(Modifier.weight(1f).padding(vertical = 12.dp)) {
                if (value.isEmpty() && placeholder != null) {
                    Text(placeholder, color = colors.textTertiary, maxLines = 1, style = AppTypography.body)
                }
                // Autocorrect only for plain, non-secret text.
                val imeHandler: KeyboardActionScope.() -> Unit = { onImeAction?.invoke() }
                // The same handler is passed to all six KeyboardActions slots (done, go, next,
                // previous, search, send), so the key fires onImeAction for any imeAction. A
                // password field always asks for the password keyboard, whatever keyboardType was
                // passed.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier.fillMaxWidth().then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
                    textStyle = (if (monospace) AppTypography.mono else AppTypography.body).copy(color = colors.textPrimary),
                    keyboardOptions = KeyboardOptions(
                        autoCorrect = !isPassword && keyboardType == KeyboardType.Text && !monospace,
                        keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
                        imeAction = imeAction,
                    ),
                    keyboardActions = KeyboardActions(imeHandler, imeHandler, imeHandler, imeHandler, imeHandler, imeHandler),
                    singleLine = singleLine,
                    minLines = minLines,
                    visualTransformation = if (isPassword && !passwordVisible) {
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    },
                    interactionSource = interactionSource,
                    cursorBrush = SolidColor(colors.accent),
                )
            }
            // Trailing content runs in this Row's scope after the weighted box. In that case the
            // end padding shrinks to 2dp so it sits near the edge.
            trailing?.invoke(this)
        }
    }
}

/**
 * The colour is chosen in order: an explicit color, then a parsed colorHex, then one derived from
 * the trimmed title. A blank title gets a fixed colour. Corners are a quarter of the size, so 40dp
 * gives 10dp. A symbol, when given, replaces the initial.
 */
@Composable
fun Avatar(
    title: String,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    symbol: String? = null,
    colorHex: String? = null,
    color: Color? = null,
) {
    val background = color ?: parseColorOrNull(colorHex) ?: run {
        val key = title.trim()
        if (key.isEmpty()) {
            Color(0xFFC7C7CC)
        } else {
            // Stable hue derived from the title.
            val hue = (stableHash(key.lowercase()).toUInt() % 360u).toDouble()
            oklch(0.64, 0.15, hue)
        }
    }
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(size / 4))
            .background(background)
            .border(0.5.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(size / 4)),
        contentAlignment = Alignment.Center,
    ) {
        if (symbol != null) {
            // Glyph and initial scale with the avatar: at 40dp, the symbol is 20.8sp and the
            // initial is 16.8sp.
            SymbolIcon(symbol, size = (size.value * 0.52f).sp, color = Color.White, filled = true)
        } else {
            // Takes the first character after trimming and uppercases it. A blank title shows "?".
            val initial = title.trim().firstOrNull()?.uppercase() ?: "?"
            Text(
                initial,
                color = Color.White,
                style = AppTypography.body.copy(fontSize = (size.value * 0.42f).sp, fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/**
 * Draws a full track circle, then overlays an arc for remaining/period, starting at 12 o'clock and
 * sweeping clockwise. For example, 12 of 30 gives 0.4, a 144° sweep. At 5 or fewer remaining, the
 * arc turns to the danger colour. A period of 0 or less gives an empty arc instead of dividing by
 * zero.
 */
@Composable
fun CountdownRing(remaining: Int, period: Int, modifier: Modifier = Modifier, size: Dp) {
    val colors = LocalAppColors.current
    val fraction = if (period > 0) remaining.toFloat() / period else 0f
    val progressColor = if (remaining <= 5) colors.danger else colors.accent
    val trackColor = colors.divider
    Canvas(modifier.size(size)) {
        val stroke = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round)
        drawArc(color = trackColor, startAngle = -90f, sweepAngle = 360f, useCenter = false, style = stroke)
        drawArc(color = progressColor, startAngle = -90f, sweepAngle = 360f * fraction, useCenter = false, style = stroke)
    }
}

/**
 * Pads with 4dp at the start, 16dp above and 8dp below, so a header sits closer to the content it
 * introduces.
 */
@Composable
fun SectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier.padding(start = 4.dp, top = 16.dp, bottom = 8.dp),
        color = LocalAppColors.current.textSecondary,
        style = AppTypography.small,
    )
}

/**
 * Gives each option an equal share of the width. An option counts as selected when it equals
 * selected under ==. Tapping calls onSelect even for the option already selected. An empty list
 * draws only the 2dp-padded background strip.
 */
@Composable
fun <T> SegmentedControl(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (T, Boolean) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(colors.surfaceVariant)
            .padding(2.dp)
    ) {
        for (option in options) {
            val isSelected = option == selected
            // For the selected segment, the shadow is applied before the clip so it isn't clipped
            // away. Its raised background also differs between dark and light themes.
            Box(
                Modifier
                    .weight(1f)
                    .defaultMinSize(minHeight = 34.dp)
                    .then(if (isSelected) Modifier.shadow(1.dp, RoundedCornerShape(8.dp)) else Modifier)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (isSelected) {
                            if (colors.isDark) Color(0xFF48484C) else Color.White
                        } else {
                            Color.Transparent
                        }
                    )
                    .clickable(role = Role.Tab) { onSelect(option) },
                contentAlignment = Alignment.Center,
            ) {
                content(option, isSelected)
            }
        }
    }
}

/**
 * Draws a 4dp-tall track and a fill whose width is width times progress clamped to 0..1. With the
 * default 44dp, 0.5 gives a 22dp fill, and 1.3 gives the full 44dp. The fill is not clipped itself
 * but is cut by the track's rounded clip.
 */
@Composable
fun ProgressBar(progress: Float, color: Color, modifier: Modifier = Modifier, width: Dp = 44.dp) {
    val colors = LocalAppColors.current
    Box(
        modifier
            .size(width, 4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(colors.divider)
    ) {
        Box(
            Modifier
                .size(width * progress.coerceIn(0f, 1f), 4.dp)
                .background(color)
        )
    }
}

/**
 * Setting lineHeight equal to size makes the text box as tall as the glyph, so icons align with
 * other content by their size alone. filled switches between the filled and outlined symbol fonts.
 */
@Composable
fun SymbolIcon(
    symbol: String,
    modifier: Modifier = Modifier,
    size: TextUnit = 22.sp,
    color: Color = LocalAppColors.current.textSecondary,
    filled: Boolean = false,
) {
    // Glyph from a symbol font; hidden from accessibility services.
    Text(
        symbol,
        modifier.clearAndSetSemantics {},
        style = TextStyle(
            color = color,
            fontSize = size,
            fontFamily = if (filled) SymbolsFilled else SymbolsOutlined,
            lineHeight = size,
        ),
    )
}

/**
 * Draws a 28dp pill with a coloured dot and the tag text. Click handling is added only when
 * onClick is given, and it comes before the padding so the whole pill is tappable.
 */
@Composable
fun TagChip(tag: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    val colors = LocalAppColors.current
    Row(
        modifier
            .height(28.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceVariant)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each tag keeps the same palette color.
        val dotColor = TagPalette[(stableHash(tag.lowercase()).toUInt() % TagPalette.size.toUInt()).toInt()]
        // The dot's index is the unsigned hash of the lowercased tag modulo the palette size, so
        // "Work" and "work" get the same dot colour on every run.
        Box(
            Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(dotColor)
        )
        Text(tag, color = colors.textPrimary, style = AppTypography.caption)
    }
}

// The composables above as compiled-form callers call them: plain functions with an explicit composer
// (Java reaches them as ComponentsKt.*). A set bit of defaults, numbered by parameter, leaves that
// argument at its default; colours, sizes and text sizes come as Color or packed values.

private fun Int.isDefault(bit: Int) = this and (1 shl bit) != 0
/**
 * Turns a Number into dp. A null or non-Number value becomes 0dp.
 */
private fun dpOf(value: Any?) = ((value as? Number)?.toFloat() ?: 0f).dp
/**
 * The cast checks only that the value is a Function2; its type arguments are trusted.
 */
@Suppress("UNCHECKED_CAST")
private fun Any?.asContent() = this as Function2<Composer, Int, Any?>

/** A settings row: icon, title, subtitle, trailing content and a chevron (the body is LabeledItemContent). */
fun OptionCard(
    title: String, modifier: Modifier?, icon: String?, iconBackground: Any?, subtitle: String?, subtitleColor: Any?,
    titleColor: Any?, showArrow: Boolean, onClick: Function0<*>?, trailing: Any?, composer: Composer, changed: Int, defaults: Int,
) = composeWith(composer) {
    // Bits follow the parameter order: 1 modifier, 2 icon, 3 iconBackground, 4 subtitle, 5
    // subtitleColor, 6 titleColor, 7 showArrow, 9 trailing. For example, defaults = 512 sets only
    // bit 9, so the trailing content is dropped while everything else is used as passed.
    val colors = LocalAppColors.current
    BoxWithConstraints(if (defaults.isDefault(1)) Modifier else modifier ?: Modifier) {
        // The arrow shows only when bit 7 is clear and showArrow is true. A null iconBackground is
        // passed on as null rather than through f3.s_2. The title and subtitle colours default to
        // colors.foreground and textSecondary before going through f3.packed.
        LabeledItemContent(
            onClick, if (defaults.isDefault(2)) null else icon, if (defaults.isDefault(3) || iconBackground == null) null else f3.s_2(iconBackground),
            f3.packed(if (defaults.isDefault(6)) colors.foreground else titleColor), colors, title, if (defaults.isDefault(4)) null else subtitle,
            f3.packed(if (defaults.isDefault(5)) colors.textSecondary else subtitleColor),
            if (defaults.isDefault(9)) null else trailing?.asContent(), !defaults.isDefault(7) && showArrow,
        ).apply3(this, currentComposer, 0)
    }
}

/** OptionCard under the name IconChip. */
fun IconChip(
    title: String, modifier: Modifier?, icon: String?, iconBackground: Any?, subtitle: String?, subtitleColor: Any?,
    titleColor: Any?, showArrow: Boolean, onClick: Function0<*>?, trailing: Any?, composer: Composer, changed: Int, defaults: Int,
) = OptionCard(title, modifier, icon, iconBackground, subtitle, subtitleColor, titleColor, showArrow, onClick, trailing, composer, changed, defaults)

/** SelectableChip under the name IconChip. */
fun IconChip(
    text: String, selected: Boolean, onClick: Function0<*>, modifier: Modifier?, icon: String?, iconColor: Any?,
    composer: Composer, changed: Int, defaults: Int,
) = composeWith(composer) {
    // The Java-style callback is wrapped so its result is discarded. Bits 3, 4 and 5 select the
    // default modifier, no icon and no icon colour. A null iconColor is also treated as none.
    SelectableChip(text, selected, { onClick() }, if (defaults.isDefault(3)) Modifier else modifier ?: Modifier,
        if (defaults.isDefault(4)) null else icon, if (defaults.isDefault(5) || iconColor == null) null else f3.colorOf(iconColor))
}

/** TagChip under the name IconChip. */
fun IconChip(tag: String, modifier: Modifier?, onClick: Function0<*>?, composer: Composer, changed: Int, defaults: Int) =
    TagChip(tag, modifier, onClick, composer, changed, defaults)

/**
 * Bits 1 and 2 select the default modifier and no click handler. A null onClick also leaves the
 * chip without click handling.
 */
@JvmName("TagChipWithComposer")
fun TagChip(tag: String, modifier: Modifier?, onClick: Function0<*>?, composer: Composer, changed: Int, defaults: Int) = composeWith(composer) {
    TagChip(tag, if (defaults.isDefault(1)) Modifier else modifier ?: Modifier, if (defaults.isDefault(2) || onClick == null) null else ({ onClick() }))
}

/** ListDivider, its start indent in dp. */
fun Divider(startIndent: Float, composer: Composer, changed: Int, defaults: Int) = composeWith(composer) {
    // Bit 0 falls back to ListDivider's own 14dp indent. Otherwise the float is taken as dp.
    if (defaults.isDefault(0)) ListDivider() else ListDivider(startIndent.dp)
}

/**
 * Converts the integer indent to a float and takes the same path.
 */
fun Divider(startIndent: Int, composer: Composer, changed: Int, defaults: Int) = Divider(startIndent.toFloat(), composer, changed, defaults)

/** AppButton under the names StyledButton and Button. */
fun StyledButton(
    text: String, onClick: Function0<*>, modifier: Modifier?, style: ButtonStyle?, icon: String?, enabled: Boolean, height: Float,
    fillWidth: Boolean, composer: Composer, changed: Int, defaults: Int,
) = composeWith(composer) {
    // Boolean defaults are true, so a set bit forces them on. With defaults = 32 (bit 5) and
    // enabled = false, the button is still enabled. Bit 7 does the same for fillWidth, bit 6 gives
    // 50dp, and a null style also means Primary.
    AppButton(
        text, { onClick() }, if (defaults.isDefault(2)) Modifier else modifier ?: Modifier,
        if (defaults.isDefault(3)) ButtonStyle.Primary else style ?: ButtonStyle.Primary, if (defaults.isDefault(4)) null else icon,
        defaults.isDefault(5) || enabled, if (defaults.isDefault(6)) 50.dp else height.dp, defaults.isDefault(7) || fillWidth,
    )
}

/**
 * Forwards every argument unchanged to StyledButton.
 */
fun Button(
    text: String, onClick: Function0<*>, modifier: Modifier?, style: ButtonStyle?, icon: String?, enabled: Boolean, height: Float,
    fillWidth: Boolean, composer: Composer, changed: Int, defaults: Int,
) = StyledButton(text, onClick, modifier, style, icon, enabled, height, fillWidth, composer, changed, defaults)

/** SymbolIconButton under the name IconButton. */
fun IconButton(
    symbol: String, contentDescription: String, onClick: Function0<*>, modifier: Modifier?, tint: Any?, filled: Boolean, size: Any?,
    iconSize: Any?, background: Any?, enabled: Boolean, composer: Composer, changed: Int, defaults: Int,
) = composeWith(composer) {
    // Bits 3 to 9 map to modifier, tint, filled, size, iconSize, background and enabled. The size
    // goes through dpOf, so a non-number gives 0dp. enabled is forced true when bit 9 is set, and
    // filled is forced false when bit 5 is set.
    SymbolIconButton(
        symbol, contentDescription, { onClick() }, if (defaults.isDefault(3)) Modifier else modifier ?: Modifier,
        if (defaults.isDefault(4)) LocalAppColors.current.textSecondary else f3.colorOf(tint), !defaults.isDefault(5) && filled,
        if (defaults.isDefault(6)) 48.dp else dpOf(size), if (defaults.isDefault(7)) 22.sp else u4.textUnitOf(iconSize),
        if (defaults.isDefault(8)) Color.Transparent else f3.colorOf(background), defaults.isDefault(9) || enabled,
    )
}

/** ToggleSwitch under the name Checkbox. */
fun Checkbox(checked: Boolean, onCheckedChange: Function1<*, *>, modifier: Modifier?, contentDescription: String?, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // The callback is cast without a check and must accept a Boolean. Bit 2 selects the
        // default modifier.
        @Suppress("UNCHECKED_CAST")
        ToggleSwitch(checked, onCheckedChange as (Boolean) -> Unit, if (defaults.isDefault(2)) Modifier else modifier ?: Modifier, contentDescription)
    }

/** CheckboxRow under the name LabeledSwitch. */
fun LabeledSwitch(checked: Boolean, onCheckedChange: Function1<*, *>, label: String, modifier: Modifier?, description: String?, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // Bit 3 selects the default modifier, and bit 4 drops the description.
        @Suppress("UNCHECKED_CAST")
        CheckboxRow(checked, onCheckedChange as (Boolean) -> Unit, label, if (defaults.isDefault(3)) Modifier else modifier ?: Modifier,
            if (defaults.isDefault(4)) null else description)
    }

/** GroupCard under the name ContentSlot. */
fun ContentSlot(modifier: Modifier?, content: Any?, composer: Composer, changed: Int, defaults: Int) = composeWith(composer) {
    // The content must be a Function2 taking a Composer and an Int. It is invoked inside the card
    // with the current composer and 0.
    GroupCard(if (defaults.isDefault(0)) Modifier else modifier ?: Modifier) { content.asContent()(currentComposer, 0) }
}

/** SegmentedControl under the name SelectableList. */
@Suppress("UNCHECKED_CAST")
fun SelectableList(options: List<*>, selected: Any?, onSelect: Function1<*, *>, modifier: Modifier?, content: Any?, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // The content is invoked with the option, its selected flag, the current composer and 0. A
        // list of another element type is still accepted because the casts are unchecked.
        SegmentedControl(options as List<Any?>, selected, onSelect as (Any?) -> Unit, if (defaults.isDefault(3)) Modifier else modifier ?: Modifier) { option, isSelected ->
            (content as Function4<Any?, Any?, Composer, Int, Any?>)(option, isSelected, currentComposer, 0)
        }
    }

/** ProgressBar under the name FractionBar. */
fun FractionBar(progress: Float, color: Any?, modifier: Modifier?, width: Float, composer: Composer, changed: Int, defaults: Int) = composeWith(composer) {
    // Bit 2 selects the default modifier, and bit 3 the 44dp width. The colour is always converted
    // through f3.colorOf.
    ProgressBar(progress, f3.colorOf(color), if (defaults.isDefault(2)) Modifier else modifier ?: Modifier, if (defaults.isDefault(3)) 44.dp else width.dp)
}

/** CountdownRing under the name ProgressBar: remaining of period, in a ring of the given size. */
fun ProgressBar(remaining: Int, period: Int, modifier: Modifier?, size: Float, composer: Composer, changed: Int) = composeWith(composer) {
    // Takes no defaults mask. A null modifier becomes the plain Modifier, and the size is read as
    // dp.
    CountdownRing(remaining, period, modifier ?: Modifier, size.dp)
}

/** SymbolIcon, and the same under the names Glyph and IconGlyph. */
fun SymbolIcon(symbol: String, modifier: Modifier?, size: Any?, color: Any?, filled: Boolean, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // Bits 1 to 4 map to modifier, size (22sp), colour (textSecondary) and filled (false).
        SymbolIcon(symbol, if (defaults.isDefault(1)) Modifier else modifier ?: Modifier, if (defaults.isDefault(2)) 22.sp else u4.textUnitOf(size),
            if (defaults.isDefault(3)) LocalAppColors.current.textSecondary else f3.colorOf(color), !defaults.isDefault(4) && filled)
    }

/**
 * Forwards every argument unchanged to SymbolIcon.
 */
fun Glyph(symbol: String, modifier: Modifier?, size: Any?, color: Any?, filled: Boolean, composer: Composer, changed: Int, defaults: Int) =
    SymbolIcon(symbol, modifier, size, color, filled, composer, changed, defaults)

/**
 * Forwards every argument unchanged to SymbolIcon.
 */
fun IconGlyph(symbol: String, modifier: Modifier?, size: Any?, color: Any?, filled: Boolean, composer: Composer, changed: Int, defaults: Int) =
    SymbolIcon(symbol, modifier, size, color, filled, composer, changed, defaults)

// The kit under the names the readable forms call it (DatabaseFormContent, KeyFormContent).

@Composable
fun EditableTextField(
    value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier, label: String? = null, placeholder: String? = null,
    singleLine: Boolean = true, minLines: Int = 1, keyboardType: KeyboardType = KeyboardType.Text, isPassword: Boolean = false,
    showPassword: Boolean = false, monospace: Boolean = false, isError: Boolean = false, testTag: String? = null,
    trailingIcon: (@Composable RowScope.() -> Unit)? = null,
) = AppTextField(
    value, onValueChange, modifier, label, placeholder, isPassword, showPassword, monospace, singleLine, minLines, isError, keyboardType,
    testTag = testTag, trailing = trailingIcon,
)

/**
 * Exposes only label, password and error. Everything else keeps AppTextField's defaults: single
 * line, text keyboard and the Next action.
 */
@Composable
fun KmTextField(value: String, onValueChange: (String) -> Unit, label: String? = null, isPassword: Boolean = false, showError: Boolean = false) =
    AppTextField(value, onValueChange, label = label, isPassword = isPassword, isError = showError)

/**
 * Uses SectionHeader with its default modifier.
 */
@Composable
fun Caption(text: String) = SectionHeader(text)

/**
 * A null modifier becomes the plain Modifier.
 */
@Composable
fun SectionTitle(text: String, modifier: Modifier?) = SectionHeader(text, modifier ?: Modifier)

/**
 * Forwards the content to GroupCard with the default modifier.
 */
@Composable
fun ContentSlot(content: @Composable () -> Unit) = GroupCard(content = content)

/**
 * Forwards the content to GroupCard with the default modifier.
 */
@Composable
fun KmCard(content: @Composable () -> Unit) = GroupCard(content = content)

/**
 * The selected flag is dropped before itemContent is called. The control still draws the raised
 * background, but the item itself can't restyle for selection.
 */
@Composable
fun <T> SelectableList(values: List<T>, selected: T, onSelected: (T) -> Unit, itemContent: @Composable (T) -> Unit) =
    SegmentedControl(values, selected, onSelected) { option, _ -> itemContent(option) }

/**
 * There is no modifier, icon or enabled flag here, so the button is always enabled and has no
 * icon.
 */
@Composable
fun StyledButton(label: String, onClick: () -> Unit, style: ButtonStyle = ButtonStyle.Primary, height: Dp = 50.dp, fillWidth: Boolean = true) =
    AppButton(label, onClick, style = style, height = height, fillWidth = fillWidth)

/** A text at [fontSize] in [color]; [bold] gives it the semibold weight. */
@Composable
@JvmName("StyledText")
fun StyledText(text: String, modifier: Modifier = Modifier, fontSize: TextUnit = TextUnit.Unspecified, color: Color = Color.Unspecified, bold: Boolean = false) =
    Text(text, modifier, color = color, fontSize = fontSize, fontWeight = if (bold) FontWeight.SemiBold else null)

/** AppTextField under the name TextField. Keyboard type and IME action come as Int values, which only Compose can turn back into
 *  its types: they stay at AppTextField's defaults. */
@Suppress("UNCHECKED_CAST")
fun TextField(
    value: String, onValueChange: Function1<*, *>, modifier: Modifier?, label: String?, placeholder: String?, isPassword: Boolean,
    passwordVisible: Boolean, monospace: Boolean, singleLine: Boolean, minLines: Int, isError: Boolean, keyboardType: Int, imeAction: Int,
    onImeAction: Function0<*>?, testTag: String?, trailing: Any?, composer: Composer, changed: Int, changed1: Int, defaults: Int,
) = composeWith(composer) {
    // Bits 2 to 15 follow the parameter order. Bits 8 and 9 restore single-line and one minimum
    // line. Bits 5, 6, 7 and 10 force their flags off. A null onImeAction or trailing counts the
    // same as a set bit.
    AppTextField(
        value, onValueChange as (String) -> Unit, if (defaults.isDefault(2)) Modifier else modifier ?: Modifier,
        if (defaults.isDefault(3)) null else label, if (defaults.isDefault(4)) null else placeholder, !defaults.isDefault(5) && isPassword,
        !defaults.isDefault(6) && passwordVisible, !defaults.isDefault(7) && monospace, defaults.isDefault(8) || singleLine,
        if (defaults.isDefault(9)) 1 else minLines, !defaults.isDefault(10) && isError,
        KeyboardType.Text, ImeAction.Next,
        if (defaults.isDefault(13) || onImeAction == null) null else ({ onImeAction() }), if (defaults.isDefault(14)) null else testTag,
        if (defaults.isDefault(15) || trailing == null) null else trailing as @Composable RowScope.() -> Unit,
    )
}

/** Avatar under the name EntryHeader: the entry's standard icon, where it has a glyph, before the type's [symbol]. */
fun EntryHeader(title: String, modifier: Modifier?, size: Int, symbol: String?, iconId: Int, color: Any?, composer: Composer, changed: Int, defaults: Int) =
    composeWith(composer) {
        // Bit 2 gives the 40dp default; otherwise the integer size is read as dp. The glyph from
        // display.entryGlyph(iconId) wins over symbol when it is non-null. No colorHex is passed,
        // so without a colour Avatar derives one from the title.
        Avatar(title, if (defaults.isDefault(1)) Modifier else modifier ?: Modifier, if (defaults.isDefault(2)) 40.dp else size.dp,
            display.entryGlyph(iconId) ?: symbol, color = if (defaults.isDefault(5)) null else f3.colorOf(color))
    }
