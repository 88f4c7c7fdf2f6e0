/*
 * Holds up to seven captured values in untyped slots and, when invoked, casts them back according
 * to kind, which the chosen constructor fixes. Kind 0 fills a lazy list with at most fifty entry
 * rows, kind 1 starts a coroutine for the UUID passed in, and kind 2 computes an enter/exit
 * transform for a segment while recording a per-key depth in the shared depths object. The casts
 * in invoke must match the slot layout of the constructor that built the object, or they throw
 * ClassCastException. Kinds 0 and 1 return Unit; kind 2 returns the transform.
 */
package app.autofill.fields

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.content.DialogState
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.ui.lambdas.SelectorLambda
import app.vault.DatabaseSnapshot
import app.vault.GroupNode
import app.ui.e0_2
import app.ui.q0_2
import app.ui.r0_2
import app.ui.y0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

// Several one-argument callbacks share this class; kind selects which one runs.
class AutofillLambda : (Any?) -> Any {
	/**
	 * The meaning of each slot depends on kind, and constructors fill slots in different orders,
	 * so a slot must be read with the layout of its own constructor.
	 */
	val first: Any?
	val second: Any?
	val third: Any?
	val fourth: Any?
	val fifth: Any?
	val sixth: Any?
	val seventh: Any?
	val kind: Int

	/**
	 * Builds the kind 2 callback; the same depths object and reverse flag are shared by every
	 * call, so depths recorded by one call are read by the next.
	 */
	constructor(depths: b1.d0_2, direction: l6.i_2, enterOf: (Any?) -> Any?, exitOf: (Any?) -> Any?, sizeOf: (Any?) -> Any?, activeItems: State<List<Any?>>, reverse: MutableState<Boolean>) {
		this.kind = 2
		this.first = depths
		this.second = direction
		this.third = enterOf
		this.fourth = exitOf
		this.fifth = sizeOf
		this.sixth = activeItems
		this.seventh = reverse
	}

	/**
	 * Builds the kind 0 callback; note otherEntries goes into second and onSelect into third,
	 * which is the order invoke reads them back.
	 */
	constructor(entries: List<Any?>, onSelect: i8.f_2, fields: ParsedFields, state: MutableState<Boolean>, otherEntries: List<Any?>, colors: KmColors, context: Context) {
		this.kind = 0
		this.first = entries
		this.third = onSelect
		this.fourth = fields
		this.seventh = state
		this.second = otherEntries
		this.fifth = colors
		this.sixth = context
	}

	/**
	 * Builds the kind 1 callback; group is kept in fifth and context in sixth, matching the reads
	 * in invoke.
	 */
	constructor(scope: CoroutineScope, app: RenlaNixApp, snapshot: DatabaseSnapshot, openVault: OpenVault, context: Context, dialogState: DialogState, group: GroupNode) {
		this.kind = 1
		this.first = scope
		this.second = app
		this.third = snapshot
		this.fourth = openVault
		this.sixth = context
		this.seventh = dialogState
		this.fifth = group
	}

	override fun invoke(p1: Any?): Any {
		when (kind) {
			0 -> {
				val entries = first as List<Any?>
				val onSelect = third as i8.f_2
				val fields = fourth as ParsedFields
				val state = seventh as MutableState<Boolean>
				val otherEntries = second as List<Any?>
				val colors = fifth as KmColors
				val context = sixth as Context
				// The argument is the list scope that receives the items.
				val listScope = p1 as o1.i_2
				// At most 50 entries are listed
				val shown = entries.take(50)
				val keySelector = SelectorLambda(28)
				val count = shown.size
				// Key, type and content all get the same trimmed list, so the item indices they
				// receive line up with count.
				val itemKey = LazyItemKey(0, keySelector, shown)
				val itemType = LazyItemType(0, shown)
				val itemContent = LazyEntryContent(shown, onSelect, fields, state, otherEntries, colors, context)
				listScope.o(count, itemKey, itemType, u2.d_2(802480018, itemContent, true))
			}

			1 -> {
				val scope = first as CoroutineScope
				val app = second as RenlaNixApp
				val snapshot = third as DatabaseSnapshot
				val openVault = fourth as OpenVault
				val context = sixth as Context
				val dialogState = seventh as DialogState
				val group = fifth as GroupNode
				val target = p1 as UUID
				// launch returns at once; the task runs in scope, and this branch yields Unit.
				scope.launch(block = SelectTargetTask(app, snapshot, target, openVault, context, dialogState, group, null))
			}

			else -> {
				val depths = first as b1.d0_2
				val direction = second as l6.i_2
				val enterOf = third as (Any?) -> Any?
				val exitOf = fourth as (Any?) -> Any?
				val sizeOf = fifth as (Any?) -> Any?
				val activeItems = sixth as State<List<Any?>>
				val reverse = seventh as MutableState<Boolean>
				// The argument is the segment whose transform is being requested.
				val segment = p1 as d1.t_2
				val transform: e0_2
				// Only segments whose a() is among the active items get a depth-based transform;
				// all others fall through to the default transform below.
				if (activeItems.value.contains(segment.a())) {
					val key = (segment.a() as k6.j_2).U
					val index = depths.b(key)
					var depth: Float
					// A negative index from b is treated as absent: the key is stored with 0.0 and
					// counting starts there.
					if (index >= 0) {
						depth = depths.c[index]
					} else {
						depths.d(key, 0.0f)
						depth = 0.0f
					}
					// Moving to another key goes one level up, or one down when reversed
					if ((segment.c() as k6.j_2).U != (segment.a() as k6.j_2).U) {
						// Example: depth 2 at key A, direction and reverse both false, moving to
						// key B stores 3 for B; if either flag is true it stores 1.
						if (!(direction.c.value as Boolean) && !reverse.value) {
							depth += 1.0f
						} else {
							depth -= 1.0f
						}
					}
					// The depth is stored under c()'s key even when it equals a()'s, so a same-key
					// segment rewrites the value unchanged.
					depths.d((segment.c() as k6.j_2).U, depth)
					transform = e0_2(enterOf(segment) as q0_2, exitOf(segment) as r0_2, depth, sizeOf(segment) as y0_2)
				} else {
					// Inactive segments get a fixed transform built from the b members of q0_2 and
					// r0_2.
					transform = androidx.compose.animation.a_2.c(q0_2.b, r0_2.b)
				}
				return transform
			}
		}
		return Unit
	}
}
