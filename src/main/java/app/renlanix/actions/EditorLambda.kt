/*
 * Renders two kinds of composable content from one Function4 class, and the tag constructor value
 * picks which. Tag 0 draws an entry-type chip: a horizontally centered column with an icon and a
 * short label, tinted by the selection flag, taking colors from a KmColors capture and strings
 * from a Context capture. Any other tag draws an IconChip for one item of a captured list, with a
 * click callback remembered across recompositions. Both bodies take the Composer and change mask
 * as the third and fourth arguments and skip their work when the inputs are reported unchanged.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.content.IconChip
import app.content.SymbolIcon
import app.theme.KmColors
import app.theme.TextStyles
import app.ui2.ButtonFactory
import app.vault.EntryType

/**
 * The expected types of capture1 and capture2 depend on tag, so building an instance with the
 * wrong captures for its tag fails with ClassCastException at the first cast in invoke, not at
 * construction.
 */
class EditorLambda(
    private val tag: Int,
    private val capture1: Any?,
    private val capture2: Any?
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (this.tag) {
            0 -> {
                val payload = this.capture1 as KmColors
                val secondary = payload.textSecondary
                val ctx = this.capture2 as Context
                val type = p1 as EntryType
                val isSelected = p2 as Boolean
                val composer = p3 as Composer
                val bitMask = p4 as Int
                // mask2 starts as the caller's change mask and gains bits only for parameters
                // whose state the caller left undetermined (their bits are zero).
                var mask2 = bitMask
                // Record which parameters changed since the last composition
                if ((mask2 and 6) == 0) { mask2 = mask2 or (if (composer.changed(type.ordinal)) 4 else 2) }
                // For isSelected, 32 marks a changed value and 16 an unchanged one, the same way 4
                // and 2 do for the type ordinal above.
                if ((mask2 and 48) == 0) { mask2 = mask2 or (if (composer.changed(isSelected)) 32 else 16) }
                // The body is skipped only when the mask masked by 147 equals 146, which needs the
                // unchanged bits 2 and 16 plus 128 from the caller and bit 1 clear; for example 2
                // + 16 + 128 = 146 skips, while a changed type sets 4 instead of 2 and forces a
                // run.
                if (composer.shouldExecute((mask2 and 147) != 146, mask2 and 1)) {
                    // The test tag joins the prefix and the type's key, so an entry type whose key
                    // is "wifi" is found as "editor.type.wifi".
                    val chipModifier = Modifier.padding(vertical = 6.dp).testTag("editor.type." + type.key)
                    val mp = columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 48)
                    // The composite key hash is folded from a Long to an Int so it can be stored
                    // in a slot and compared with the remembered value below.
                    val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val cur = composer.currentCompositionLocalMap
                    val cm = composer.materializeModifier(chipModifier)
                    // The node steps run in a fixed order: start the reusable node, create it on
                    // first insertion or reuse it otherwise, apply the measure policy, locals,
                    // hash and modifier, and close it with endNode after the children.
                    composer.startReusableNode()
                    val factory = ComposeUiNode.Constructor
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(mp, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(cur, ComposeUiNode.SetResolvedCompositionLocals)
                    // Applying the hash only on insertion or when it differs from the remembered
                    // one avoids pushing the same value into the node on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != hashCode) {
                        composer.updateRememberedValue(hashCode)
                        composer.apply(hashCode, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(cm, ComposeUiNode.SetModifier)
                    // Only ordinals 1 through 6 have their own glyph; ordinal 0 and any higher
                    // ordinal get null here and fall back to the default glyph passed to
                    // SymbolIcon.
                    val iconName = when (type.ordinal) {
                        1 -> "\ue8a1"
                        2 -> "\ue63e"
                        3 -> "\ue875"
                        4 -> "\ueb8e"
                        5 -> "\uf1fc"
                        6 -> "\ue873"
                        else -> null
                    }
                    // The icon uses the accent color when selected and the secondary text color
                    // otherwise.
                    SymbolIcon(
                        iconName ?: "\ue73c",
                        null,
                        20.sp,
                        if (isSelected) payload.accent else secondary,
                        false,
                        composer,
                        384,
                        18
                    )
                    // The label comes from a short string for ordinals 1 and 5 and from the full
                    // type string for the others, where ordinals 0 and 6 share the login string.
                    val ordinal = type.ordinal
                    val label: String
                    if (ordinal != 1) {
                        if (ordinal != 5) {
                            // Ordinals 1 and 5 never reach this when, and any ordinal above 6
                            // throws NoWhenBranchMatchedException.
                            val resId = when (type.ordinal) {
                                0, 6 -> tech.renlanix.android.R.string.type_login
                                1 -> tech.renlanix.android.R.string.type_card
                                2 -> tech.renlanix.android.R.string.type_wifi
                                3 -> tech.renlanix.android.R.string.type_server
                                4 -> tech.renlanix.android.R.string.type_ssh_key
                                5 -> tech.renlanix.android.R.string.type_note
                                else -> throw NoWhenBranchMatchedException()
                            }
                            label = ctx.getString(resId)
                        } else {
                            label = ctx.getString(tech.renlanix.android.R.string.type_note_short)
                        }
                    } else {
                        label = ctx.getString(tech.renlanix.android.R.string.type_card_short)
                    }
                    // The label reuses the icon text style shrunk to 11sp and uses the primary
                    // text color only when the chip is selected.
                    val textStyle = TextStyles.iconStyle.copy(fontSize = 11.sp)
                    ButtonFactory.TextButton(
                        label,
                        null,
                        if (isSelected) payload.textPrimary else secondary,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        textStyle,
                        composer,
                        0,
                        3072,
                        57338
                    )
                    // endNode closes the column opened by startReusableNode, so the icon and label
                    // become its two children.
                    composer.endNode()
                } else {
                    // When skipped, the group's earlier output is kept as it is.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // In this branch capture1 is a list of strings, capture2 a state, and p2 the index
                // of the item to show; p1 is not read.
                val dot = this.capture1 as List<*>
                val customs = this.capture2 as MutableState<*>
                val tag = p2 as Int
                val composer = p3 as Composer
                val bitMask = p4 as Int
                var mask2 = bitMask
                // Only the index's change bits are filled in, with 32 for changed and 16 for
                // unchanged.
                if ((mask2 and 48) == 0) { mask2 = mask2 or (if (composer.changed(tag)) 32 else 16) }
                // The mask masked by 145 must equal 144 to skip, so an index reported unchanged
                // (16) plus the caller's 128 bit, with bit 0 clear, leaves the chip as it is.
                if (composer.shouldExecute((mask2 and 145) != 144, mask2 and 1)) {
                    // An index outside the list makes List.get throw IndexOutOfBoundsException.
                    val item = dot[tag] as String
                    // The callback is rebuilt when the state object or list instance changed, or
                    // when the index bits (mask 112) read 32, the changed marker.
                    val cached = composer.changed(customs) or composer.changedInstance(dot) or ((mask2 and 112) == 32)
                    var onClick = composer.rememberedValue()
                    // Composer.Empty is the value a fresh slot returns, so the first composition
                    // always builds and stores the callback.
                    if (cached || onClick === Composer.Empty) {
                        onClick = TagListFormatter(dot, tag, customs)
                        composer.updateRememberedValue(onClick)
                    }
                    IconChip(item, null, onClick as () -> Unit, composer, 0, 2)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
