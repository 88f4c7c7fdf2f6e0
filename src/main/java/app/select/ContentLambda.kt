/*
 * Bundles several unrelated three-argument callbacks into one class, picking the body by caseIndex
 * and casting the two captured values and the three arguments to the types that body expects. Case
 * 0 handles the start of a drag on a DragNode. Cases 1 to 4 draw UI through the composer passed as
 * the second argument, and cases 2 to 4 also read flags from the third. Any other caseIndex
 * applies a typeface span to a Spannable. Every case returns Unit, and arguments of the wrong type
 * for the chosen case fail at the casts.
 */
package app.select

import android.graphics.Typeface
import android.text.Spannable
import app.actions.EditableState
import app.renlanix.actions.EntryFieldRows
import app.actions.EntryKind
import app.renlanix.actions.MultiRenderLambda
import app.renlanix.actions.SettingsStateReset
import app.content.ComponentsKt
import app.content.DialogState
import app.content.ToastMessage
import app.content.ToastUi
import app.core.adapter.ActionDispatcher
import app.merge.MergeSummary
import app.theme.KmColors
import app.theme.TextStyles

/**
 * caseIndex is fixed at construction. capturedA and capturedB mean something different in each
 * case, for example a DragNode and a tracker for 0 but a Spannable and a MultiRenderLambda for the
 * fallback case.
 */
class ContentLambda(
    val caseIndex: Int,
    val capturedA: Any?,
    val capturedB: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Any caseIndex outside 0 to 4, negative values included, falls through to the span branch at
     * the end.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val node = capturedA as DragNode
                val velocityTracker = capturedB as s3.d_2
                return run {
                    val down = first as r3.s_2
                    val slopChange = second as r3.s_2
                    val postSlopOffset = third as e3.b_2
                    // dragDelta is reset before canDrag is checked, so it is cleared even when the
                    // drag is rejected.
                    node.dragDelta = 0L
                    if (node.canDrag.invoke(down) as Boolean) {
                        // The listener coroutine is started only once. Because isListening stays
                        // true, later drag starts only send offsets on the existing channel.
                        if (!node.isListening) {
                            // The channel is created lazily and kept across drags. If isListening
                            // were already true while channel is null, the offset below would not
                            // be sent, because the channel is only created in this first-time
                            // branch.
                            if (node.channel == null) {
                                node.channel = u8.j_2.a(Int.MAX_VALUE, 6, null)
                            }
                            node.isListening = true
                            // isListening is set before ContentCoroutine is launched with the
                            // node, so a second drag start arriving before the coroutine runs does
                            // not launch another one.
                            s8.w_2.q(node.x0(), null, ContentCoroutine(node, null), 3)
                        }
                        j0.d_2.o(velocityTracker, down, 0L)
                        val startOffset = e3.b_2.f(slopChange.c, postSlopOffset.a)
                        // The offset sent to the listener combines slopChange.c with
                        // postSlopOffset.a.
                        node.channel?.r(ContentOffset(startOffset))
                    }
                    Unit
                }
            }
            1 -> {
                val toast = capturedA as ToastMessage?
                val state = capturedB as DialogState
                return run {
                    val composer = second as m2.s_2
                    // A null toast draws nothing. Each branch passes its own key to composer.Z,
                    // and both branches are closed by the single composer.p(false) after the if.
                    if (toast == null) {
                        composer.Z(1723806232)
                    } else {
                        composer.Z(1723806233)
                        // onDismiss is taken from composer.O(). It is replaced by a new
                        // ActionDispatcher(17, state), which is also handed to composer.j0, only
                        // when composer.f(state) is true or the read value equals m2.n_2.a;
                        // otherwise the read value is used as is.
                        val changed = composer.f(state)
                        var onDismiss = composer.O()
                        if (changed || onDismiss == m2.n_2.a) {
                            val next = ActionDispatcher(17, state)
                            composer.j0(next)
                            onDismiss = next
                        }
                        @Suppress("UNCHECKED_CAST")
                        ToastUi.RenderToast(toast, onDismiss as () -> Unit, composer, 0)
                    }
                    composer.p(false)
                    Unit
                }
            }
            2 -> {
                val colors = capturedA as KmColors
                @Suppress("UNCHECKED_CAST") val onUse = capturedB as (String) -> Unit
                return run {
                    val composer = second as m2.s_2
                    val flags = third as Int
                    // Only bit 0 and the 0x11 mask of flags are looked at. For flags 16 the second
                    // argument is false, and for 17 or 0 it is true. When R returns false, the
                    // whole column is skipped and composer.U() runs instead.
                    if (composer.R(flags and 1, (flags and 0x11) != 16)) {
                        val scrollState = c0.c_2.I(composer)
                        val base = y2.o_2.a
                        val modifier = m1.c_2.m(
                            androidx.compose.foundation.layout.a_2.l(c0.c_2.L(base, scrollState, true), 20f, 0f, 2)
                        )
                        val measurePolicy = m1.q_2.a(m1.i_2.c, y2.c_2.b0, composer, 0)
                        val compositeKey = java.lang.Long.hashCode(composer.T)
                        val locals = composer.l()
                        val materialized = y2.a_2.c(composer, modifier)
                        val factory = x3.j_2.b
                        // Column node
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        m2.b_2.y(x3.j_2.f, measurePolicy, composer)
                        m2.b_2.y(x3.j_2.e, locals, composer)
                        val setCompositeKey = x3.j_2.g
                        // The composite key, a hash of composer.T, is written only on the S path
                        // or when the value read from composer.O() differs from it.
                        if (composer.S || composer.O() != compositeKey) {
                            app.raldania.kotpass.database.header.a_2.s(compositeKey, composer, compositeKey, setCompositeKey)
                        }
                        m2.b_2.y(x3.j_2.d, materialized, composer)
                        val title = a.a_2.K(
                            tech.renlanix.android.R.string.generator_title,
                            composer,
                        )
                        val titleStyle = i4.l0_2.a(TextStyles.title, 0L, u4.a_2.l(20), null, null, 0L, 0L, null, 16777213)
                        // The same 16f is used for the padding under the title and for the element
                        // emitted after the button.
                        val bottomPadding = 16f
                        j2.q6_2.b(
                            title,
                            androidx.compose.foundation.layout.a_2.n(base, 0f, 0f, 0f, bottomPadding, 7),
                            colors.textPrimary,
                            0L, 0L, null, 0L, 0, false, 0, 0,
                            titleStyle, composer, 48, 0, 65528,
                        )
                        EntryFieldRows.ActionButton(
                            a.a_2.K(
                                tech.renlanix.android.R.string.generator_use,
                                composer,
                            ),
                            onUse,
                            composer,
                            0,
                        )
                        m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(base, bottomPadding))
                        // This call pairs with the single composer.c0() above. In every case of
                        // this class, each c0() is matched by exactly one p(true).
                        composer.p(true)
                    } else {
                        composer.U()
                    }
                    Unit
                }
            }
            3 -> {
                val colors = capturedA as KmColors
                val summary = capturedB as MergeSummary
                val added = summary.added
                return run {
                    val composer = second as m2.s_2
                    val flags = third as Int
                    // Tag 1 is given to both updated and moved items in the change list built
                    // below.
                    val updatedTag = 1
                    if (composer.R(flags and 1, (flags and 0x11) != 16)) {
                        val base = y2.o_2.a
                        val smallSpacing = 8f
                        val cardModifier = androidx.compose.foundation.layout.a_2.n(base, 0f, smallSpacing, 0f, 0f, 13)
                            .d(androidx.compose.foundation.layout.c_2.a)
                        val spacing = 16f
                        val clipped = k8.a_2.l(cardModifier, t1.e_2.a(spacing))
                        val primary = colors.primary
                        val background = androidx.compose.foundation.layout.a_2.j(
                            androidx.compose.foundation.a_2.b(
                                clipped,
                                f3.s_2.b(if (colors.isDark) 0.14f else 0.08f, primary),
                                f3.h0_2.a,
                            ),
                            spacing,
                        )
                        val rowArrangement = m1.i_2.g(12f)
                        val centerVertically = y2.c_2.Y
                        val rowPolicy = m1.b1_2.a(rowArrangement, centerVertically, composer, 6)
                        val rowKey = java.lang.Long.hashCode(composer.T)
                        val rowLocals = composer.l()
                        val rowModifier = y2.a_2.c(composer, background)
                        val factory = x3.j_2.b
                        // Header row node
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        val setMeasurePolicy = x3.j_2.f
                        m2.b_2.y(setMeasurePolicy, rowPolicy, composer)
                        val setLocals = x3.j_2.e
                        m2.b_2.y(setLocals, rowLocals, composer)
                        val setCompositeKey = x3.j_2.g
                        if (composer.S || composer.O() != rowKey) {
                            app.raldania.kotpass.database.header.a_2.s(rowKey, composer, rowKey, setCompositeKey)
                        }
                        val setModifier = x3.j_2.d
                        m2.b_2.y(setModifier, rowModifier, composer)
                        ComponentsKt.IconGlyph("\ueb5a", null, u4.a_2.o(26f, 4294967296L), colors.primary, false, composer, 6, 18)
                        val columnPolicy = m1.q_2.a(m1.i_2.c, y2.c_2.b0, composer, 0)
                        val columnKey = java.lang.Long.hashCode(composer.T)
                        val columnLocals = composer.l()
                        val columnModifier = y2.a_2.c(composer, base)
                        // Text column node
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        m2.b_2.y(setMeasurePolicy, columnPolicy, composer)
                        m2.b_2.y(setLocals, columnLocals, composer)
                        if (composer.S || composer.O() != columnKey) {
                            app.raldania.kotpass.database.header.a_2.s(columnKey, composer, columnKey, setCompositeKey)
                        }
                        m2.b_2.y(setModifier, columnModifier, composer)
                        val fileChanged = a.a_2.K(
                            tech.renlanix.android.R.string.changes_file_changed,
                            composer,
                        )
                        val headerStyle = i4.l0_2.a(TextStyles.label, 0L, 0L, m4.u_2.V, null, 0L, 0L, null, 16777211)
                        j2.q6_2.b(
                            fileChanged, null, colors.textPrimary,
                            0L, 0L, null, 0L, 0, false, 0, 0,
                            headerStyle, composer, 0, 0, 65530,
                        )
                        val explanation = a.a_2.K(
                            tech.renlanix.android.R.string.changes_explanation,
                            composer,
                        )
                        val explanationStyle = i4.l0_2.a(
                            TextStyles.body, 0L, 0L, null, null, 0L,
                            u4.a_2.o(20f, 4294967296L), null, 16646143,
                        )
                        j2.q6_2.b(
                            explanation,
                            androidx.compose.foundation.layout.a_2.n(base, 0f, 4f, 0f, 0f, 13),
                            colors.textSecondary,
                            0L, 0L, null, 0L, 0, false, 0, 0,
                            explanationStyle, composer, 48, 0, 65528,
                        )
                        // These two calls close the text column first and then the header row, in
                        // reverse order of opening. The counters row that follows is therefore a
                        // sibling of the header row.
                        composer.p(true)
                        composer.p(true)
                        val statsModifier = androidx.compose.foundation.layout.a_2.n(base, 0f, spacing, 0f, 0f, 13)
                        val statsPolicy = m1.b1_2.a(m1.i_2.g(smallSpacing), centerVertically, composer, 6)
                        val statsKey = java.lang.Long.hashCode(composer.T)
                        val statsLocals = composer.l()
                        val statsMaterialized = y2.a_2.c(composer, statsModifier)
                        // Counters row node
                        composer.c0()
                        if (composer.S) {
                            composer.k(factory)
                        } else {
                            composer.m0()
                        }
                        m2.b_2.y(setMeasurePolicy, statsPolicy, composer)
                        m2.b_2.y(setLocals, statsLocals, composer)
                        if (composer.S || composer.O() != statsKey) {
                            app.raldania.kotpass.database.header.a_2.s(statsKey, composer, statsKey, setCompositeKey)
                        }
                        m2.b_2.y(setModifier, statsMaterialized, composer)
                        val deleted = summary.deleted
                        val moved = summary.moved
                        val updated = summary.updated
                        // The added counter is built from "+" and added.size, while the other two
                        // counters pass bare numbers through toString().
                        val addedCount = app.raldania.kotpass.database.header.a_2.i("+", added.size)
                        val addedLabel = a.a_2.K(
                            tech.renlanix.android.R.string.changes_added,
                            composer,
                        )
                        val positive = colors.positive
                        val weights = m1.f1_2.a
                        // All three counters receive the same weights.a(1f, true) argument.
                        EntryFieldRows.CountStat(addedCount, addedLabel, positive, weights.a(1f, true), composer, 0)
                        val updatedSize = updated.size
                        // The updated counter shows moved plus updated. For example, 2 moved and 3
                        // updated items display as 5, which matches the shared tag 1 they get in
                        // the list.
                        EntryFieldRows.CountStat(
                            (moved.size + updatedSize).toString(),
                            a.a_2.K(
                                tech.renlanix.android.R.string.changes_updated,
                                composer,
                            ),
                            colors.primary,
                            weights.a(1f, true),
                            composer,
                            0,
                        )
                        EntryFieldRows.CountStat(
                            deleted.size.toString(),
                            a.a_2.K(
                                tech.renlanix.android.R.string.changes_deleted,
                                composer,
                            ),
                            colors.negative,
                            weights.a(1f, true),
                            composer,
                            0,
                        )
                        composer.p(true)
                        // Tags: 0 added, 1 updated, 2 deleted
                        val changes = added.map { Pair(it, 0) } +
                            updated.map { Pair(it, updatedTag) } +
                            moved.map { Pair(it, updatedTag) } +
                            deleted.map { Pair(it, 2) }
                        // changes is ordered added, updated, moved, deleted, so moved items come
                        // after updated ones even though both have tag 1. With 1 added item and
                        // nothing else, it holds a single pair with tag 0. The section card is
                        // drawn only when the list is non-empty.
                        if (changes.isNotEmpty()) {
                            composer.Z(1039631436)
                            m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(base, spacing))
                            ComponentsKt.SectionCard(
                                null,
                                u2.i_2.d(162891480, EditableState(1, changes), composer),
                                composer,
                                48,
                                1,
                            )
                        } else {
                            composer.Z(1031251237)
                        }
                        // Both branches close with this one p(false). The spacer after it is
                        // emitted whether or not the card was drawn.
                        composer.p(false)
                        m1.c_2.d(composer, androidx.compose.foundation.layout.c_2.e(base, spacing))
                    } else {
                        composer.U()
                    }
                    Unit
                }
            }
            4 -> {
                val filterState = capturedA as m2.b1_2<*>
                val colors = capturedB as KmColors
                return run {
                    val composer = second as m2.s_2
                    val flags = third as Int
                    if (composer.R(flags and 1, (flags and 0x11) != 16)) {
                        val label = a.a_2.K(
                            tech.renlanix.android.R.string.filter_favorites,
                            composer,
                        )
                        // The cast requires filterState.value to be a non-null EntryKind. selected
                        // is true only for EntryKind.Favorites.
                        val selected = (filterState.value as EntryKind) == EntryKind.Favorites
                        // onClick is rebuilt as SettingsStateReset(filterState, 27) and passed to
                        // composer.j0 only when composer.f(filterState) is true or the value read
                        // from O() equals m2.n_2.a.
                        val changed = composer.f(filterState)
                        var onClick = composer.O()
                        if (changed || onClick == m2.n_2.a) {
                            val next = SettingsStateReset(filterState, 27)
                            composer.j0(next)
                            onClick = next
                        }
                        @Suppress("UNCHECKED_CAST")
                        ComponentsKt.IconChip(
                            label, selected, onClick as () -> Unit, null, "\uf09a",
                            f3.s_2(colors.favorite), composer, 24576, 8,
                        )
                    } else {
                        composer.U()
                    }
                    Unit
                }
            }
            else -> {
                val spannable = capturedA as Spannable
                val renderer = capturedB as MultiRenderLambda
                return run {
                    val spanStyle = first as i4.d0_2
                    val start = second as Int
                    val end = third as Int
                    val fontFamily = spanStyle.f
                    // A missing weight, style or synthesis falls back to m4.u_2.T, 0 or 65535, so
                    // the lookup always receives four values.
                    val weight = spanStyle.c ?: m4.u_2.T
                    val style = spanStyle.d?.a ?: 0
                    val synthesis = spanStyle.e?.a ?: 65535
                    // renderer.capturedA must be a q4.c_2, and its e field must be an m4.j_2 for
                    // the lookup to run.
                    val intrinsics = renderer.capturedA as q4.c_2
                    val result = (intrinsics.e as m4.j_2).b(fontFamily, weight, style, synthesis)
                    // An m4.e0_2 result supplies its P directly. Any other result is wrapped in a
                    // c0.t1_2 together with the previous intrinsics.j, and that wrapper is stored
                    // back into j before S is read, so j is replaced on each such call.
                    val typeface = if (result !is m4.e0_2) {
                        val tracker = c0.t1_2(result, intrinsics.j)
                        intrinsics.j = tracker
                        tracker.S as Typeface
                    } else {
                        result.P as Typeface
                    }
                    // start and end come straight from the second and third arguments and are not
                    // checked against the length of the Spannable.
                    spannable.setSpan(l4.b_2(1, typeface), start, end, 33)
                    Unit
                }
            }
        }
    }
}
