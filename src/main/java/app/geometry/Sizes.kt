/*
 * Returns the smaller side of a packed width and height.
 */
package app.geometry

/** Size.minDimension of a packed size (two float bit patterns in a Long). */
object Sizes {
    /**
     * Example: width 300 and height 200 give 200.
     */
    @JvmStatic fun minDimension(size: Long) = minOf(Float.fromBits((size shr 32).toInt()), Float.fromBits((size and 0xFFFFFFFFL).toInt()))
}
