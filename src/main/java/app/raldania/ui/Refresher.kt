/*
 * Collects values from several flows; kind chooses what each emitted value drives, and the four
 * constructor slots hold that kind's collaborators. Kind 0 folds interaction events into press,
 * hover and focus counters and redraws a node when a flag flips. Kind 1 turns a list position into
 * the first-of-month time of a calendar. Kind 2 starts or ends a text input session as a boolean
 * changes. Other kinds run a latest-value transform, cancelling and joining the previous child job
 * before launching the next.
 */
package app.raldania.ui

import calendar.CalendarModel
import calendar.CalendarModelImpl
import errors.ScopedCancellationException
import field.FieldController
import flows.LatestTransformBlock
import flows.LatestTransformFlow
import input.ImeOptions
import input.TextInputService
import interaction.FocusGained
import interaction.FocusLost
import interaction.HoverEnter
import interaction.HoverExit
import interaction.Interaction
import interaction.PressCancel
import interaction.PressRelease
import interaction.PressStart
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import list.ListStateHolder
import node.ComposeRuntimeUtil
import textfield.TextFieldSessions
import textfield.TextFieldState

class Refresher(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {

    /**
     * The slots are read once and then cast per branch; a kind paired with slots of other types
     * throws ClassCastException at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        val res = fourth
        val readerRef = third
        val writerRef = second
        val accessorRef = first

        when (kind) {
            0 -> {
                // Counts the active interactions and redraws when one of the states flips
                val log = res as InteractionStateNode
                val snapshot = value as Interaction
                val target = readerRef as Ref.IntRef
                val lifecycleState = writerRef as Ref.IntRef
                // The Ref counters outlive a single call, so counts carry over from one emitted
                // event to the next.
                val m = accessorRef as Ref.IntRef

                when (snapshot) {
                    is PressStart -> m.element++
                    is PressRelease -> m.element--
                    is PressCancel -> m.element--
                    is HoverEnter -> lifecycleState.element++
                    is HoverExit -> lifecycleState.element--
                    is FocusGained -> target.element++
                    is FocusLost -> target.element--
                    else -> {}
                }
                // A state is on while its count is positive: PressStart, PressStart, PressRelease
                // leaves 1 and still pressed, and a second release brings it to 0 and turns it
                // off.
                val pressed = m.element > 0
                val hovered = lifecycleState.element > 0
                val focused = target.element > 0
                var isDirty = false
                if (log.isPressed != pressed) {
                    log.isPressed = pressed
                    isDirty = true
                }
                if (log.isHovered != hovered) {
                    log.isHovered = hovered
                    isDirty = true
                }
                if (log.isFocused != focused) {
                    log.isFocused = focused
                    isDirty = true
                }
                // Draw is invalidated at most once per event, and only if at least one flag
                // actually changed.
                if (isDirty) {
                    ComposeRuntimeUtil.invalidateDraw(log)
                }
                return
            }

            1 -> {
                // The list index encodes the month offset from the first year of the range
                (value as Number).toInt()
                val monthList = (accessorRef as ListStateHolder).state
                // Example: index 14 gives year offset 14 / 12 = 1 and month 14 % 12 + 1 = 3, so a
                // range starting at year Y yields the first of March of year Y + 1.
                val yearOffset = monthList.position.index() / 12
                val month = monthList.position.index() % 12 + 1

                val changeDispatch = writerRef as (Long) -> Unit
                val calendar = readerRef as CalendarModel
                val year = (res as IntRange).first + yearOffset
                // The canonical date of that first day is reduced to its UTC milliseconds before
                // being handed to the callback.
                val result = (calendar as CalendarModelImpl).canonicalDate(LocalDate.of(year, month, 1)).utcTimeMillis

                changeDispatch.invoke(result)
                return
            }

            2 -> {
                val source = value as Boolean
                val controller = readerRef as FieldController
                val fieldState = accessorRef as TextFieldState

                // A session starts only when the value is true and the field also has focus; every
                // other combination ends the session for this field state.
                if (source && fieldState.hasFocus()) {
                    TextFieldSessions.start(
                        writerRef as TextInputService,
                        fieldState,
                        controller.currentValue(),
                        res as ImeOptions,
                        controller.offsetMapping
                    )
                } else {
                    TextFieldSessions.end(fieldState)
                }
                return
            }

            else -> {
                // Cancels the collection of the previous value before starting the next one
                val mainScope = writerRef as CoroutineScope
                val accessorRef = accessorRef as Ref.ObjectRef<Job?>
                val jobHandle = accessorRef.element
                if (jobHandle != null) {
                    // Cancelling and then joining waits for the earlier child to finish, so
                    // transforms for successive values never run at the same time.
                    jobHandle.cancel(ScopedCancellationException("Child of the scoped flow was cancelled", 1))
                    jobHandle.join()
                }

                // The new job is stored in the shared ref so that the next emission can cancel and
                // join it.
                accessorRef.element = mainScope.launch(
                    start = CoroutineStart.DEFAULT,
                    block = LatestTransformBlock(readerRef as LatestTransformFlow, res as FlowCollector<Any?>, value, null)
                )
                return
            }
        }
    }
}
