/*
 * Adapts calls that pass packed colour Longs, nullable modifiers and an explicit composer onto
 * material3 composables and colour schemes. Packed colours become Color through colorOf, and a
 * null modifier, shapes or typography falls back to its default. Composable entries hand the
 * caller's composer and a block to composeWith, so they take the composer of the running
 * composition. Most change and default masks are accepted but not read: only VectorIcon reads its
 * mask, and the text entries forward theirs. The scheme built from 36 Longs reads them by
 * position, so their order must follow ColorScheme's constructor.
 */
package app.ui2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import m2.composeWith
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import f3.colorOf

// material3 names of the compiled-form code.
object g0_2 {
    /** lightColorScheme with primary, background, onBackground, surface and onSurface set. */
    @JvmStatic fun d(primary: Long, background: Long, onBackground: Long, surface: Long, onSurface: Long, mask: Int): ColorScheme =
        lightColorScheme(primary = colorOf(primary), background = colorOf(background), onBackground = colorOf(onBackground),
            surface = colorOf(surface), onSurface = colorOf(onSurface))

    /** ColorScheme from its 36 colors in constructor order (primary ... surfaceDim). */
    @JvmStatic fun e(vararg colors: Long): ColorScheme = colors.map(::colorOf).let { c ->
        ColorScheme(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17],
            c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26], c[27], c[28], c[29], c[30], c[31], c[32], c[33], c[34], c[35])
    }
}

/**
 * button installs a MaterialTheme around content rather than drawing a button. The three text
 * entries all reach j2.q6_2.b, with every argument forwarded unchanged.
 */
object ButtonFactory {
    /** MaterialTheme(colorScheme, shapes, typography, content); null keeps the theme's default. */
    @JvmStatic fun button(colorScheme: ColorScheme, shapes: Shapes?, typography: Typography?, content: ComposableLambda, composer: Composer, changed: Int) =
        composeWith(composer) {
            // Null shapes or typography fall back to the enclosing theme's values, which are read
            // before the new theme applies. content runs with a change mask of 0.
            MaterialTheme(colorScheme, shapes ?: MaterialTheme.shapes, typography ?: MaterialTheme.typography) { content(currentComposer, 0) }
        }

    /** Text, as j2.q6_2.b */
    @JvmStatic fun text(
        text: String, modifier: Modifier?, color: Any?, fontSize: Long, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = j2.q6_2.b(text, modifier, color, fontSize, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style,
        composer, changed, changed1, defaults)

    /** Text, under the names textButton and TextButton as well. */
    @JvmStatic fun textButton(
        text: String, modifier: Modifier?, color: Any?, fontSize: Long, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = text(text, modifier, color, fontSize, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, defaults)

    /**
     * Same as textButton: it forwards all sixteen arguments, masks included, to text in order.
     */
    @JvmStatic fun TextButton(
        text: String, modifier: Modifier?, color: Any?, fontSize: Long, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = text(text, modifier, color, fontSize, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, defaults)
}

/**
 * Re-exported so that callers in app.ui2 can name these types without importing j2.
 */
typealias q6_2 = j2.q6_2
typealias d5_2 = j2.d5_2

/**
 * Material3's date picker state, under the name the picker callers use.
 */
typealias CalendarState = androidx.compose.material3.DatePickerState

/** material3 DatePicker(state, modifier, showModeToggle) as the compiled-form code calls it. */
object DatePickers {
    /**
     * The API is experimental in material3, so the opt-in is required. dateFormatter, title,
     * headline, colors and changed are not read, so the picker shows its own defaults for them.
     */
    @OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
    @JvmStatic fun datePicker(
        state: CalendarState, modifier: Modifier?, dateFormatter: Any?, title: Any?, headline: Any?, showModeToggle: Boolean, colors: Any?,
        composer: Composer, changed: Int,
    ) = composeWith(composer) { androidx.compose.material3.DatePicker(state, modifier ?: Modifier, showModeToggle = showModeToggle) }
}

/** material3 Icon(imageVector, contentDescription, modifier, tint) as RenderLambda restarts it, the tint packed; bits 4 and 8 of mask keep modifier and tint at their defaults. */
fun VectorIcon(image: ImageVector, description: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int, mask: Int) = composeWith(composer) {
    // Bit 4 drops the modifier and bit 8 takes the tint from LocalContentColor. For example, mask
    // 12 ignores both passed values, and mask 4 keeps the packed tint.
    Icon(image, description, if (mask and 4 != 0) Modifier else modifier, if (mask and 8 != 0) LocalContentColor.current else colorOf(tint))
}

/** material3 Icon(painter, contentDescription, modifier, tint) as RenderLambda restarts it, the tint packed. */
fun PainterIcon(painter: Painter, description: String?, modifier: Modifier, tint: Long, composer: Composer, changed: Int) =
    composeWith(composer) { Icon(painter, description, modifier, colorOf(tint)) }
