/*
 * Draws one control chosen by variant, all bound to the single state in visible: variants 0 to 2
 * give an IconButton whose glyph follows that state, while 3, 4 and every other value give an
 * IconChip that is selected when the state equals its FilterMode. Each branch passes bits of
 * changed to composer.R and, when that returns false, calls only composer.U. A click callback is
 * taken from composer.O and rebuilt through composer.j0 when composer.f(visible) reports true or
 * the stored value is m2.n_2.a. The caller must pair the variant with the state type: variant 2
 * needs a Boolean, and the chips need a FilterMode.
 */
package app.renlanix.actions

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.content.IconButton
import app.content.IconChip
import app.fields.StateSupplier
import tech.renlanix.android.R
import m2.*

/** Password-visibility toggles and filter chips, selected by [variant]. */
internal class FilterToggleContent(
    private val visible: m2.MutableState<*>,
    private val variant: Int,
) : Function3<Any?, m2.s_2, Int, Unit> {
    // receiver is never read; only changed and variant steer the output.
    override fun invoke(receiver: Any?, composer: m2.s_2, changed: Int) {
        // Any variant outside 0 to 4, negative ones included, reaches else and draws the merged
        // chip; 5 and -1 both do.
        when (variant) {
            0 -> {
                // The second argument is false only when (changed and 17) equals 16: changed 16
                // gives false, while 0 or 17 gives true.
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    // The glyph rests on isHidden(visible), but the label below stays the
                    // show-password string either way.
                    val icon = if (isHidden(visible)) "\ue8f5" else "\ue8f4"
                    val stringResource = a.a_2.K(R.string.action_show_password, composer)
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        rememberedValue =
                            StateSupplier(visible, 26)
                        composer.j0(rememberedValue)
                    }
                    IconButton(
                        icon,
                        stringResource,
                        rememberedValue as () -> Unit,
                        null,
                        0L,
                        false,
                        44,
                        0L,
                        0L,
                        false,
                        composer,
                        1572864,
                        952
                    )
                } else {
                    // Taken whenever composer.R returns false, so no button is drawn on that call.
                    composer.U()
                }
            }

            // Same as variant 0 in every step, except that StateSupplier gets 27 instead of 26.
            1 -> {
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    val icon = if (isHidden(visible)) "\ue8f5" else "\ue8f4"
                    val stringResource = a.a_2.K(R.string.action_show_password, composer)
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        rememberedValue =
                            StateSupplier(visible, 27)
                        composer.j0(rememberedValue)
                    }
                    IconButton(
                        icon,
                        stringResource,
                        rememberedValue as () -> Unit,
                        null,
                        0L,
                        false,
                        44,
                        0L,
                        0L,
                        false,
                        composer,
                        1572864,
                        952
                    )
                } else {
                    composer.U()
                }
            }

            2 -> {
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    // Reads visible.value directly, unlike variants 0 and 1; the Boolean cast
                    // throws on null or any other type. True picks the same glyph that isHidden
                    // true picks above, along with the hide-password label.
                    val icon = if (visible.value as Boolean) "\ue8f5" else "\ue8f4"
                    val stringResource = a.a_2.K(
                        if (visible.value as Boolean) R.string.action_hide_password else R.string.action_show_password,
                        composer
                    )
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        // SettingsStateReset is also used by the groups and merged chips, with 23
                        // and 24.
                        rememberedValue =
                            SettingsStateReset(visible, 22)
                        composer.j0(rememberedValue)
                    }
                    IconButton(
                        icon,
                        stringResource,
                        rememberedValue as () -> Unit,
                        null,
                        0L,
                        false,
                        44,
                        0L,
                        0L,
                        false,
                        composer,
                        1572864,
                        952
                    )
                } else {
                    composer.U()
                }
            }

            3 -> {
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    val stringResource = a.a_2.K(R.string.filter_recent, composer)
                    // Chips compare by equals, so a state of another type leaves the chip
                    // unselected instead of throwing.
                    val selected = visible.value == FilterMode.Recent
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        // Only this chip uses ResetStateAction.
                        rememberedValue =
                            ResetStateAction(visible, 3)
                        composer.j0(rememberedValue)
                    }
                    IconChip(
                        stringResource,
                        selected,
                        rememberedValue as () -> Unit,
                        null,
                        "\uefd6",
                        null,
                        composer,
                        24576,
                        40
                    )
                } else {
                    composer.U()
                }
            }

            4 -> {
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    val stringResource = a.a_2.K(R.string.filter_groups, composer)
                    val selected = visible.value == FilterMode.Groups
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        rememberedValue =
                            SettingsStateReset(visible, 23)
                        composer.j0(rememberedValue)
                    }
                    // Only the groups chip gets a test tag, filter.groups, and it passes 27648 and
                    // 32 where the other chips pass 24576 and 40.
                    IconChip(
                        stringResource,
                        selected,
                        rememberedValue as () -> Unit,
                        Modifier.testTag("filter.groups"),
                        "\ue2c7",
                        null,
                        composer,
                        27648,
                        32
                    )
                } else {
                    composer.U()
                }
            }

            else -> {
                if (composer.R(changed and 1, (changed and 17) != 16)) {
                    val stringResource = a.a_2.K(R.string.filter_merged, composer)
                    // Selected only while the state equals FilterMode.Merged.
                    val selected = visible.value == FilterMode.Merged
                    val boxChanged = composer.f(visible)
                    var rememberedValue = composer.O()
                    if (boxChanged || rememberedValue === m2.n_2.a) {
                        rememberedValue =
                            SettingsStateReset(visible, 24)
                        composer.j0(rememberedValue)
                    }
                    IconChip(
                        stringResource,
                        selected,
                        rememberedValue as () -> Unit,
                        null,
                        "\ueb5a",
                        null,
                        composer,
                        24576,
                        40
                    )
                } else {
                    composer.U()
                }
            }
        }
    }
}
