/*
 * Wraps material3's Text, AlertDialog and TextButton in plain functions that take every parameter
 * by position, plus a composer, change flags and a default mask. Each wrapper runs its body
 * through composeWith with the given composer and tests one mask bit per parameter. It then passes
 * either the library default or the caller's value converted to the type material3 expects: colors
 * through colorOf, sizes through textUnitOf or dp. Slot content arrives as composable lambda
 * objects, which are invoked with currentComposer and change flags 0.
 */
package j2

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import f3.colorOf
import m2.composeWith
import u4.textUnitOf

// material3 composables as the compiled-form code calls them, with an explicit composer; a set bit of
// the default mask (numbered by the composable's own parameter order) leaves that argument at its default.

object q6_2 {
    /** Text(text, modifier, color, fontSize, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style) */
    @JvmStatic fun b(
        text: String, modifier: Modifier?, color: Any?, fontSize: Long, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: TextStyle?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = composeWith(composer) {
        // Bit numbers follow the parameter's index in Text's own list, so defaults = 12 (bits 2
        // and 3) defaults color and fontSize and keeps the caller's modifier.
        fun default(bit: Int) = defaults and (1 shl bit) != 0
        // A null modifier or style falls back to Modifier or LocalTextStyle.current even when its
        // bit is clear, and softWrap becomes true whenever bit 12 is set, whatever the caller
        // passed.
        Text(
            text,
            if (default(1)) Modifier else modifier ?: Modifier,
            if (default(2)) Color.Unspecified else colorOf(color),
            fontSize = if (default(3)) TextUnit.Unspecified else textUnitOf(fontSize),
            letterSpacing = if (default(7)) TextUnit.Unspecified else textUnitOf(letterSpacing),
            textAlign = if (default(9)) null else textAlign as TextAlign?,
            lineHeight = if (default(10)) TextUnit.Unspecified else textUnitOf(lineHeight),
            overflow = if (default(11)) TextOverflow.Clip else overflowOf(overflow),
            softWrap = default(12) || softWrap,
            maxLines = if (default(13)) Int.MAX_VALUE else maxLines,
            minLines = if (default(14)) 1 else minLines,
            style = if (default(16)) LocalTextStyle.current else style ?: LocalTextStyle.current,
        )
    }

    /**
     * Codes 2 to 5 select the ellipsis and visible modes; every other code, including 0 and 1,
     * yields Clip.
     */
    private fun overflowOf(value: Int) = when (value) {
        2 -> TextOverflow.Ellipsis
        3 -> TextOverflow.Visible
        4 -> TextOverflow.StartEllipsis
        5 -> TextOverflow.MiddleEllipsis
        else -> TextOverflow.Clip
    }
}

object d5_2 {
    /** AlertDialog(onDismissRequest, confirmButton, modifier, dismissButton, title, text, shape, containerColor,
     *  iconContentColor, titleContentColor, textContentColor, tonalElevation, properties) */
    @JvmStatic fun a(
        onDismiss: Function0<*>, confirmButton: ComposableLambda, modifier: Modifier?, dismissButton: ComposableLambda?,
        title: ComposableLambda?, text: ComposableLambda?, shape: Shape?, containerColor: Any?, iconContentColor: Any?,
        titleContentColor: Any?, textContentColor: Any?, tonalElevation: Float, properties: DialogProperties?,
        composer: Composer, changed: Int, defaults: Int,
    ) = composeWith(composer) {
        // Bits 3, 5 and 6 leave their slot out when set or when the lambda is null, so defaults =
        // 8 (bit 3) hides the dismiss button even if one is passed.
        fun default(bit: Int) = defaults and (1 shl bit) != 0
        // Shape, color and elevation defaults come from AlertDialogDefaults; a null shape falls
        // back to the theme shape, and null properties become a fresh DialogProperties().
        val theme = androidx.compose.material3.AlertDialogDefaults
        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = { confirmButton(currentComposer, 0) },
            modifier = if (default(2)) Modifier else modifier ?: Modifier,
            dismissButton = if (default(3) || dismissButton == null) null else ({ dismissButton(currentComposer, 0) }),
            title = if (default(5) || title == null) null else ({ title(currentComposer, 0) }),
            text = if (default(6) || text == null) null else ({ text(currentComposer, 0) }),
            shape = if (default(7) || shape == null) theme.shape else shape,
            containerColor = if (default(8)) theme.containerColor else colorOf(containerColor),
            iconContentColor = if (default(9)) theme.iconContentColor else colorOf(iconContentColor),
            titleContentColor = if (default(10)) theme.titleContentColor else colorOf(titleContentColor),
            textContentColor = if (default(11)) theme.textContentColor else colorOf(textContentColor),
            tonalElevation = if (default(12)) theme.TonalElevation else tonalElevation.dp,
            properties = if (default(13) || properties == null) DialogProperties() else properties,
        )
    }

    /** TextButton(onClick, modifier, enabled, content) */
    @JvmStatic fun f(
        onClick: Function0<*>, modifier: Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, content: ComposableLambda,
        composer: Composer, changed: Int, defaults: Int,
    ) = composeWith(composer) {
        // Mask value 2 defaults the modifier and 4 forces enabled to true, so defaults = 4 enables
        // the button even when false is passed; content runs with the button's RowScope as its
        // receiver.
        TextButton(
            onClick = { onClick() },
            modifier = if (defaults and 2 != 0) Modifier else modifier ?: Modifier,
            enabled = defaults and 4 != 0 || enabled,
        ) { content(this, currentComposer, 0) }
    }
}
