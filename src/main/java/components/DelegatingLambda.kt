/*
 * Forwards its captured arguments to StyledContent.show when mode is 0 and to StyledLabel.show for
 * any other mode, using p1 as the composer.
 */
package components

import runtime.ChangedFlags
import runtime.Composer2
import ui.TextStyle

class DelegatingLambda(
    val packed: Long,
    val shape: TextStyle,
    val content: (Any?, Any?) -> Any?,
    val changed: Int,
    val mode: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val sIn = p1 as Composer2
                (p2 as Number).toInt()
                // The Int in p2 is read but unused; the flags passed on are changed with bit 0
                // set, run through ChangedFlags.update.
                val s = ChangedFlags.update(changed or 1)
                StyledContent.show(packed, shape, content, sIn, s)
                return Unit
            }
            else -> {
                val sIn = p1 as Composer2
                (p2 as Number).toInt()
                val s = ChangedFlags.update(changed or 1)
                StyledLabel.show(packed, shape, content, sIn, s)
                return Unit
            }
        }
    }
}
