/*
 * Holds a deferred action as six untyped slots plus a kind, run through invoke. The shown branch
 * refreshes a holder's owner, key, config and inputs from the slots. When the owner or the key
 * changed, it calls d0 on the holder's current entry, clears the entry and calls the holder's c.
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
import c0.t1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

// Several deferred actions share this class; kind selects which one runs.
class LaunchTask : () -> Any {
	/**
	 * What each slot holds depends on kind; invoke casts every slot, so a wrong type for the kind
	 * fails with ClassCastException.
	 */
	val first: Any?
	val second: Any?
	val third: Any?
	val fourth: Any?
	val fifth: Any?
	val sixth: Any?
	val kind: Int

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
	 * This constructor stores the state in sixth and the app in second, matching the slots kinds 0
	 * to 2 read.
	 */
	constructor(scope: CoroutineScope, state: MutableState<Boolean>, app: RenlaNixApp, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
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
			// Kind 0 (save the autofill login) stands in LaunchTask.kt.
			else -> {
				val holder = first as v2.b_2
				val config = second as v2.j_2
				val owner = third as v2.f_2
				val key = fourth as String
				val inputs = sixth as Array<Any?>
				val currentOwner = holder.Q
				// The entry is stale when the key changed, or when the key is the same but the
				// owner changed.
				var outdated = true
				val ownerChanged: Boolean
				// Owners are compared by reference, so an equal but distinct owner still counts as
				// changed.
				if (currentOwner !== owner) {
					holder.Q = owner
					ownerChanged = true
				} else {
					ownerChanged = false
				}
				// Keys are compared with equals, and with equal keys the entry is stale only if
				// the owner changed. Same owner and new key: stale. New owner and same key: stale.
				// Both the same: not stale.
				if (holder.R != key) {
					holder.R = key
				} else {
					outdated = ownerChanged
				}
				// Config, fifth and inputs are refreshed on every call, whether or not the entry
				// turns out stale.
				holder.P = config
				holder.S = fifth
				holder.T = inputs
				val entry = holder.U
				// A changed owner or key makes the current entry stale
				if (entry != null && outdated) {
					(entry as t1_2).d0()
					// The entry is cleared after d0 and before c, so c sees the holder without it.
					holder.U = null
					holder.c()
				}
			}
		}
		// Every call returns Unit.
		return Unit
	}
}
