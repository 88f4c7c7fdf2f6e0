/*
 * Draws one dialog button body picked by variant. Each call casts its second argument to the
 * Composer and its third to the change flags, then either composes content or skips the group.
 * Variants 0 and 1 show the cancel label in the large body style, 4 the never label, and 5, 6, 8
 * and 9 the done label. Variant 11 builds a scrolling column holding the settings title, a divider
 * and a spacer. Every other variant shows the unstyled cancel label, and all buttons except the
 * variant 11 title use the accent color.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import app.layout.Spacing
import app.res.Strings
import app.scroll.Scrolling
import app.theme.AppColors
import app.theme.TextStyles
import app.ui2.ButtonFactory
import tech.renlanix.android.R

/**
 * Holds only the palette and the variant number, so all behaviour is chosen inside invoke, and one
 * instance per variant is enough.
 */
class DialogButtonContent(
    @JvmField val colors: AppColors,
    @JvmField val variant: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (variant) {
            0, 1 -> {
                val composer2 = p2 as Composer
                val flags = p3 as Int
                // The body runs unless the masked flag bits equal exactly 16, and then
                // shouldExecute decides. For example, flags 16 masks to 16 and passes false, while
                // flags 17 masks to 17 and passes true.
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val text = Strings.load(R.string.action_cancel, composer2)
                    // Only this branch and variant 11 hand the button a text style; the other
                    // branches pass null in that slot.
                    val style = TextStyles.bodyLarge
                    val color = colors.accent
                    ButtonFactory.textButton(
                        text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, style,
                        composer2, 0, 1572864, 65530
                    )
                } else {
                    // Reached only when shouldExecute returns false, so the composer moves past
                    // the slots this group wrote earlier and keeps its position in step.
                    composer2.skipToGroupEnd()
                }
                return
            }

            // These four variants give exactly the same unstyled cancel button as the else branch.
            2, 3, 7, 10 -> {
                val composer2 = p2 as Composer
                val flags = p3 as Int
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val text = Strings.load(R.string.action_cancel, composer2)
                    val color = colors.accent
                    ButtonFactory.textButton(
                        text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, null,
                        composer2, 0, 0, 131066
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
                return
            }

            // Variant 4 is the only one that uses the never label.
            4 -> {
                val composer2 = p2 as Composer
                val flags = p3 as Int
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val text = Strings.load(R.string.never, composer2)
                    val color = colors.accent
                    ButtonFactory.textButton(
                        text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, null,
                        composer2, 0, 0, 131066
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
                return
            }

            5, 6, 8, 9 -> {
                val composer2 = p2 as Composer
                val flags = p3 as Int
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val text = Strings.load(R.string.action_done, composer2)
                    val color = colors.accent
                    ButtonFactory.textButton(
                        text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, null,
                        composer2, 0, 0, 131066
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
                return
            }

            11 -> {
                val composer2 = p2 as Composer
                val flags = p3 as Int
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    // The vertical scroll modifier below is built from this state, so the column
                    // scrolls with it.
                    val scrollState = Scrolling.rememberState(composer2)
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(
                        Scrolling.vertical(Modifier, scrollState, true), 16f, 0.0f, 2
                    )
                    // Column layout node, expanded inline
                    val measurePolicy = m1.q_2.a(Arrangement.Top, Alignment.Start, composer2, 0)
                    val keyHash = composer2.compositeKeyHashCode.hashCode()
                    val localMap = composer2.currentCompositionLocalMap
                    val modifier = y2.a_2.c(composer2, columnModifier)
                    val factory = ComposeUiNode.Constructor
                    // The node calls must run in this order: start the reusable node, then create
                    // or reuse it, set its properties, emit children, and finally call endNode.
                    composer2.startReusableNode()
                    // When inserting, the node is created for the first time; otherwise the node
                    // already in the slot table is reused.
                    if (composer2.inserting) {
                        composer2.createNode(factory)
                    } else {
                        composer2.useNode()
                    }
                    Updater<ComposeUiNode>(composer2).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer2).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    // The call below runs on first insertion, or when the stored value differs
                    // from the current key hash; otherwise it is skipped.
                    if (composer2.inserting || composer2.rememberedValue() != keyHash) {
                        app.raldania.kotpass.database.header.a_2.s(
                            keyHash, composer2, keyHash, ComposeUiNode.SetCompositeKeyHash
                        )
                    }
                    // The modifier includes the scroll modifier built above, so the column node
                    // itself is what scrolls.
                    Updater<ComposeUiNode>(composer2).set(modifier, ComposeUiNode.SetModifier)
                    val text = Strings.load(R.string.settings_title, composer2)
                    val style = TextStyles.bodyMedium
                    val color = colors.textPrimary
                    // The title is drawn in the primary text color rather than the accent, with
                    // its own padded modifier.
                    ButtonFactory.textButton(
                        text,
                        androidx.compose.foundation.layout.a_2.n(Modifier, 4f, 0.0f, 0.0f, 0.0f, 14),
                        color, 0L, 0L, null, 0L, 0, false, 0, 0, style,
                        composer2, 48, 1572864, 65528
                    )
                    Divider(0f, composer2, 6, 0)
                    Spacing.spacer(composer2, androidx.compose.foundation.layout.c_2.e(Modifier, 32f))
                    // Closes the node opened by startReusableNode. The title, divider and spacer
                    // emitted before it become the column's children in that order.
                    composer2.endNode()
                } else {
                    composer2.skipToGroupEnd()
                }
                return
            }

            else -> {
                // Any variant not listed above falls here and shows the unstyled cancel label.
                val composer2 = p2 as Composer
                val flags = p3 as Int
                if (composer2.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val text = Strings.load(R.string.action_cancel, composer2)
                    val color = colors.accent
                    ButtonFactory.textButton(
                        text, null, color, 0L, 0L, null, 0L, 0, false, 0, 0, null,
                        composer2, 0, 0, 131066
                    )
                } else {
                    composer2.skipToGroupEnd()
                }
                return
            }
        }
    }
}
