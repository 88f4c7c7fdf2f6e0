/*
 * Aliases the color scheme type and exposes Text and TextButton as static methods. Both pass every
 * argument, including the composer, change flags and default mask, unchanged and in order to the
 * j2 wrappers, so the mask bits there apply.
 */
package material

import androidx.compose.material3.ColorScheme

typealias EditorState = ColorScheme

/** material3 Text as the compiled-form code calls it (see j2.q6_2.b). */
object ThemedTextKt {
    @JvmStatic fun ThemedText(
        text: String, modifier: androidx.compose.ui.Modifier?, color: Any?, fontSize: Long, letterSpacing: Long, textAlign: Any?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: androidx.compose.ui.text.TextStyle?,
        composer: androidx.compose.runtime.Composer, changed: Int, changed1: Int, defaults: Int,
    ) = j2.q6_2.b(text, modifier, color, fontSize, letterSpacing, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, defaults)
}

/** material3 TextButton as the compiled-form code calls it (see j2.d5_2.f). */
object DialogButtonContentKt {
    /**
     * As a plain forward, its parameter list must stay in the same order as d5_2.f.
     */
    @JvmStatic fun TextButton(
        onClick: Function0<*>, modifier: androidx.compose.ui.Modifier?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        content: androidx.compose.runtime.internal.ComposableLambda, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) = j2.d5_2.f(onClick, modifier, enabled, shape, colors, elevation, content, composer, changed, defaults)
}
