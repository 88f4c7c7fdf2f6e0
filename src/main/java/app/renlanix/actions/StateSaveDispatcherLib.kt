// StateSaveDispatcher's id 5 (the restart lambda of ScreenContent.content, a composable the first commit
// does not hold) and ids 6-25 (navigation, runtime-saveable, foundation and coroutine-context internals); out of the build.
package app.renlanix.actions

import android.os.Bundle
import androidx.compose.runtime.MutableState

/**
 * Two-argument lambdas merged into one class; [id] selects which body runs.
 */
class StateSaveDispatcherLib(val id: Int, marker: Byte) : (Any?, Any?) -> Any? {
    // The single-argument form always selects the restart lambda, whatever is passed.
    constructor(unused: Int) : this(5, 0)

    /**
     * Each id reads first and second in its own way and casts them to the types its body needs, so
     * a caller must pass the pair that id expects; ids outside 5 to 24 all run the else body.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (id) {
            5 -> {
                // first is passed on as the composer, and second is never read.
                ScreenContent.content(m2.b_2.B(1), first as m2.s_2)
                Unit
            }
            6 -> {
                // Builds the saved-state bundle of a navigation controller.
                val controller = second as k6.z_2
                // The collections are read from the controller once here; every later section
                // writes into the same bundle, so all keys end up in one result.
                val impl = controller.b
                val backStackStates = impl.m
                val backQueue = impl.f
                val backStackMap = impl.l
                val navigatorNames = ArrayList<String>()
                // Stays empty because the loop below adds no names, so the navigator-state branch
                // is entered only if navigatorNames gets filled elsewhere.
                val navigatorState = c0.c_2.h()
                for (entry in w7.w_2.B(impl.s.a).entries) {
                    val name = entry.key as String
                    entry.value as k6.l0_2
                }
                // The bundle is created lazily; if back queue, back stack map, stored states and
                // the deep-link flag are all empty or false, the result stays null.
                var state: Bundle?
                if (!navigatorNames.isEmpty()) {
                    state = c0.c_2.h()
                    a.a_2.C(navigatorState, "android-support-nav:controller:navigatorState:names", navigatorNames)
                    a.a_2.A(state, "android-support-nav:controller:navigatorState", navigatorState)
                } else {
                    state = null
                }
                if (!backQueue.isEmpty()) {
                    if (state == null) {
                        state = c0.c_2.h()
                    }
                    val backStack = ArrayList<Bundle>()
                    // Back queue elements are cast to k6.j_2, so a queue holding anything else
                    // throws ClassCastException at the first such element.
                    for (entry in backQueue as Iterable<k6.j_2>) {
                        // Each back queue entry becomes its own bundle carrying id, destination
                        // id, args and saved state, in back-stack order.
                        val destinationId = entry.Q.Q.a
                        val entryId = entry.U
                        val stateHolder = entry.W
                        var args = stateHolder.a()
                        val savedState = c0.c_2.h()
                        // savedState starts out empty and is handed to stateHolder.h.Z before
                        // being stored, so whatever that call puts in it is saved under the
                        // saved-state key.
                        stateHolder.h.Z(savedState)
                        val entryState = c0.c_2.h()
                        a.a_2.B(entryState, "nav-entry-state:id", entryId)
                        entryState.putInt("nav-entry-state:destination-id", destinationId)
                        // Missing arguments are written as an empty bundle, so a reader always
                        // finds a bundle under the args key.
                        if (args == null) {
                            args = c0.c_2.h()
                        }
                        a.a_2.A(entryState, "nav-entry-state:args", args)
                        a.a_2.A(entryState, "nav-entry-state:saved-state", savedState)
                        backStack.add(entryState)
                    }
                    // Written once after the loop, so the list holds exactly one bundle per back
                    // queue element.
                    state.putParcelableArrayList("android-support-nav:controller:backStack", backStack)
                }
                if (!backStackMap.isEmpty()) {
                    if (state == null) {
                        state = c0.c_2.h()
                    }
                    // destIds and ids are filled in the same iteration order, so position i in
                    // both arrays describes the same map entry.
                    val destIds = IntArray(backStackMap.size)
                    val ids = ArrayList<String>()
                    var index = 0
                    // Example: a map iterating as 7 to "a", then 9 to null, gives destIds [7, 9]
                    // and ids ["a", ""].
                    for (entry in backStackMap.entries) {
                        // Keys are read through Number and narrowed with toInt, so any numeric key
                        // type is accepted.
                        val destinationId = (entry.key as Number).toInt()
                        var backStackId = entry.value as String?
                        destIds[index] = destinationId
                        if (backStackId == null) {
                            // A null back stack id is stored as an empty string, because the list
                            // is written as strings and must stay aligned with destIds.
                            backStackId = ""
                        }
                        ids.add(backStackId)
                        index++
                    }
                    // Both arrays go into the bundle only after the loop, once every position has
                    // been filled.
                    state.putIntArray("android-support-nav:controller:backStackDestIds", destIds)
                    a.a_2.C(state, "android-support-nav:controller:backStackIds", ids)
                }
                if (!backStackStates.isEmpty()) {
                    if (state == null) {
                        state = c0.c_2.h()
                    }
                    // This ids list is separate from the one in the back stack map section and
                    // records the backStackStates keys in iteration order.
                    val ids = ArrayList<String>()
                    for (entry in backStackStates.entries) {
                        val backStackId = entry.key as String
                        val entryStates = entry.value as w7.j_2
                        ids.add(backStackId)
                        val bundles = ArrayList<Bundle>()
                        for (entryState in entryStates as Iterable<k6.k_2>) {
                            // Each saved entry is written under the same four nav-entry-state keys
                            // that the back queue used, so both sources share one bundle layout.
                            val saved = entryState.a
                            val entryBundle = c0.c_2.h()
                            a.a_2.B(entryBundle, "nav-entry-state:id", saved.c as String?)
                            entryBundle.putInt("nav-entry-state:destination-id", saved.b)
                            var args = saved.d as Bundle?
                            if (args == null) {
                                args = c0.c_2.h()
                            }
                            a.a_2.A(entryBundle, "nav-entry-state:args", args)
                            // Unlike args, a null saved state gets no empty-bundle substitute here
                            // and is passed on as it is.
                            a.a_2.A(entryBundle, "nav-entry-state:saved-state", saved.e as Bundle?)
                            bundles.add(entryBundle)
                        }
                        // Each back stack id gets its own key, and the id list saved after the
                        // loop lets a reader rebuild those keys.
                        val key = "android-support-nav:controller:backStackStates:$backStackId"
                        // Example: id "x" stores its list under
                        // "android-support-nav:controller:backStackStates:x".
                        state.putParcelableArrayList(key, bundles)
                    }
                    a.a_2.C(state, "android-support-nav:controller:backStackStates", ids)
                }
                // The flag is written only when true; a missing key therefore reads as not
                // handled.
                if (controller.e) {
                    if (state == null) {
                        state = c0.c_2.h()
                    }
                    state.putBoolean("android-support-nav:controller:deepLinkHandled", controller.e)
                }
                state
            }
            7 -> {
                // first must be an Int and second a u4.o_2 value; Math.round on a Float yields an
                // Int.
                val size = first as Int
                // Ltr gives (1 + -1) * size / 2 = 0; any other direction gives (1 + 1) * size / 2,
                // so size 101 becomes round(101.0) = 101.
                Math.round((1 + (if ((second as u4.o_2) != u4.o_2.Ltr) -1.0f * -1 else -1.0f)) * (size / 2.0f))
            }
            8 -> {
                // Both parts of value, a directly and b wrapped in i4.k0_2, go through i4.b0_2.a
                // with the same scope, and both results are passed to t6.a_2.e.
                val scope = first as v2.b_2
                val value = second as n4.w_2
                t6.a_2.e(
                    i4.b0_2.a(value.a, i4.b0_2.a, scope),
                    i4.b0_2.a(i4.k0_2(value.b), i4.b0_2.p, scope),
                )
            }
            9 -> {
                // Ids 9, 11 and 16 share one shape: first is never read, and two values taken from
                // second are passed to t6.a_2.r.
                val state = second as o1.w_2
                t6.a_2.r(state.e.b.h(), state.e.c.h())
            }
            10 -> {
                // Id 10 reads neither argument and returns the result of p1.b_2(1) on every call.
                p1.b_2(1)
            }
            11 -> {
                val state = second as p1.w_2
                t6.a_2.r(state.d.b.h(), state.d.c.h())
            }
            12 -> {
                val saved = (second as q1.r0_2).d()
                // An empty saved map is turned into null so that nothing is stored for it.
                if (saved.isEmpty()) null else saved
            }
            13 -> {
                // Returns first, which must be a Boolean; second is ignored.
                first as Boolean
            }
            // Ids 14 and 15 share a body: second is passed to first's p method, and that result is
            // returned.
            14, 15 -> {
                (first as z7.h_2).p(second as z7.f_2)
            }
            16 -> {
                val state = second as u1.n1_2
                // The second value is true only when the read value equals Vertical; any other
                // value gives false.
                t6.a_2.r(state.a.h(), (state.f.value as i1.w0_2) == i1.w0_2.Vertical)
            }
            17 -> {
                val scope = first as v2.b_2
                // This cast runs before the check below, so a second that is not a MutableState at
                // all throws ClassCastException rather than the IllegalArgumentException.
                val state = second as MutableState<*>
                // Only the built-in snapshot state type is accepted, since its snapshot policy is
                // read back through e() to rebuild the state.
                if (state !is w2.o_2<*>) {
                    throw IllegalArgumentException("If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()")
                }
                val saved = (n4.w_2.d.Q as (Any?, Any?) -> Any?)(scope, state.value)
                if (saved != null) {
                    // The saved value is wrapped together with the state's policy; a null saved
                    // value means the whole state is not saved.
                    m2.j1_2(saved, state.e() as m2.n2_2<Any?>)
                } else {
                    null
                }
            }
            18 -> {
                val holder = second as v2.d_2
                // savedStates is the same map object taken from holder.P, so the loop changes that
                // map in place, and that map is what gets returned.
                val savedStates = holder.P
                val registries = holder.Q
                val keys = registries.b
                val values = registries.c
                val metadata = registries.a
                // The last metadata word is a sentinel, so group lastIndex covers the final
                // partial block of slots.
                val lastIndex = metadata.size - 2
                // A metadata array of one word gives lastIndex -1, so no slot is visited and
                // savedStates is returned as it was, or null if it is empty.
                if (lastIndex >= 0) {
                    var group = 0
                    // Walks the occupied slots of the scatter map, eight slots per metadata word.
                    while (true) {
                        var slots = metadata[group]
                        // The mask checks that every byte in the word is a high-bit empty or
                        // deleted marker; a group is scanned only when at least one slot is full.
                        if ((((slots.inv() shl 7) and slots) and -9187201950435737472L) != -9187201950435737472L) {
                            // Evaluates to 8 for every group before lastIndex and to 7 for
                            // lastIndex itself.
                            val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                            for (slot in 0 until slotCount) {
                                // A control byte below 128 marks a full slot; shifting by 8 moves
                                // the next slot's byte into the low position.
                                if ((0xffL and slots) < 128L) {
                                    // index = group * 8 + slot, so slot 3 of group 2 is index 19,
                                    // the same position in keys and values.
                                    val index = (group shl 3) + slot
                                    val key = keys[index]
                                    // Every full slot's value must be a v2.f_2, and its d() result
                                    // decides whether the key is removed or overwritten.
                                    val registryState = (values[index] as v2.f_2).d()
                                    if (registryState.isEmpty()) {
                                        // A registry with nothing to save has its old entry
                                        // removed, so stale state from an earlier save is not
                                        // kept.
                                        savedStates.remove(key)
                                    } else {
                                        savedStates.put(key, registryState)
                                    }
                                }
                                slots = slots shr 8
                            }
                            if (slotCount != 8) {
                                break
                            }
                        }
                        // Reached when the last group had no full slot and its scan was skipped,
                        // so the walk still stops after lastIndex.
                        if (group == lastIndex) {
                            break
                        }
                        group++
                    }
                }
                // As with ids 12 and 17, an empty result comes back as null.
                if (savedStates.isEmpty()) null else savedStates
            }
            19 -> {
                // Returns second unchanged and ignores first.
                second
            }
            // first must be an Int; 4 gives 5.
            20 -> {
                (first as Int) + 1
            }
            21 -> {
                val element = second as z7.f_2
                if (element is s8.k1_2) {
                    // A non-integer accumulator starts the count at 1; an accumulator of 0 is
                    // replaced by the element itself.
                    val count = first as? Int ?: 1
                    if (count == 0) {
                        element
                    } else {
                        // Example: an accumulator of 2 becomes 3, and a null or non-Int one
                        // becomes 2, since it counts as 1 first.
                        Integer.valueOf(count + 1)
                    }
                } else {
                    // Elements that are not s8.k1_2 leave the accumulator unchanged, even when it
                    // is not an Int.
                    first
                }
            }
            22 -> {
                // Keeps the first s8.k1_2 seen: first must be null or that type and is returned
                // when non-null, otherwise second is returned if it has that type, else null.
                var element = first as s8.k1_2?
                if (element == null) {
                    element = second as? s8.k1_2
                }
                element
            }
            23 -> {
                // Returns first unchanged and ignores second.
                first
            }
            24 -> {
                val acc = first as String
                val element = second as z7.f_2
                // Gives "a, b, c" with no leading separator when the first element is appended to
                // an empty string.
                if (acc.length == 0) {
                    element.toString()
                } else {
                    "$acc, $element"
                }
            }
            else -> {
                // Example: if removing element's key leaves the empty value, the result is element
                // alone; if it leaves x with no interceptor, the result is z7.b_2(element, x).
                val acc = first as z7.h_2
                val element = second as z7.f_2
                var result: z7.h_2 = element
                // The element's key is removed first, so the result holds at most one element per
                // key and the newest one wins.
                val removed = acc.y(element.key)
                val empty = z7.i_2.P
                // The check compares identity with z7.i_2.P, so only that exact object counts as
                // empty.
                if (removed !== empty) {
                    val interceptorKey = z7.d_2.P
                    // When an interceptor is left after the removal, it is moved to the outermost
                    // position so it stays on the outside of the combined result.
                    val interceptor = removed.o(interceptorKey) as z7.e_2?
                    if (interceptor == null) {
                        result = z7.b_2(element, removed)
                    } else {
                        // left is what remains once the interceptor is removed too; when that is
                        // empty, the result pairs the interceptor with element only.
                        val left = removed.y(interceptorKey)
                        result = if (left === empty) {
                            z7.b_2(interceptor, result)
                        } else {
                            z7.b_2(interceptor, z7.b_2(element, left))
                        }
                    }
                }
                result
            }
        }
    }
}
