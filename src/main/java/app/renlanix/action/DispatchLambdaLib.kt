// DispatchLambda's kinds 1, 6 and 14 (app kinds whose helpers the first commit lacks) and its library kinds; its
// other app kinds stand in DispatchLambda.kt. Out of the build.
package app.renlanix.action

import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import app.tree.TreeItem
import app.ui.ActionCallbacks
import app.vault.Attachment
import app.vault.BinarySnapshot
import app.vault.EntryRevision
import app.vault.EntryTemplate
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlin.jvm.internal.Ref

/**
 * A single function object whose behaviour is selected by [kind].
 * The two captured values are held in [firstArg] and [secondArg].
 */
class DispatchLambda(
    val kind: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : i8.a_2 {

    /**
     * The scope is stored first and the block second, which is the order the
     * AUTOFILL_LAUNCH_UPDATE branch reads them.
     */
    constructor(block: i8.c_2?, scope: s8.u_2?) : this(KIND_AUTOFILL_LAUNCH_UPDATE, scope, block as b8.j_2?)

    /**
     * The flag is not stored. Only state and entry are captured.
     */
    constructor(state: k6.l_2?, entry: k6.j_2?, flag: Boolean) : this(KIND_KEY_FILE_SHEET_IMPORT_RESULT, state, entry)

    /**
     * The source is not stored. Only annotated and view are captured.
     */
    constructor(source: u1.r1_2?, annotated: i4.e_2?, view: y3.t0_2?) : this(KIND_BASIC_TEXT_INPUT_1, annotated, view)

    /**
     * Each branch casts firstArg and secondArg to the types its kind expects, so a constructor
     * that stores them in another order fails with ClassCastException here.
     */
    override fun a(): Any? {
        when (kind) {
            KIND_ENGINE_LAUNCH_UNTIL -> {
                (firstArg as u8.g_2).r(secondArg)
                return v7.p_2.a
            }

            KIND_AUTOFILL_LAUNCH_UPDATE -> {
                // The scope sits in firstArg and the block in secondArg, the order the secondary
                // constructor swaps them into.
                val scope = firstArg as s8.u_2
                val block = secondArg as b8.j_2?
                s8.w_2.q(scope, null, SuspendBlockRunner(block as i8.c_2?, null), 1)
                return v7.p_2.a
            }

            KIND_TEXT_FIELD_DEFAULTS_3 -> {
                val manager = firstArg as f2.f1_2
                // Only the long a of the state's value is kept, and its high 32 bits are read
                // further down as the magnifier width.
                val magnifierSize: Long = ((secondArg as m2.b1_2).value as u4.n_2).a
                // Every failed check returns the same packed constant, so the caller cannot tell
                // which step gave up.
                val center: Long = run compute@{
                    // packed unspecified offset
                    val unspecified = 9205357640488583168L
                    // The drag position is needed first; without one the block stops before
                    // reading any text.
                    val dragPosition = manager.i() ?: return@compute unspecified
                    val dragOffset = dragPosition.a
                    val text = manager.l()
                    // Missing or empty text gives the unspecified offset.
                    if (text == null || text.Q.length == 0) {
                        return@compute unspecified
                    }
                    // A null r value maps to -1 instead of indexing the switch map, and -1 returns
                    // the unspecified offset.
                    val handle = manager.r.value as u1.i0_2?
                    val handleCase = if (handle == null) -1 else f2.h1_2.`$SwitchMap$u1$i0_2`[handle.ordinal]
                    if (handleCase == -1) {
                        return@compute unspecified
                    }
                    // Handle cases 1 and 2 take the high 32 bits of the packed range, and case 3
                    // takes the low 32 bits. Any other case throws.
                    val rawOffset: Long = if (handleCase != 1 && handleCase != 2) {
                        if (handleCase != 3) {
                            throw b6.u_2()
                        }
                        manager.m().b and 0xffffffffL
                    } else {
                        manager.m().b shr 32
                    }
                    // The 32-bit half chosen above is narrowed to an Int offset before it is
                    // mapped through manager.b.
                    val textOffset = rawOffset.toInt()
                    val state = manager.d ?: return@compute unspecified
                    // state.d() supplies the layout result used for the drag x and the line
                    // lookups, and a null result stops the block.
                    val layoutResult = state.d() ?: return@compute unspecified
                    // manager.d is read a second time with its own null check, and a null on
                    // either read returns the unspecified offset.
                    val stateAgain = manager.d ?: return@compute unspecified
                    val transformed = stateAgain.a.a ?: return@compute unspecified
                    // The offset is clamped into the transformed text, so an out-of-range mapping
                    // lands on its start or end.
                    val offset = manager.b.m(textOffset).coerceIn(0, transformed.Q.length)
                    // The x coordinate is the float whose bits sit in the high 32 bits of the
                    // packed position.
                    val dragX = java.lang.Float.intBitsToFloat((layoutResult.d(dragOffset) shr 32).toInt())
                    val textLayout = layoutResult.a
                    val paragraphs = textLayout.b
                    // line is the line that holds the clamped offset, and its start and end values
                    // bound the center x.
                    val line = paragraphs.d(offset)
                    val lineStart = textLayout.d(line)
                    val lineEnd = textLayout.e(line)
                    // The line bounds are not assumed to be ordered, so min and max are taken
                    // before clamping.
                    val centerX = dragX.coerceIn(Math.min(lineStart, lineEnd), Math.max(lineStart, lineEnd))
                    // A zero magnifier size skips this check. Otherwise, a drag more than half the
                    // magnifier width away from the clamped x gives no center.
                    if (!u4.n_2.a(magnifierSize, 0L)
                        && Math.abs(dragX - centerX) > (magnifierSize shr 32).toInt() / 2
                    ) {
                        return@compute unspecified
                    }
                    val lineTop = paragraphs.f(line)
                    // This is the middle of the line: top 100 and bottom 140 give 120. Then x bits
                    // go in the high 32 bits and y bits in the low 32 bits.
                    val centerY = (paragraphs.b(line) - lineTop) / 2 + lineTop
                    (java.lang.Float.floatToRawIntBits(centerX).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(centerY).toLong() and 0xffffffffL)
                }
                return e3.b_2(center)
            }

            KIND_TEXT_FIELD_DEFAULTS_2 -> {
                val node = firstArg as g1.l_2
                val scope = secondArg as x3.j0_2
                // The value is recomputed on every call from node.g0 and the scope's current
                // layout direction, and it overwrites the earlier l0.
                node.l0 = node.g0.a(scope.P.d(), scope.layoutDirection, scope)
                return v7.p_2.a
            }

            // The ref is shared with whoever created it, and its previous element is overwritten.
            KIND_TEXT_FIELD_DEFAULTS_1 -> {
                (firstArg as Ref.ObjectRef<Any?>).element = x3.f_2.i(secondArg as g1.f0_2?, v3.v0_2.a)
                return v7.p_2.a
            }

            KIND_FILE_IMPORT_RESULT -> {
                val callbacks = firstArg as ActionCallbacks
                val action = secondArg as i8.a_2
                // The optional hook runs before the action, and a null hook is skipped.
                callbacks.beforeAction?.a()
                action.a()
                return v7.p_2.a
            }

            // secondArg may be null and is handed to the callback unchanged.
            KIND_GROUP_PICKER_SHEET_TREE_SELECTED -> {
                (firstArg as i8.c_2).invoke(secondArg as TreeItem?)
                return v7.p_2.a
            }

            KIND_KEY_FILE_SHEET_IMPORT_RESULT -> {
                val state = firstArg as k6.l_2
                val entry = secondArg as k6.j_2?
                synchronized(state.a) {
                    // The stack's whole value is read and then replaced with a new list; the old
                    // list is not edited in place.
                    val backStack = state.b
                    val entries = backStack.value as Iterable<*>
                    // keeps the entries in front of the given one
                    val kept = ArrayList<Any?>()
                    // Example: with the stack A, B, C, entry B keeps only A, and entry C keeps A
                    // and B.
                    for (item in entries) {
                        // If the entry is absent, the whole stack is kept. If the entry is first,
                        // the stack becomes empty.
                        if (item as k6.j_2? == entry) {
                            break
                        }
                        kept.add(item)
                    }
                    // The read and write both happen under state.a, so no other holder of that
                    // lock sees a partly trimmed stack.
                    backStack.j(null, kept)
                }
                return v7.p_2.a
            }

            KIND_ENTRY_MANAGER_DELETE_ENTRY -> {
                (firstArg as l6.p_2).e(secondArg as k6.j_2?, false)
                return v7.p_2.a
            }

            KIND_INLINED_MAPS_FOR_EACH -> {
                val set = firstArg as b1.o0_2
                val scope = secondArg as m2.y_2
                // metadata holds one long of eight control bytes per group, and elements has eight
                // entries per group, which the index shl 3 below relies on.
                val elements = set.b
                val metadata = set.a
                // The last group index is metadata.size - 2, so a metadata array shorter than 2
                // visits nothing.
                val lastIndex: Int = metadata.size - 2
                if (lastIndex >= 0) {
                    // index walks the groups from 0 up to lastIndex inclusive.
                    var index = 0
                    while (true) {
                        // slots is a var because it is shifted one byte right after each slot is
                        // checked.
                        var slots: Long = metadata[index]
                        // skips groups that hold no occupied slot
                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Every group before the last scans 8 slots. For the group at
                            // lastIndex, (index - lastIndex).inv() is -1, so ushr 31 gives 1 and
                            // only 7 slots are scanned.
                            val count: Int = 8 - ((index - lastIndex).inv() ushr 31)
                            var slot = 0
                            while (slot < count) {
                                // A control byte below 128 has its high bit clear and marks an
                                // occupied slot. Shifting right by 8 moves to the next slot's
                                // byte.
                                if ((slots and 0xffL) < 128L) {
                                    // Each group covers 8 elements, so group 2, slot 3 reads
                                    // element 19.
                                    scope.A(elements[(index shl 3) + slot])
                                }
                                slots = slots shr 8
                                slot++
                            }
                            // Only the final group has a count other than 8, so this ends the scan
                            // after it.
                            if (count != 8) {
                                break
                            }
                        }
                        // A group with no occupied slot also reaches this check, so the loop ends
                        // at lastIndex even when the final group was skipped.
                        if (index == lastIndex) {
                            break
                        }
                        index++
                    }
                }
                return v7.p_2.a
            }

            KIND_LAZY_COLUMN_HOST_1_1 -> {
                val holder = firstArg as m2.f0_2
                val scope = secondArg as p1.w_2
                // holder.value may be null, and the same value goes into the content and into the
                // returned object.
                val value = holder.value as p1.h_2?
                val content = f2.k_2(scope.d.f.value as n8.d_2?, value)
                return p1.i_2(scope, value, content)
            }

            KIND_LAZY_ITEM_PROVIDER_SEA -> {
                // No state is read here; a fresh object is built from the two captured values on
                // every call.
                return q1.r0_2(
                    firstArg as v2.f_2?,
                    w7.t_2.P,
                    secondArg as v2.c_2?
                )
            }

            KIND_PAGED_QUERY_KEYWORD -> {
                // The result of firstArg's a is returned as is, and the query text may be null.
                return (firstArg as q8.j_2).a(secondArg as CharSequence?)
            }

            KIND_ENTRY_LIST_OUTPUT_NO_GROUP_EMPTY_STATE -> {
                // firstArg is the candidate value and secondArg the state it may replace; the
                // state's value is read twice, once for each compared field.
                val newValue = firstArg as n4.w_2
                val state = secondArg as m2.b1_2
                // The state is written only when b or c differs, so an equal value causes no
                // write.
                if (!i4.k0_2.b(newValue.b, (state.value as n4.w_2).b)
                    || newValue.c != (state.value as n4.w_2).c
                ) {
                    state.value = newValue
                }
                return v7.p_2.a
            }

            KIND_LOGIC_ID_1 -> {
                // A null source skips the listener work, and secondArg is then returned unchanged.
                val source = firstArg as u1.r1_2?
                var text = secondArg as i4.g_2?
                if (source != null) {
                    val listeners = source.c
                    val updated: i4.g_2?
                    if (listeners.isEmpty()) {
                        // With no listeners, the stored b is kept as is and is still written back
                        // below.
                        updated = source.b
                    } else {
                        // All listeners edit the same builder in list order, so each one sees the
                        // edits made before it.
                        val builder = u1.y0_2(source.b)
                        // size is read once, so items a listener adds to the list during the loop
                        // are not visited.
                        val size = listeners.size
                        for (index in 0 until size) {
                            (listeners[index] as i8.c_2).invoke(builder)
                        }
                        updated = builder.b
                    }
                    // The listener result is saved back on the source. A null result keeps the
                    // incoming text as the return value.
                    source.b = updated
                    if (updated != null) {
                        text = updated
                    }
                }
                return text
            }

            KIND_BASIC_TEXT_INPUT_1 -> {
                val annotated = firstArg as i4.e_2
                // view may be null, and it is used only when the annotation's a is an i4.l_2.
                val view = secondArg as y3.t0_2?
                val link = annotated.a as i4.m_2?
                if (link is i4.l_2) {
                    // Only IllegalArgumentException is caught; any other exception from opening
                    // the link propagates.
                    try {
                        view!!.a(link.a)
                    } catch (_: IllegalArgumentException) {
                        // a link that cannot be opened is ignored
                    }
                }
                return v7.p_2.a
            }

            KIND_AUTOFILL_HAS_CAMERA_STREAM_USE_DATA_PREDICATE -> {
                val camera = firstArg as v.e1_2
                val requested = secondArg as List<*>
                val characteristics = camera.m
                // true only when every requested stream use case is advertised by the camera
                var supported = false
                // The stream use case key is read only on API 33 or higher. Below that, the result
                // is false.
                if (Build.VERSION.SDK_INT >= 33) {
                    // A null or empty array leaves supported false, even when nothing was
                    // requested.
                    val available = characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES) as LongArray?
                    if (available != null && available.size != 0) {
                        // The advertised values go into a set, so each requested item is a hash
                        // lookup rather than a scan of the array.
                        val useCases = HashSet<Any?>()
                        for (useCase in available) {
                            useCases.add(useCase)
                        }
                        val iterator = requested.iterator()
                        // supported becomes true only here, so an empty request list on a camera
                        // with use cases returns true.
                        supported = true
                        while (iterator.hasNext()) {
                            // The first requested item whose c.P is not advertised sets the result
                            // to false and stops the scan.
                            if (!useCases.contains((iterator.next() as i0.m2_2).c.P)) {
                                supported = false
                                break
                            }
                        }
                    }
                }
                // A false result can mean an API level below 33, no advertised use cases, or one
                // requested item that is missing.
                return supported
            }

            KIND_TRANSFORM_BLOCK_AT_CURRENT_FRAME_STATE_SCOPE -> {
                val composition = firstArg as x2.b_2
                val value: Any? = secondArg
                val composer = composition.P
                val table = composer.c
                // w7.s_2.P is the starting value, and it stays the result when composer.C is false
                // or no location is found.
                var result: Collection<*> = w7.s_2.P
                // When composer.C is false, the result stays the empty collection.
                if (composer.C) {
                    // locates the group, and the slot within it, that holds the value
                    var location: x2.g_2? = null
                    // This reader serves the search only; a second reader is opened later for the
                    // located group.
                    val reader = table.d()
                    try {
                        // Groups are searched in index order, with the node checked before the
                        // slots, so the first match in that order wins.
                        var group = 0
                        // table.Q bounds the group loop, while reader.c decides whether a next
                        // group exists when counting slots.
                        search@ while (group < table.Q) {
                            // Only groups for which reader.l returns true have their node
                            // compared.
                            if (reader.l(group)) {
                                val node: Any? = reader.n(group)
                                // Matching is by identity, also through a wrapper whose a field
                                // holds the value.
                                if (node === value || (node as? m2.b2_2)?.a === value) {
                                    // A match on the group node itself is recorded with no slot.
                                    location = x2.g_2(group, null)
                                    break
                                }
                            }
                            val groups = reader.b
                            val slotsStart: Int = m2.h2.c(group, groups)
                            val next = group + 1
                            // The groups array holds 5 ints per group, with the slot start at
                            // index 4. A group's slot count is the next group's start minus its
                            // own, and the last group ends at reader.e.
                            val slotCount: Int = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotsStart
                            // Example: slot starts of 10 for group 3 and 14 for group 4 give group
                            // 3 four slots, read as slots 0 to 3.
                            var slot = 0
                            while (slot < slotCount) {
                                val slotValue: Any? = reader.h(group, slot)
                                if (slotValue === value || (slotValue as? m2.b2_2)?.a === value) {
                                    location = x2.g_2(group, slot)
                                    break@search
                                }
                                slot++
                            }
                            // break@search leaves both loops at once, so group advances only when
                            // no slot of the current group matched.
                            group = next
                        }
                    } finally {
                        // The reader is closed even when the search throws.
                        reader.c()
                    }
                    // With no match, result keeps its starting value and composer.H() is not
                    // added.
                    if (location != null) {
                        val group = location.a
                        val slot = location.b
                        // composer.C is checked again before the second reader is opened.
                        if (composer.C) {
                            val groupReader = table.d()
                            try {
                                // The returned value replaces the starting one both for a node
                                // match, whose slot is null, and for a slot match.
                                result = u4.a_2.q(groupReader, group, slot)
                            } finally {
                                groupReader.c()
                            }
                        }
                        // composer.H() is merged through w7.l_2.Y for every found location, also
                        // when the second read was skipped.
                        result = w7.l_2.Y(result, composer.H())
                    }
                }
                return result
            }

            else -> {
                // Any kind not matched above lands here, including values passed straight to the
                // primary constructor.
                val packed = t6.a_2.x((firstArg as b2.j_2).z((secondArg as i8.a_2).a() as v3.v_2?))
                // secondArg runs first. Its cast result is passed to firstArg's z, and the packed
                // value is wrapped in u4.l_2.
                return u4.l_2(packed)
            }
        }
    }
}
