/*
 * Runs one of several two-argument bodies over three captured values, with kind choosing the body.
 * The bodies are a pointer-drag step that keeps a node's offset in step with the node's own
 * movement, a scroll step that offers only the part of a running amount not yet consumed, a
 * coroutine launch per progress value, and a set of composable forwarders. Both constructors fill
 * the same four fields, and each branch of g casts them back to the types the caller stored, so a
 * mismatch fails with ClassCastException. The composable branches ignore p2 and pass a fixed value
 * through m2.b_2.B instead of the caller's flags. Kinds without their own branch here, such as 0,
 * 3, 6 and 8 to 16, run the else branch.
 */
package app.autofill.fields

import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.AttachmentRow
import app.renlanix.actions.Choice
import app.actions.CustomFieldRow
import app.actions.EditorScaffold
import app.actions.EditorTopBar
import app.renlanix.actions.ResetAction
import app.renlanix.actions.SettingsActions
import app.renlanix.actions.SettingsStateReset
import app.actions.TemplatePicker
import app.renlanix.actions.UnlockScreen
import app.actions.formatDateTime
import app.content.ButtonStyle
import app.content.DialogButtonContent
import app.content.Divider
import app.content.OptionCard
import app.content.StyledButton
import app.content.SymbolIcon
import app.screens.ScreenAction
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.RecentDatabase
import app.tasks2.SyncMode
import app.theme.AppColors
import app.theme.TextStyles
import app.vault.DatabaseSettings
import app.vault.EntryRevision
import app.vault.GroupNode
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import java.text.DateFormat
import java.util.Date
import java.util.UUID
import tech.renlanix.android.R

/**
 * Shared two-argument lambda whose body is chosen by [kind]; the captured values are held in
 * [first], [second] and [third].
 */
class SwitchingContentLambda : i8.e_2 {
    /**
     * Selects which branch of g runs; each constructor fixes it, and any value outside 0..19 falls
     * through to the else branch.
     */
    @JvmField val kind: Int
    /**
     * These are the captured values, and the types they must hold are fixed per kind by the casts
     * in g; no constructor checks them.
     */
    @JvmField val first: Any?
    @JvmField val third: Any?
    @JvmField val second: Any?

    constructor(kind: Int, first: Any?, third: Any?, second: Any?, unused: Boolean) {
        // This constructor takes third before second, and its Boolean is not kept.
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * p1 and p2 are cast differently per kind; for composable kinds p1 is the composer and p2 the
     * changed-flags Int. Every branch returns Unit.
     */
    override fun g(p1: Any?, p2: Any?): Any? {
        // This is the sentinel that composer.O() returns when no value has been remembered yet;
        // cached lambdas are rebuilt when they match it.
        val empty = m2.n_2.a
        when (kind) {
            // Kinds 0 (the recent-database rows), 6 (a dialog's dismiss button), 11 (a group's check mark), 13 (the
            // folder row), 14 (a choice's check mark), 15 (the sync-mode row), 16 (the unlock screen), 8 and 9 (the
            // editor's template picker and attachment row)
            // stand in SwitchingContentLambda.kt.
            1 -> {
                // Kind 1 expects the node in first, the holder of the last window position (in P)
                // in second and the tracker in third; p1 is the pointer change and p2 the drag
                // amount.
                val node = first as i1.d0_2
                val lastPosition = second as kotlin.jvm.internal.y_2
                val velocityTracker = third as s3.d_2
                val change = p1 as r3.s_2
                val dragAmount = p2 as e3.b_2
                // This converts the node's origin to a window-relative position. If the node moved
                // since the last event, the accumulated offset m0 is shifted by the same amount so
                // the drag stays anchored to the pointer.
                val position = x3.f_2.w(node).a(0L)
                if (!e3.b_2.b(position, lastPosition.P)) {
                    val shift = e3.b_2.f(position, lastPosition.P)
                    node.m0 = e3.b_2.g(node.m0, shift)
                }
                // The position must be stored after the comparison, otherwise the next event would
                // measure against a stale position.
                lastPosition.P = position
                // The tracker call receives m0 after the shift above, so it has to stay below that
                // update.
                j0.d_2.o(velocityTracker, change, node.m0)
                val channel = node.j0_3
                // The channel may be null when nobody is listening for drag deltas; in that case
                // the event is dropped.
                channel?.r(i1.n_2(dragAmount.a))
            }

            2 -> {
                // Kind 2 keeps the amount consumed so far in first's P, and second and third are
                // the scroll objects; p1 is the new amount as a Float and p2 is not read.
                val consumed = first as kotlin.jvm.internal.w_2
                val scrollState = second as i1.t1_2
                val scrollScope = third as i1.r1_2
                val value = p1 as Float
                // Only the part of value not yet consumed is offered. For example, if value is 30
                // and consumed.P is 20, the request is 10.
                val delta = scrollState.h(scrollState.d(value - consumed.P))
                val target = scrollScope.a
                // The delta is handed to target.c together with target.k and 1, and what comes
                // back passes through g and d; that result is what gets counted as applied.
                val applied = scrollState.d(scrollState.g(target.c(target.k, delta, 1)))
                // consumed.P is a running total, so if this lambda is called repeatedly with a
                // cumulative value, the same delta is not applied twice.
                consumed.P += applied
            }

            // Kinds 4, 5 and 7 each hand the three captured values straight to one composable
            // along with the composer from p1; the changed argument is a constant, not p2.
            4 -> {
                val onChange = first as i8.c_2
                val onFirstAction = second as i8.a_2
                val onSecondAction = third as i8.a_2
                val composer = p1 as m2.s_2
                EditorTopBar(onChange, onFirstAction, onSecondAction, composer, m2.b_2.B(1))
            }

            5 -> {
                val name = first as String
                val value = second as String
                val onClick = third as i8.a_2
                val composer = p1 as m2.s_2
                CustomFieldRow(name, value, onClick, composer, m2.b_2.B(1))
            }

            7 -> {
                val title = first as String
                val onChange = second as i8.c_2
                val onBack = third as i8.a_2
                val composer = p1 as m2.s_2
                EditorScaffold(title, onChange, onBack, composer, m2.b_2.B(385))
            }

            17 -> {
                // Kind 17 passes a back-stack entry, a state holder and content on with the
                // composer, using the same constant 385 as kind 7.
                val backStackEntry = first as k6.j_2
                val stateHolder = second as v2.c_2
                val content = third as u2.d_2
                val composer = p1 as m2.s_2
                p3.c_2.j(backStackEntry, stateHolder, content, composer, m2.b_2.B(385))
            }

            18 -> {
                // Kind 18 reads p1 as the progress Float and does not read p2; the scope, the
                // transition state and the entry sit in first, second and third in that order.
                val coroutineScope = first as s8.u_2
                val transitionState = second as e1.d1_2
                val backStackEntry = third as k6.j_2
                val progress = p1 as Float
                // A coroutine is launched on the captured scope for each progress value; flag 3
                // means the default context and start mode are used.
                s8.w_2.q(coroutineScope, null, e1.w1_2(progress, transitionState, backStackEntry, null), 3)
            }

            19 -> {
                // Kind 19 passes a modifier, an alignment and content on with the composer.
                val modifier = first as y2.r_2
                val alignment = second as y2.e_2
                val content = third as u2.d_2
                val composer = p1 as m2.s_2
                m1.c_2.a(modifier, alignment, content, composer, m2.b_2.B(3073))
            }

            else -> {
                // Every kind with no branch above arrives here, so its captured values must be a
                // modifier, the value kept as second and content; otherwise these casts throw
                // ClassCastException.
                val modifier = first as y2.r_2
                val layoutRequest = second as f2.f1_2
                val content = third as u2.d_2
                val composer = p1 as m2.s_2
                u1.q0_2.g(modifier, layoutRequest, content, composer, m2.b_2.B(385))
            }
        }
        return Unit
    }

    /**
     * third is typed v7.c_2; the Int parameter is ignored and only separates this signature from
     * the others.
     */
    constructor(first: Any?, second: Any?, third: v7.c_2, unused: Int, kind: Int) {
        // Unlike the first constructor, this one takes second before third and takes kind last, so
        // callers must match the order of whichever constructor they use.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

}
