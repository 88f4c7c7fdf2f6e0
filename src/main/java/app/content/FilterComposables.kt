/*
 * Renders one of four composable bodies, picked by variant: a label tinted by whether a string
 * state is blank, a pair of icon buttons for generating a value and toggling visibility, a titled
 * section with nested content and a spacer, or an "all" filter chip showing the entry count. The
 * fields first, second and state are cast differently in each branch, so each constructor must
 * pair the right types with the variant it sets. Each call receives a scope, the Composer2 and an
 * int of flags. When the composer reports no work, the branch skips to the end of its group
 * instead of emitting anything.
 */
package app.content

import androidx.compose.foundation.lazy.LazyItemScope
import app.actions.EntryFilter
import app.renlanix.actions.ResetAction
import app.callbacks.ComposerCallbackLambda
import app.functions.Function3
import app.functions.Producer
import app.lambdas.ComposableLambdas
import app.layout.RowContentScope
import app.layout.ScreenScope
import app.layout.Spacers
import app.modifier.FillModifier
import app.resources.StringResources
import app.runtime.ComposerEmpty
import app.runtime.Composer2
import app.runtime.StateHolder
import app.screens.SectionContent
import app.theme.KmColors
import app.theme.TextStyles
import app.ui2.ButtonFactory
import app.vault.DatabaseSnapshot
import app.vault.VaultEntry
import tech.renlanix.android.R

/**
 * apply3 returns Unit in every branch; its effect is what it emits into the composer.
 */
class FilterComposables : Function3 {
    // Selects which composable body this lambda renders
    val variant: Int
    /**
     * Holds KmColors for variants 0 to 2 and a DatabaseSnapshot for any other variant.
     */
    val first: Any
    /**
     * Read in every branch: as the string source for the tint in variant 0, as the visibility flag
     * in variant 1, passed on to SectionContent in variant 2, and as the current EntryFilter
     * otherwise.
     */
    val state: StateHolder
    /**
     * A label String in variant 0, a StateHolder in variant 1 and the fallback branch, and a
     * VaultEntry in variant 2; any other type makes the cast in that branch throw.
     */
    val second: Any

    /**
     * Because second is typed StateHolder here, this constructor only fits variant 1 and the
     * fallback branch; variants 0 and 2 have their own constructors below.
     */
    constructor(first: Any, state: StateHolder, second: StateHolder, variant: Int) {
        this.variant = variant
        this.first = first
        this.state = state
        this.second = second
    }

    override fun apply3(o1: Any?, o2: Any?, o3: Any?): Any {
        when (variant) {
            0 -> {
                val colors = first as KmColors
                val label = second as String
                val rowScope = o1 as RowContentScope
                val composer = o2 as Composer2
                val intValue = o3 as Int
                // The body runs only when the composer asks for it; otherwise skipToGroupEnd keeps
                // the group structure intact for this recomposition.
                if (composer.shouldExecute(intValue and 1, intValue and 17 != 16)) {
                    val style = TextStyles.button
                    // Example: an empty or all-whitespace string selects colors.inactive, while
                    // any string with a visible character selects colors.primary.
                    ButtonFactory.text(
                        label,
                        null,
                        if (!StateAccess.readString(state).isBlank()) colors.primary else colors.inactive,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        style,
                        composer,
                        0,
                        1572864,
                        65530,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val colors = first as KmColors
                val generatorState = second as StateHolder
                val textFieldScope = o1 as RowContentScope
                val composer = o2 as Composer2
                val intValue = o3 as Int
                if (composer.shouldExecute(intValue and 1, (intValue and 17) != 16)) {
                    val contentDescription = StringResources.string(R.string.action_generate, composer)
                    // Remembered slots are read in call order, so this read and the one below must
                    // keep their order and count; the generate callback is built only when the
                    // slot is empty, that is on first composition, and then reused as is.
                    var obj = composer.rememberedValue()
                    val empty = ComposerEmpty.value
                    if (obj === empty) {
                        obj = ComposerCallbackLambda(generatorState, 4)
                        composer.updateRememberedValue(obj)
                    }
                    val onGenerate = obj as Producer
                    val tint = colors.primary
                    val buttonSize = 44f
                    IconButton(
                        "\uE863",
                        contentDescription,
                        onGenerate,
                        null,
                        tint,
                        false,
                        buttonSize,
                        0L,
                        0L,
                        false,
                        composer,
                        1573254,
                        936,
                    )

                    val visibleState = state
                    // Example: true picks the first glyph and false the second; a value that is
                    // not a Boolean makes the cast throw.
                    val iconName = if ((visibleState.getValue() as Boolean)) "\uE8F5" else "\uE8F4"
                    val contentDescription2 = StringResources.string(R.string.action_show_password, composer)
                    // The toggle callback captures visibleState, so it is rebuilt whenever the
                    // composer reports that state as changed, as well as when the slot is still
                    // empty.
                    val changed = composer.changed(visibleState)
                    var obj2 = composer.rememberedValue()
                    if (changed || obj2 === empty) {
                        obj2 = ComposerCallbackLambda(visibleState, 5)
                        composer.updateRememberedValue(obj2)
                    }
                    IconButton(
                        iconName,
                        contentDescription2,
                        obj2 as Producer,
                        null,
                        0L,
                        false,
                        buttonSize,
                        0L,
                        0L,
                        false,
                        composer,
                        1572864,
                        952,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val entry = second as VaultEntry
                val colors = first as KmColors
                val screenScope = o1 as ScreenScope
                val composer = o2 as Composer2
                val intValue = o3 as Int
                if (composer.shouldExecute(intValue and 1, (intValue and 17) != 16)) {
                    // The entry's title is shown in the header style and heading color above the
                    // nested section content.
                    val title = entry.title
                    val style = TextStyles.header
                    val color = colors.heading
                    val base = FillModifier.instance
                    ButtonFactory.text(
                        title,
                        androidx.compose.foundation.layout.a_2.n(base, 4f, 0.0f, 0.0f, 12f, 6),
                        color,
                        0L,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        style,
                        composer,
                        48,
                        1572864,
                        65528,
                    )
                    // The nested body is a remembered composable lambda under a fixed key,
                    // wrapping SectionContent with the same entry, colors and state as this
                    // branch.
                    ContentSlot(
                        null,
                        ComposableLambdas.remember(387350373, SectionContent(entry, colors, state, 12), composer),
                        composer,
                        48,
                        1,
                    )
                    // A spacer closes the section after the nested content.
                    Spacers.spacer(composer, androidx.compose.foundation.layout.c_2.e(base, 24f))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any variant other than 0, 1 or 2 lands here.
                val snapshot = first as DatabaseSnapshot
                val filterState = second as StateHolder
                val lazyItemScope = o1 as LazyItemScope
                val composer = o2 as Composer2
                val intValue = o3 as Int
                if (composer.shouldExecute(intValue and 1, (intValue and 17) != 16)) {
                    // Example: a snapshot with 12 entries formats the number 12 into the
                    // filter_all_count string.
                    val label = StringResources.formatted(R.string.filter_all_count, arrayOf<Any>(snapshot.entries().size), composer)
                    val currentFilter = state
                    // The chip counts as selected only when the current filter equals
                    // EntryFilter.All.
                    val selected = (currentFilter.getValue() as EntryFilter) == EntryFilter.All
                    // Using or instead of || calls changed on both states every time, so the
                    // composer records both values even when the first already reports a change.
                    val changed = composer.changed(currentFilter) or composer.changed(filterState)
                    var obj = composer.rememberedValue()
                    if (changed || obj === ComposerEmpty.value) {
                        // ResetAction receives both states and is rebuilt when either of them
                        // changes.
                        obj = ResetAction(currentFilter, filterState, 8)
                        composer.updateRememberedValue(obj)
                    }
                    // The modifier passed here combines the base fill modifier with the string
                    // filter.all.
                    FilterShimmer(
                        label,
                        selected,
                        obj as Producer,
                        androidx.compose.ui.platform.a_2.a(FillModifier.instance, "filter.all"),
                        null,
                        null,
                        composer,
                        3072,
                        48,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }

    /**
     * Builds variant 0, with the colors in first and the label in second.
     */
    constructor(colors: KmColors, label: String, state: StateHolder) {
        variant = 0
        first = colors
        second = label
        this.state = state
    }

    /**
     * Builds variant 2: second receives the entry and first the colors, matching the casts in that
     * branch.
     */
    constructor(entry: VaultEntry, colors: KmColors, state: StateHolder) {
        variant = 2
        second = entry
        first = colors
        this.state = state
    }
}
