/*
 * Turns one incoming value into an action on the bound receiver, and kind chooses among five
 * branches: opening a context menu at a pointer offset, registering a listener, handling a text
 * field's focus change, reporting an error, or processing a hardware key event. The key branch
 * returns whether the event was handled, and the other branches return Unit.
 */
package app.core.adapter

import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.raldania.kotpass.database.d_2
import collection.ItemStateMap
import concurrency.Coroutines
import concurrency.ErrorSink
import contextmenu.ContextMenuHandler
import contextmenu.ContextMenuLocals
import app.functions.Consumer1
import geometry.PointerEventData
import items.ItemRecord
import keys.KeyEventData
import keys.KeyEventUtil
import listeners.ListenerHolder
import lists.Lists
import nodes.ComposeRuntimeUtil
import selection.ItemRecordUpdate
import app.raldania.ui.TextFieldNode
import text.EditSession
import text.SelectionPair
import textfield.CursorHandle
import textfield.DeadKeyState
import textfield.KeyBinding
import textfield.KeyInputNode
import textinput.TextCommit
import textinput.TextSelection
import textlayout.RangeUtil

/**
 * Bound function reference; [kind] selects which call is made on the bound receiver.
 */
class PointerEventDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int,
    val kind: Int,
) : kotlin.jvm.internal.i_2(arity, receiver, owner, name, signature, flags, extraFlags), Consumer1 {
    override fun invoke(context: Any?): Any? = when (kind) {
        0 -> {
            val offset: Long = (context as PointerEventData).offset
            val dispatcher: PresenterHolder = this.receiver as PresenterHolder
            // When no handler is provided through the context menu locals, the event is ignored;
            // otherwise the menu is opened in a coroutine on the holder's scope, anchored at the
            // pointer offset.
            val handler: ContextMenuHandler? =
                ComposeRuntimeUtil.lookup(dispatcher, ContextMenuLocals.provider) as ContextMenuHandler?
            if (handler != null) {
                val position: MenuAnchor = MenuAnchor(dispatcher, offset)
                Coroutines.launch(dispatcher.scope(), null, ContextMenuLauncher(dispatcher, handler, position, null, 0), 3)
            }
            Unit
        }
        1 -> {
            val listener: Consumer1 = context as Consumer1
            (this.receiver as ListenerHolder).listeners.add(listener)
            Unit
        }
        2 -> {
            // On focus loss, item updates are launched before the map is cleared, because the
            // values are read from the map itself.
            val hasFocus: Boolean = context as Boolean
            val processor: TextFieldNode = this.receiver as TextFieldNode
            val handles: ItemStateMap = processor.selection
            if (hasFocus) {
                processor.onFocusGained()
            } else {
                // Item updates are launched only while an input session is open; the map is
                // cleared and focus loss is reported either way.
                if (processor.inputSession != null) {
                    // Walk the occupied slots of the open-addressing table and launch an update for each stored item.
                    val values = handles.values
                    val metadata: LongArray = handles.metadata
                    val lastIndex: Int = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var slots: Long = metadata[group]
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                // Every group before the last scans 8 slots and the last scans 7,
                                // because (group - lastIndex).inv() ushr 31 is 0 for a negative
                                // difference and 1 when they are equal. With lastIndex 3, groups 0
                                // to 2 get 8 and group 3 gets 7, which also ends the walk.
                                val count: Int = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A slot holds an item when its low metadata byte is below
                                    // 128, and shifting by 8 moves to the next slot; group 2 slot
                                    // 5 reads value index 21.
                                    if ((slots and 0xffL) < 128L) {
                                        val item: ItemRecord = values[(group shl 3) + slot] as ItemRecord
                                        Coroutines.launch(processor.scope(), null, ItemRecordUpdate(processor, item, null, 0), 3)
                                    }
                                    slots = slots shr 8
                                }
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
                handles.clear()
                processor.onFocusLost()
            }
            Unit
        }
        3 -> {
            val error: Throwable = context as Throwable
            (this.receiver as ErrorSink).report(error)
            Unit
        }
        else -> {
            val event: KeyEvent = (context as KeyEventData).event
            val node: KeyInputNode = this.receiver as KeyInputNode
            val session: EditSession = node.editSession
            val isEnabled: Boolean = node.enabled
            val eventAction: Int = event.action
            var handled: Boolean = true
            // Only key-down events, with action 0, whose character is not a control character can
            // produce typed text.
            val uiOperation: TextCommit? = if (eventAction == 0 && !Character.isISOControl(event.unicodeChar)) {
                val deadState: DeadKeyState = node.deadKeys
                val unicodeChar: Int = event.unicodeChar
                // On Android a character with the top bit set is a dead accent: it is remembered
                // without that bit and nothing is typed yet.
                val char: Int? = if ((unicodeChar and 0x80000000u.toInt()) != 0) {
                    deadState.pending = unicodeChar and 0x7FFFFFFF
                    null
                } else {
                    val pending = deadState.pending
                    if (pending != null) {
                        deadState.pending = null
                        // The next key consumes the pending accent; if the two cannot combine,
                        // getDeadChar returns 0 and the plain character is typed instead.
                        val c: Int = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                        val nonZero: Int? = if (c == 0) null else c
                        nonZero ?: unicodeChar
                    } else {
                        unicodeChar
                    }
                }
                if (char == null) null else TextCommit(StringBuilder().appendCodePoint(char).toString(), 1)
            } else {
                null
            }
            if (uiOperation != null) {
                // Text is committed only on an enabled node, which then clears the session's
                // pending value; a disabled node reports the key as unhandled.
                if (isEnabled) {
                    node.dispatch(Lists.of(uiOperation))
                    session.pending = null
                } else {
                    handled = false
                }
            } else if (KeyEventUtil.eventType(event) == 2) {
                val binding: KeyBinding? = node.keyBindings.lookup(event)
                // A binding marked consumed runs only on an enabled node, while other bindings run
                // regardless.
                if (binding != null && (!binding.consumed || isEnabled)) {
                    val outcome = kotlin.jvm.internal.v_2()
                    outcome.P = true
                    val observer: d_2 = d_2(binding, node, outcome, 28)
                    val prevState: TextSelection = node.selection
                    // The binding edits this working copy of the selection, value, clipboard and
                    // session, so the comparison below can detect a change.
                    val delegate: SelectionPair = SelectionPair(prevState, node.value, node.clipboard.get(), session)
                    observer.invoke(delegate)
                    // The selection callback fires only if the range or text changed, and it
                    // receives the previous selection carrying the new text and range.
                    if (!RangeUtil.same(delegate.range, prevState.range) || delegate.text != prevState.text) {
                        val onSelect: Consumer1 = node.onSelectionChange
                        val start: Long = delegate.range
                        onSelect.invoke(TextSelection.copy(prevState, delegate.text, start, 4))
                    }
                    // The cursor, when present, is made visible after every binding that runs.
                    val tracker: CursorHandle? = node.cursor
                    if (tracker != null) {
                        tracker.visible = true
                    }
                    handled = outcome.P
                } else {
                    handled = false
                }
            } else {
                handled = false
            }
            handled
        }
    }
}
