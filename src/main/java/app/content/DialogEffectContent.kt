/*
 * Builds dialog bodies from a Composer and its change flags. Variant 0 draws a confirm button that
 * is enabled only while the text state holds non-blank text, and whose click action is a
 * remembered ActionChain. Variant 3 draws a column with one OptionCard per choice, each with a
 * remembered SelectChoiceAction. The public constructors only reorder their arguments into the
 * private fields, so invoke's casts succeed only when the variant matches the constructor that
 * filled them. Each remembered action is rebuilt only when the callbacks, state or choice it
 * captures change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import app.autofill.fields.SwitchingContentLambda
import app.renlanix.actions.Choice
import lambdas.ComposableLambdas
import app.functions.Consumer1
import app.functions.Producer
import app.handlers.SelectChoiceAction
import app.theme.AppColors

/**
 * Composable content for dialogs, with one shared field layout reused by several constructors.
 * What ref, source, colors and extra hold depends on variant, so each branch casts them back to
 * the types its constructor stored. Variants 1, 2 and 4, with their constructors, stand in
 * DialogEffectContentRest.kt (out of the build) until their dialogs come in.
 */
class DialogEffectContent private constructor(
    @JvmField val variant: Int,
    @JvmField val ref: Any?,
    @JvmField val source: Any?,
    @JvmField val onDismiss: Function0<*>?,
    @JvmField val colors: Any?,
    @JvmField val extra: Any?,
) : Function2<Any?, Any?, Unit> {
    /**
     * Puts onSelect in ref, items in source and the selected value in extra, which is where
     * variant 3 reads them. Any variant other than 0 or 3 makes invoke throw.
     */
    constructor(
        items: List<*>?,
        selected: Any?,
        colors: AppColors?,
        onSelect: Function1<*, *>?,
        onDismiss: Function0<*>?,
        variant: Int,
    ) : this(variant, onSelect, items, onDismiss, colors, selected)

    /**
     * Always sets variant 0. The consumer goes to ref, the text state to source, the producer to
     * onDismiss and the text to extra, matching the casts in the variant 0 branch.
     */
    constructor(
        consumer: Function1<*, *>?,
        state: MutableState<String>?,
        producer: Function0<*>?,
        colors: AppColors?,
        text: String?,
    ) : this(0, consumer, state, producer, colors, text)

    /**
     * p1 must be the Composer and p2 the Int change flags. Both casts fail at runtime with other
     * types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> {
                val onConfirm = ref as Function1<*, *>?
                val mutableState = source as MutableState<String>?
                val palette = colors as AppColors?
                val text = extra as String?
                val composer2 = p1 as Composer
                val flags = p2 as Int
                // The body runs unless the low two flag bits equal 2, and then shouldExecute
                // decides. For example, flags 2 gives false, while flags 0 or 3 gives true.
                if (composer2.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // A null state throws here. A value of "  " disables the button, while "a"
                    // enables it.
                    val enabled = !mutableState!!.value.isBlank()
                    // Non-short-circuit or makes every changed call run each time, so each of the
                    // three compared slots stays updated.
                    val keysChanged = composer2.changed(onConfirm) or composer2.changed(mutableState) or
                        composer2.changed(onDismiss)
                    var rememberedValue = composer2.rememberedValue()
                    // Composer.Empty means nothing was remembered yet, so the first composition
                    // always builds the action.
                    if (keysChanged || rememberedValue === Composer.Empty) {
                        // The casts require ref to be a Consumer1 and onDismiss a Producer at
                        // runtime. With a plain lambda of another type they throw.
                        rememberedValue = ActionChain(onConfirm as Consumer1, onDismiss as Producer, mutableState, 1)
                        composer2.updateRememberedValue(rememberedValue)
                    }
                    // Receives the remembered action, the enabled flag, and a remembered label
                    // built from the palette, text and state.
                    j2.d5_2.f(
                        rememberedValue as Function0<*>,
                        null,
                        enabled,
                        null,
                        null,
                        null,
                        ComposableLambdas.remember(
                            635953066,
                            ConfirmLabelContent(palette, text, mutableState),
                            composer2
                        ),
                        composer2,
                        805306368,
                        506
                    )
                    // Returning here keeps the skip call below for the case where shouldExecute
                    // declined.
                    return
                }
                // Reached only when shouldExecute returns false; the group's earlier slots are
                // skipped over.
                composer2.skipToGroupEnd()
                return
            }

            3 -> {
                // A null list passes this cast but fails at the Iterable cast in the loop below.
                val choices = source as List<*>?
                val palette = colors as AppColors
                val onSelect = ref as Function1<*, *>?
                val composer2 = p1 as Composer
                val flags = p2 as Int
                if (composer2.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Column layout node, expanded inline
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer2, 0)
                    val keyHash = composer2.compositeKeyHashCode.hashCode()
                    val localMap = composer2.currentCompositionLocalMap
                    val modifier = y2.a_2.c(composer2, Modifier)
                    val factory = ComposeUiNode.Constructor
                    // Same order as any layout node: start, create or reuse, set properties, emit
                    // children, then call endNode.
                    composer2.startReusableNode()
                    if (composer2.inserting) {
                        composer2.createNode(factory)
                    } else {
                        composer2.useNode()
                    }
                    Updater<ComposeUiNode>(composer2).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer2).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer2.inserting || composer2.rememberedValue() != keyHash) {
                        app.raldania.kotpass.database.header.a_2.s(
                            keyHash, composer2, keyHash, ComposeUiNode.SetCompositeKeyHash
                        )
                    }
                    Updater<ComposeUiNode>(composer2).set(modifier, ComposeUiNode.SetModifier)
                    // Wraps the per-choice slots in one group, which must be closed before
                    // endNode. An empty list leaves the column with no children.
                    composer2.startReplaceableGroup(586890302)
                    for (choice in choices as Iterable<Choice>) {
                        val label = choice.label
                        val value = choice.value
                        // Equality decides the highlight. For example, with selected "b" and
                        // choices valued "a" and "b", only the second gets the accent.
                        val selected = extra
                        // The selected choice is drawn in the accent color
                        val color = if (value == selected) palette.accent else palette.textPrimary
                        // changedInstance compares the choice, while changed covers the two
                        // callbacks. Any difference rebuilds this item's click action.
                        val keysChanged = composer2.changed(onSelect) or composer2.changedInstance(choice) or
                            composer2.changed(onDismiss)
                        var rememberedValue2 = composer2.rememberedValue()
                        if (keysChanged || rememberedValue2 === Composer.Empty) {
                            rememberedValue2 = SelectChoiceAction(onSelect, choice, onDismiss, 9)
                            composer2.updateRememberedValue(rememberedValue2)
                        }
                        // Each card gets the choice label, the chosen color, the remembered click
                        // action, and content built from the choice, palette and selected value.
                        OptionCard(
                            label,
                            null,
                            null,
                            null,
                            null,
                            0L,
                            color,
                            false,
                            rememberedValue2 as Function0<*>,
                            ComposableLambdas.remember(
                                1237488125,
                                SwitchingContentLambda(choice, palette, selected, 14),
                                composer2
                            ),
                            composer2,
                            805306368,
                            190
                        )
                    }
                    // Must come before endNode so the group nests inside the column node.
                    composer2.endReplaceableGroup()
                    composer2.endNode()
                    return
                }
                composer2.skipToGroupEnd()
                return
            }

            else -> throw IllegalArgumentException("variant $variant")
        }
    }
}
