// DialogEffectContent's variants 1 (choice list), 2 (move-target list) and 4 (entry row), with their
// constructors, moved out of the built class until their dialogs come in; out of the build. Variant 0
// (the text-input dialog's confirm button) stands in DialogEffectContent.kt.
package app.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import app.renlanix.actions.Choice
import app.actions.VaultContent
import app.renlanix.actions.VaultScreens
import app.compose.ComposableLambdas
import app.effects.EffectsKt
import app.handlers.SelectChoiceAction
import app.lists.ChoiceListContent
import app.rows.ChoiceRowContent
import app.renlanix.tasks2.OpenVault
import app.theme.AppColors
import app.content.DialogsKt
import app.vault.VaultEntry
import java.time.Instant
import java.util.UUID

/**
 * Composable content for dialogs, with one shared field layout reused by several constructors.
 * What ref, source, colors and extra hold depends on variant, so each branch casts them back to
 * the types its constructor stored.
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
     * The trailing Int is not stored; this constructor always sets variant 2 and places the id in
     * the colors slot and the path in extra.
     */
    constructor(
        choices: ArrayList<*>?,
        vaultPath: String?,
        id: UUID?,
        producer: Function1<*, *>?,
        producer2: Function0<*>?,
        ignored: Int,
    ) : this(2, producer, choices, producer2, id, vaultPath)

    /**
     * This constructor always sets variant 4, which invoke handles in its else branch; the
     * trailing Int is not stored.
     */
    constructor(
        entry: VaultEntry?,
        instant: Instant?,
        vault: OpenVault?,
        producer: Function0<*>?,
        onClose: Function0<*>?,
        ignored: Int,
    ) : this(4, entry, instant, producer, vault, onClose)

    /**
     * p1 must be the Composer. Only variant 1 reads p2 as the changed flags; the other branches
     * use constant masks.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Any variant other than 1 and 2 takes the else branch, which reads the slots the way the
        // variant 4 constructor fills them.
        when (variant) {
            1 -> {
                // Variant 1 expects the items in source, the selected id in extra, the palette in
                // colors and the select callback in ref.
                val items = source as List<*>?
                val selectedId = extra as UUID?
                val palette = colors as AppColors?
                val onSelect = ref as Function1<*, *>?
                val composer2 = p1 as Composer
                val flags = p2 as Int
                // The first argument is true unless the low two bits equal 2. For example, flags 2
                // gives false with bit 0 clear, which lets the composer skip, while flags 0 gives
                // true.
                if (composer2.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // This caps the list height at 400 dp so a long list scrolls instead of
                    // outgrowing the dialog.
                    val listModifier = androidx.compose.foundation.layout.c_2.g(Modifier, 0.0f, 400f, 1)
                    // The checks are joined with or rather than ||, so every changed call runs and
                    // records its key even after an earlier one reports a change.
                    val keysChanged = composer2.changedInstance(items) or composer2.changedInstance(selectedId) or
                        composer2.changed(palette) or composer2.changed(onSelect) or composer2.changed(onDismiss)
                    var rememberedValue = composer2.rememberedValue()
                    // The list content is rebuilt only when a key changed or nothing is remembered
                    // yet; otherwise the instance stored in an earlier composition is reused.
                    if (keysChanged || rememberedValue === Composer.Empty) {
                        val listContent = ChoiceListContent(items, selectedId, palette, onSelect, onDismiss, 3)
                        composer2.updateRememberedValue(listContent)
                        rememberedValue = listContent
                    }
                    EffectsKt.confirm(
                        listModifier,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        null,
                        rememberedValue as Function1<*, *>,
                        composer2,
                        6,
                        510
                    )
                    return
                }
                // This is reached only when shouldExecute returns false, so the output of the
                // previous composition stays.
                composer2.skipToGroupEnd()
                return
            }

            2 -> {
                // The choices came in through source and the select callback through ref, and p2
                // is not read.
                val choices = source as ArrayList<*>?
                val vaultPath = extra as String?
                val id = colors as UUID?
                val onSelect = ref as Function1<*, *>?
                val composer2 = p1 as Composer
                // The incoming flags are ignored and a fixed changed mask is passed, so the callee
                // always recomposes its content.
                val changedFlags = updateChangedFlags(24577)
                // Here onDismiss is the second producer given to the constructor.
                VaultScreens.listContent(choices, vaultPath, id, onSelect, onDismiss, composer2, changedFlags)
                return
            }

            else -> {
                // The vault sits in colors and onClose in extra, which matches how the variant 4
                // constructor calls the primary one.
                val entry = ref as VaultEntry?
                val instant = source as Instant?
                val vault = colors as OpenVault?
                val onClose = extra as Function0<*>?
                val composer2 = p1 as Composer
                val changedFlags = updateChangedFlags(1)
                // onDismiss holds the constructor's producer argument and onClose the argument it
                // was given as onClose.
                VaultContent.entryRow(entry, instant, vault, onDismiss, onClose, composer2, changedFlags)
                return
            }
        }
    }
}
