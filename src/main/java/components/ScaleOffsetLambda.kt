/*
 * Multiplies each incoming offset by scale and stores it in offset. The state is written only when
 * the scaled x or y differs from the stored one, so an unchanged offset triggers no state write.
 */
package components

import geometry.OffsetValue
import runtime.MutableState
import app.input.KeyEventUtil

class ScaleOffsetLambda(val scale: Float, val offset: MutableState<OffsetValue>) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val newOffset = (p1 as OffsetValue).packed
        val x = OffsetValue.x(newOffset) * scale
        val y = OffsetValue.y(newOffset) * scale

        val knownDxDy = offset
        if (OffsetValue.x(knownDxDy.value.packed) != x || OffsetValue.y(knownDxDy.value.packed) != y) {
            val packed = KeyEventUtil.pack(x, y)
            knownDxDy.value = OffsetValue(packed)
        }
        return Unit
    }
}
