/*
 * Maps positions to anchor keys and back. Lookups that find nothing return NaN or null rather than
 * throwing, and AnchorSettleCoroutine skips its animation when positionOf gives NaN.
 */
package components

import kotlin.math.abs

/**
 * Anchors given as a map from each anchor key to its position.
 */
class MapDraggableAnchors(val anchors: Map<Any?, Float>) {
    /**
     * Returns null only for an empty map, and ties go to the entry iterated first.
     */
    fun closestAnchor(position: Float): Any? {
        val entry = anchors.entries.minByOrNull { abs(position - it.value) }
        return entry?.key
    }

    /**
     * Entries on the wrong side count as infinitely far, and a distance of 0 is kept. Example: for
     * anchors at 0 and 100 and a position of 40, searching upwards picks 100. If every entry is on
     * the wrong side, the first one is returned rather than null.
     */
    fun closestAnchor(position: Float, searchUpwards: Boolean): Any? {
        // Keep only entries with the direction we're searching for.
        return anchors.entries.minByOrNull {
            val distance = if (searchUpwards) it.value - position else position - it.value
            if (distance < 0) {
                Float.POSITIVE_INFINITY
            } else {
                distance
            }
        }?.key
    }

    val minPosition: Float
        get() {
            return anchors.values.minOrNull() ?: Float.NaN
        }

    fun positionOf(anchor: Any?): Float {
        return anchors[anchor] ?: Float.NaN
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapDraggableAnchors) return false
        return anchors == other.anchors
    }

    override fun hashCode(): Int {
        return anchors.hashCode() * 31
    }

    override fun toString(): String {
        return "MapDraggableAnchors($anchors)"
    }
}
