/*
 * Packs Compose text sizes into Longs and unpacks them: a_2 builds sp values, textUnitOf turns a
 * packed Long back into a TextUnit, and h_2 boxes a dp value.
 */
package u4

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

// Compose ui-unit names of the compiled-form code: a TextUnit travels as its packed Long
// (type in bits 32-39: 1 = sp, 2 = em; value as float bits).
object a_2 {
    /** Int.sp */
    @JvmStatic fun l(value: Int): Long = o(value.toFloat(), SP)
    /** Double.sp */
    @JvmStatic fun k(value: Double): Long = o(value.toFloat(), SP)
    /** TextUnit(value, type) packed. */
    @JvmStatic fun o(value: Float, type: Long): Long = type or (value.toRawBits().toLong() and 0xFFFFFFFFL)
    /**
     * SP puts 1 in the type bits, and o ORs it with the float's bits, so 2 sp packs as 0x140000000
     * (2.0f is 0x40000000). The low-32-bit mask stops a negative float's bits from sign-extending
     * over the type.
     */
    private const val SP = 0x100000000L
}

/** A packed TextUnit as a TextUnit. */
fun textUnitOf(packed: Any?): TextUnit {
    if (packed is TextUnit) return packed
    val bits = packed as? Long ?: return TextUnit.Unspecified
    val value = Float.fromBits(bits.toInt())
    // Only the type byte is compared, so a Long with any other type, including 0, yields
    // Unspecified. A TextUnit passed in comes back unchanged, and any other non-Long value also
    // gives Unspecified.
    return when (bits and 0xFF00000000L) {
        0x100000000L -> value.sp
        0x200000000L -> value.em
        else -> TextUnit.Unspecified
    }
}

/** A Dp boxed as the compiled-form code keeps it in a state (P = its value in dp). */
class h_2(value: Number) { @JvmField val P = value.toFloat() }
