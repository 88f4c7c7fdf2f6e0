/*
 * Suspend helpers on g0_2 follow one item by id through successive events read with a(l_2.Main),
 * switching to an item whose d is true when needed. isBlockedAt is the shared test: it is true
 * when the id is absent from a snapshot or its item has d false. forEachPendingItem chains
 * findNextPendingItem, while findItemOrFallback waits under the timeout from i().c().
 */
package app.select

import r3.g0_2
import r3.k_2
import r3.l_2
import r3.m_2
import r3.r_2
import r3.s_2

/**
 * 0.125f / 18f is about 0.00694.
 */
const val SCALE: Float = (0.125f / 18f)

/**
 * This returns null at once when startId is blocked in U.h0 or disappears from an event. It stops
 * reading when e3.b_2.b(r_2.g(next, true), 0L) is false, and a result for which b() is true is
 * dropped.
 */
suspend fun g0_2.findNextPendingItem(startId: Long): s_2? {
    if (isBlockedAt(U.h0, startId)) return null
    var currentId = startId
    var next: s_2?
    while (true) {
        val event = a(l_2.Main)
        next = event.a.firstOrNull { r_2.d(it.a, currentId) }
        if (next == null) break
        if (r_2.c(next)) {
            // Lifted - follow another pressed item if there is one
            val pressed = event.a.firstOrNull { it.d } ?: break
            currentId = pressed.a
        } else if (!e3.b_2.b(r_2.g(next, true), 0L)) {
            break
        }
    }
    return if (next == null || next.b()) null else next
}

suspend fun g0_2.findItemOrFallback(id: Long): s_2? {
    if (isBlockedAt(U.h0, id)) return null
    val item = U.h0.a.firstOrNull { r_2.d(it.a, id) } ?: return null
    var candidate: s_2? = null
    var current = item
    val timeout = i().c()
    return try {
        j(timeout) {
            while (true) {
                val event = a(l_2.Main)
                // Consumed elsewhere: stop waiting
                if (event.a.any { it.b() }) break
                if (isBlockedAt(event, current.a)) {
                    val pressed = event.a.firstOrNull { it.d } ?: break
                    current = pressed
                    candidate = pressed
                } else {
                    // This branch runs only when current is present with d true, because an absent
                    // id counts as blocked. candidate is therefore non-null here.
                    candidate = event.a.firstOrNull { r_2.d(it.a, current.a) }
                }
            }
        }
        // Leaving the loop by break gives no result. When j(timeout) throws
        // m_2, the last candidate is returned, or the starting item if there is none.
        null
    } catch (_: m_2) {
        candidate ?: item
    }
}

/**
 * This returns true at the first item for which r_2.c holds, without passing that item to action,
 * and returns false when a search yields null. Each other item is passed to action, and the search
 * then restarts from its id.
 */
suspend fun g0_2.forEachPendingItem(startId: Long, action: (s_2) -> Unit): Boolean {
    var item = findNextPendingItem(startId)
    while (true) {
        if (item == null) return false
        if (r_2.c(item)) return true
        action(item)
        item = findNextPendingItem(item.a)
    }
}

/**
 * If the item is present with d false, the result is true. If it is present with d true, the
 * result is false. If it is absent, the result is true.
 */
fun isBlockedAt(snapshot: k_2, id: Long): Boolean {
    val item = snapshot.a.firstOrNull { r_2.d(it.a, id) }
    return !(item != null && item.d)
}
