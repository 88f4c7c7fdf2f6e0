/*
 * Runs one of several three-argument bodies over a single captured value, with caseId choosing the
 * body. The bodies release a mutex or a semaphore, apply a text-field selection change, pass a
 * drag position on, forward a throwable, or, for every other id, measure a child at a node's fixed
 * size. The selection case returns a Boolean that says whether a change was applied, and the
 * measuring case returns what layout returns; the rest return Unit. The MutexWaiter argument of
 * the secondary constructor is not kept.
 */
package app.compose

import app.content.TagChip
import app.core.adapter.SwitchedLambda
import app.functions.Function3
import app.ui2.CalendarState
import app.ui2.DatePickers
import app.vault.VaultEntry
import foundation.HandleState
import foundation.SizedNode
import measure.Measurable
import measure.MeasureScope
import placement.PlaceableAction
import pointer.PointerInputChange
import runtime.Composer
import textfield.HandleDragState
import textinput.CoreTextFieldSemanticsNode
import textrange.TextRanges
import textvalue.SelectionPair
import units.Constraints

/**
 * Dispatches on caseId, and the type expected for captured and for each argument depends on that
 * case. A mismatch fails with ClassCastException.
 */
public class SwitchLambda(public val caseId: Int, public val captured: Any?) : Function3 {
    /**
     * This constructor always selects case 0 with the given mutex.
     */
    constructor(mutex: Mutex, c: MutexWaiter?) : this(0, mutex)

    override fun invoke(cause: Any?, content: Any?, seckey: Any?): Any? {
        return when (caseId) {
            0 -> {
                val mutex = captured as Mutex
                Mutex.ownerUpdater.set(mutex, null)
                mutex.unlock(null)
                Unit
            }

            1 -> {
                val semaphore = captured as Semaphore
                semaphore.release()
                Unit
            }

            2 -> {
                val fx = captured as CoreTextFieldSemanticsNode
                // If the flag is false, both offsets are mapped from transformed to original text
                // positions. If it is true, they are used as given.
                var start = cause as Int
                var end = content as Int
                val v = (seckey as Boolean)
                if (!v) {
                    start = fx.offsetMapping.transformedToOriginal(start)
                }
                if (!v) {
                    end = fx.offsetMapping.transformedToOriginal(end)
                }

                // A disabled field applies nothing and returns false, whatever the offsets are.
                if (fx.enabled) {
                    // The selection is packed as start in the high and end in the low 32 bits.
                    val range = fx.value.selection
                    // Example: start 3, end 7 is packed as (3 shl 32) + 7 = 12884901895. An
                    // unchanged selection returns false and dispatches nothing.
                    if (start == (range shr 32).toInt() && end == (range and 4294967295L).toInt()) {
                        return false
                    }
                    // Using min and max means a reversed selection (end before start) is still
                    // range-checked correctly.
                    val min = start.coerceAtMost(end)
                    val max = start.coerceAtLeast(end)
                    // max may equal the text length, because an offset after the last character is
                    // valid; for text of length 5, offsets 0 and 5 pass and 6 fails.
                    if (min < 0 || max > fx.value.annotatedString.text.length) {
                        fx.manager.setFloatingToolbarShown(false)
                        fx.manager.setHandleState(HandleState.None)
                        return false
                    }

                    // Only a non-empty selection from transformed offsets enters selection mode.
                    // Collapsed or original-offset selections hide the toolbar and handles.
                    if (!v && start != end) {
                        fx.manager.enterSelectionMode(true)
                    } else {
                        fx.manager.setFloatingToolbarShown(false)
                        fx.manager.setHandleState(HandleState.None)
                    }
                    // The text is kept as it is and only the selection is replaced, while the
                    // composition is set to null.
                    fx.state.onValueChange.invoke(
                        SelectionPair(
                            text = fx.value.annotatedString,
                            selection = TextRanges.of(start, end),
                            composition = null
                        )
                    )
                    // Returning true tells the caller that the new selection was sent through
                    // onValueChange.
                    return true
                } else {
                    return false
                }
            }

            3 -> {
                // Only content is read, as the down change; cause and seckey are ignored.
                val state = captured as HandleDragState
                val downChange = content as PointerInputChange
                val downPosO = downChange.position
                state.observer.onDrag(downPosO)
                Unit
            }

            6 -> {
                // The captured value must be a SwitchedLambda, and content and seckey are ignored.
                val composeState = captured as SwitchedLambda
                // A null cause is forwarded as null.
                composeState.invoke(cause as Throwable?)
                Unit
            }

            else -> {
                // Any caseId other than 0–6, including negatives, lands here.
                val con = captured as SizedNode
                // Case ids 4 and 5 have no branch of their own and also land here.
                val seg = cause as MeasureScope
                val seg2 = content as Measurable
                val m4 = seckey as Constraints
                // Measure at the node's fixed size, clamped into the incoming constraints.
                val size = con.size
                // Only the minimums are raised. With a node size of 100 by 50 and width limits of
                // 0 to 80, minWidth becomes 80 and maxWidth stays 80; a height limit of 0 to 200
                // gives minHeight 50.
                val placeable = seg2.measure(
                    m4.copy(
                        minWidth = (size shr 32).toInt().coerceIn(m4.minWidth, m4.maxWidth),
                        minHeight = (size and 4294967295L).toInt().coerceIn(m4.minHeight, m4.maxHeight)
                    )
                )
                // The layout takes the placeable's own size and reports no alignment lines, and
                // PlaceableAction places the measured child.
                seg.layout(placeable.width, placeable.height, emptyMap(), PlaceableAction(placeable, 9))
            }
        }
    }
}
