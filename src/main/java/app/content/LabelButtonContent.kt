/*
 * Returns a RowScope content lambda that draws button text, in the highlight colour when
 * highlighted and in textSecondary otherwise.
 */
package app.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.theme.KmColors
import app.theme.TextStyles
import androidx.compose.material3.Text as MaterialText

internal fun LabelButtonContent(
    text: String,
    colors: KmColors,
    highlighted: Boolean,
): @Composable RowScope.() -> Unit = {
    MaterialText(
        text,
        color = if (highlighted) colors.highlight else colors.textSecondary,
        style = TextStyles.button,
    )
}
