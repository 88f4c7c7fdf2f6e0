/*
 * Once the transition in T has settled on its target, hands every entry in X to Y.b().c. It then
 * removes from map W each key that differs from the target entry's U. g builds a fresh copy
 * through k and runs n on it with Unit, and k rebuilds the object from the same captured fields
 * plus the new continuation.
 */
package l6

import b1.d0_2
import app.renlanix.action.y1_2
import k6.z_2
import m2.s2_2
import w7.y_2

class t_2(
    @JvmField val T: y1_2,
    @JvmField val U: z_2,
    @JvmField val V: k6.j_2,
    @JvmField val W: d0_2,
    @JvmField val X: s2_2,
    @JvmField val Y: i_2,
    continuation: z7.c_2
) : b8.j_2(2, continuation), i8.e_2 {

    override fun g(scope: Any?, continuation: Any?): Any? {
        val lambda = k(scope as s8.u_2, continuation as z7.c_2) as t_2
        val unit = v7.p_2.a
        lambda.n(unit)
        return unit
    }

    override fun k(value: Any?, continuation: z7.c_2): z7.c_2 {
        return t_2(T, U, V, W, X, Y, continuation)
    }

    override fun n(result: Any?): Any? {
        y_2.r(result)
        val transitionState = T
        val current = transitionState.a.b()
        val target = transitionState.d
        // Work happens only when the current state equals the target value and either U.b.f.h() is
        // null or the target is V; otherwise n changes nothing.
        if (current == target.value && (U.b.f.h() == null || target.value == V)) {
            for (entry in X.value as List<k6.j_2>) {
                Y.b().c(entry)
            }
            // Removes every key of the map other than the settled entry's id.
            val map = W
            val metadata = map.a
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var group = 0
                while (true) {
                    var slot = metadata[group]
                    if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                        // count is 8 for every group before lastIndex and 7 for lastIndex itself.
                        // With group 2 and lastIndex 3, (-1).inv() = 0 gives 8; with group 3,
                        // (0).inv() = -1 shifts to 1, giving 7.
                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                        for (offset in 0 until count) {
                            // Only slots whose low metadata byte is below 128 have their key
                            // compared; slot moves right eight bits per offset.
                            if ((slot and 0xffL) < 128L) {
                                val index = (group shl 3) + offset
                                val key = map.b[index]
                                val value = map.c[index]
                                if ((key as String?) != (target.value as k6.j_2).U) {
                                    // Removing a key lowers the count in e and writes 254 into
                                    // that slot's metadata byte so later scans skip it. It then
                                    // copies the updated word to a second position computed from
                                    // index and capacity, and clears the key.
                                    map.e--
                                    val slots = map.a
                                    val capacity = map.d
                                    val slotGroup = index shr 3
                                    val shift = (index and 7) shl 3
                                    slots[slotGroup] = (slots[slotGroup] and (255L shl shift).inv()) or (254L shl shift)
                                    slots[(((index - 7) and capacity) + (capacity and 7)) shr 3] = slots[slotGroup]
                                    map.b[index] = null
                                }
                            }
                            slot = slot shr 8
                        }
                        // A count of 7 means the last group was just scanned, so the scan ends.
                        if (count != 8) {
                            break
                        }
                    }
                    if (group == lastIndex) {
                        break
                    }
                    group++
                }
            }
        }
        return v7.p_2.a
    }
}
