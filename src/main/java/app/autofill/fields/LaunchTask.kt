/*
 * Stores up to six captured values in untyped slots and, when invoked, launches a coroutine chosen
 * by kind on the captured scope. Kinds 1 and 2 first hide rows through
 * EntryFieldRows.setShown(state, false) and then launch, so the hide happens before the task
 * starts. Every kind returns Unit without waiting for its coroutine.
 */
package app.autofill.fields

import android.content.Context
import androidx.compose.runtime.MutableState
import app.content.DialogState
import app.coroutines.SyncCoroutine
import app.renlanix.action.ActionCoroutine
import app.renlanix.actions.EntryFieldRows
import app.renlanix.tasks.SuspendTaskContinuation
import app.theme.KmColors
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

// Several deferred actions share this class; kind selects which one runs. The library kind (a
// runtime-saveable holder update) stands in LaunchTaskRest.kt.
class LaunchTask : () -> Any {
	val first: Any?
	val second: Any?
	val third: Any?
	val fourth: Any?
	val fifth: Any?
	val sixth: Any?
	val kind: Int

	/**
	 * Stores slots in parameter order; kind 3 must come from this constructor, since it reads a
	 * GroupNode from sixth, which the other constructor can fill only with a MutableState.
	 */
	constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, kind: Int) {
		this.kind = kind
		this.first = first
		this.second = second
		this.third = third
		this.fourth = fourth
		this.fifth = fifth
		this.sixth = sixth
	}

	/**
	 * Puts the MutableState in sixth and the app in second, the layout that kinds 0 to 2 read
	 * back.
	 */
	constructor(scope: CoroutineScope, state: MutableState<*>, app: RenlaNixApp, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
		this.kind = kind
		this.first = scope
		this.sixth = state
		this.second = app
		this.third = third
		this.fourth = fourth
		this.fifth = fifth
	}

	override fun invoke(): Any {
		when (kind) {
			0 -> {
				val scope = first as CoroutineScope
				val app = second as RenlaNixApp
				// Without a chosen entry the login goes into a new one.
				val entry = third as VaultEntry?
				val onDone = fourth as () -> Any?
				val fields = fifth as ParsedFields
				val state = sixth as MutableState<Boolean>
				// The entry may be null; fields, state and onDone are passed on to the coroutine,
				// which runs after invoke has returned.
				scope.launch(block = SyncCoroutine(app, entry, onDone, fields, state, null, 2))
			}

			1 -> {
				val scope = first as CoroutineScope
				val state = sixth as MutableState<Boolean>
				val app = second as RenlaNixApp
				val context = third as Context
				val dialogState = fourth as DialogState
				val uuid = fifth as UUID
				// Rows are hidden synchronously, before the coroutine is launched.
				EntryFieldRows.setShown(state, false)
				scope.launch(block = SuspendTaskContinuation(app, context, dialogState, uuid, null, 11))
			}

			2 -> {
				val scope = first as CoroutineScope
				val state = sixth as MutableState<Boolean>
				val app = second as RenlaNixApp
				val uuid = third as UUID
				val context = fourth as Context
				val navigation = fifth as k6.z_2
				EntryFieldRows.setShown(state, false)
				scope.launch(block = SyncCoroutine(app, uuid, context, navigation, null, 8))
			}

			3 -> {
				val scope = first as CoroutineScope
				val app = second as RenlaNixApp
				val context = third as Context
				val dialogState = fourth as DialogState
				val colors = fifth as KmColors
				val group = sixth as GroupNode
				// The action object is invoked with the launched coroutine's scope as its
				// argument.
				scope.launch { ActionCoroutine(app, context, dialogState, colors, group)(this) }
			}
		}
		// An unknown kind falls through and does nothing.
		return Unit
	}
}
