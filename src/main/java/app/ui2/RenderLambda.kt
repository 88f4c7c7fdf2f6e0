/*
 * Holds the arguments of one icon call and repeats it when invoked. Kind 0 sends a vector image to
 * VectorIcon and kind 1 sends a painter to PainterIcon. The kind is fixed by whichever public
 * constructor was used, so the cast in invoke always matches the stored target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.graphics.painter.Painter as ImagePainter
import androidx.compose.ui.graphics.vector.ImageVector as VectorImage

// Restarts the icon composition for either a vector image (kind 0) or a painter (kind 1).
class RenderLambda
/**
 * Only the two typed constructors reach this one, which keeps kind and the runtime type of target
 * in step.
 */
private constructor(
    val target: Any,
    val text: String,
    val modifier: Modifier,
    val kind: Int,
    val fontSize: Long,
    val changedMask: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  constructor(
      target: VectorImage,
      text: String,
      modifier: Modifier,
      fontSize: Long,
      estab: Int,
      changedMask: Int
  ) : this(target, text, modifier, 0, fontSize, changedMask)

  constructor(
      target: ImagePainter,
      text: String,
      modifier: Modifier,
      fontSize: Long,
      changedMask: Int
  ) : this(target, text, modifier, 1, fontSize, changedMask)

  override fun invoke(composer: Composer, changed: Int) {
    when (kind) {
      0 -> {
        // For vector images the flags are built from 1 alone and changedMask travels as a separate
        // last argument. The painter branch below instead merges changedMask into the flags.
        val flags = updateChangedFlags(1)
        VectorIcon(target as VectorImage, text, modifier, fontSize, composer, flags, changedMask)
      }
      else -> {
        val flags = updateChangedFlags(changedMask or 1)
        PainterIcon(target as ImagePainter, text, modifier, fontSize, composer, flags)
      }
    }
  }
}
