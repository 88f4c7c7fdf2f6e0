/*
 * Draws two equal-width toggle chips for the password generator's character sets, chosen by index.
 * Each chip shows its flag from generatorOptions. When tapped, it writes to updateState a copy of
 * generatorOptions with only that flag set to the chip's new value, so the other options keep
 * their current values.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.renlanix.components.KmChip
import passwordgen.PasswordGeneratorOptions
import tech.renlanix.android.R

// Index 0 shows the letter sets, any other index the digit and symbol sets.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.CharacterSetChips(
    context: Context,
    generatorOptions: MutableState<PasswordGeneratorOptions>,
    updateState: MutableState<PasswordGeneratorOptions>,
    index: Int,
) {
    // Any index other than 0, negative ones included, falls to the else branch.
    when (index) {
        0 -> {
            // weight(1f, true) makes both chips fill the row and share its width evenly.
            KmChip(
                selected = generatorOptions.value.uppercase,
                onClick = { updateState.value = generatorOptions.value.copy(uppercase = it) },
                label = "A–Z",
                modifier = Modifier.weight(1f, true),
            )
            KmChip(
                selected = generatorOptions.value.lowercase,
                onClick = { updateState.value = generatorOptions.value.copy(lowercase = it) },
                label = "a–z",
                modifier = Modifier.weight(1f, true),
            )
        }
        else -> {
            KmChip(
                selected = generatorOptions.value.digits,
                onClick = { updateState.value = generatorOptions.value.copy(digits = it) },
                label = "0–9",
                modifier = Modifier.weight(1f, true),
            )
            // Only this chip takes a localized label and passes example characters to KmChip.
            KmChip(
                selected = generatorOptions.value.symbols,
                onClick = { updateState.value = generatorOptions.value.copy(symbols = it) },
                label = stringResource(R.string.generator_symbols),
                modifier = Modifier.weight(1f, true),
                example = "!#\$%",
            )
        }
    }
}
