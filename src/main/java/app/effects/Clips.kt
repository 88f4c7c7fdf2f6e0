/*
 * Static, Java-callable form of Modifier.clip.
 */
package app.effects

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

object Clips { @JvmStatic fun clip(modifier: Modifier, shape: Shape) = modifier.clip(shape) }
