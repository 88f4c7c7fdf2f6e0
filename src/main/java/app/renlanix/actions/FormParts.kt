/*
 * Small composables used by the database forms: a text label for selector options, a strength bar
 * for the master password, and the password field's trailing icons. Colors come from a passed
 * KmColors or from LocalKmColors. The only state these composables touch is the MutableState cells
 * the caller hands in.
 */
package app.renlanix.actions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.ProgressBar
import app.theme.KmColors
import app.theme.LocalKmColors
import app.theme.TextStyles
import app.vault.CipherType
import app.vault.Credentials2
import passwordgen.StrengthLevel
import passwordgen.StrengthReport
import tech.renlanix.android.R

/** The label of a cipher, KDF or preset choice in the database forms' selectors. */
@Composable
fun OptionLabel(item: Any, colors: KmColors) {
    // Cipher and KDF items carry their own label, and anything else is compared with PresetKind.
    // Any value that is neither Fast nor Balanced, even an unrelated object, shows the strong
    // preset's string.
    val label = when (item) {
        is CipherType -> item.label
        is Credentials2 -> item.label
        PresetKind.Fast -> stringResource(R.string.preset_fast)
        PresetKind.Balanced -> stringResource(R.string.preset_balanced)
        else -> stringResource(R.string.preset_strong)
    }
    Text(label, Modifier.padding(vertical = 8.dp), color = colors.textPrimary, style = TextStyles.bodySmallBold)
}

/** How strong the typed master password is, as a bar a quarter longer for each level. */
@Composable
fun PasswordStrengthBar(report: StrengthReport) {
    val colors = LocalKmColors.current
    // The fill is (ordinal + 1) / number of levels, so with four levels Weak gives 0.25 and the
    // last level gives 1.0. The bar is never empty.
    ProgressBar(
        (report.level.ordinal + 1) / StrengthLevel.entries.size.toFloat(),
        when (report.level) {
            StrengthLevel.Weak -> colors.danger
            StrengthLevel.Fair -> colors.warning
            else -> colors.success
        },
        Modifier.padding(top = 6.dp),
        width = 120.dp,
    )
}

/** The password field's trailing icons: generate (sets [generate]) and show or hide ([visible]). */
@Composable
fun RowScope.PasswordTrailingIcon(colors: KmColors, visible: MutableState<Boolean>, generate: MutableState<Boolean>) =
    PasswordTrailingIcons(colors, { generate.value = true }, visible.value, { visible.value = !visible.value })(this)
