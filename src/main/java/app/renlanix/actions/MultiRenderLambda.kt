/*
 * Draws one option of a choice list as a text button. `caseIndex`, fixed per instance, decides
 * which option type `p0` holds, and `apply4` receives the option, whether it is enabled, the
 * composer and change flags. Every case casts `payload` to `KmColors`, folds change bits for the
 * option and the enabled flag into `localBits`, then either draws the button or skips the group.
 * Enabled options take the primary text color and the others the secondary one. Cases differ only
 * in how the label text, style and test tag are chosen.
 */
package app.renlanix.actions

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.KmColors
import app.theme.KmTheme
import app.theme.TextStyles
import app.ui2.ButtonFactory
import app.vault.CipherType
import app.vault.Credentials2
import passwordgen.PasswordMode
import passwordgen.SeparatorKind
import resources.StringResources
import runtime.Composer2
import runtime.end
import runtime.shouldExecute
import export.ExportFormat
import tech.renlanix.android.R

// Cases 0..8 render one option label of a selector (the typeface case, a copy of compose ui-text's, is in
// MultiRenderLambdaLib.kt, out of the build).
class MultiRenderLambda(
    val caseIndex: Int,
    val payload: Any?,
) : app.functions.Function4 {
    /**
     * Arguments arrive untyped. In every case `p1` must be a `Boolean`, `p2` a `Composer2` and
     * `p3` an `Int`, or the casts throw `ClassCastException`.
     */
    override fun apply4(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val colors = payload as KmColors
                val cipher = p0 as CipherType
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                // When bits 2 and 4 of `flags` are both clear, the option's ordinal is checked
                // with `composer.changed`, and bit 4 is set if it changed or bit 2 if not. A
                // caller that already set either bit skips the check.
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(cipher.ordinal)) 4 else 2
                }
                // This is the same scheme for the enabled flag, with bit 32 for changed and bit 16
                // for unchanged, used only when both bits are clear in `flags`.
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                // The second argument is false only when bits 2, 16 and 128 are set and bit 1 is
                // clear. For example, flags 0 with both inputs unchanged gives localBits 18, and
                // `18 and 147 = 18`, so it is true. Flags 128 with both unchanged gives 146, so it
                // is false.
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    // The label is the option's own `label` property, with 8 dp vertical padding
                    // in the small bold body style.
                    ButtonFactory.textButton(
                        cipher.label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    // Reached when `shouldExecute` returns false; no button call is made on this
                    // pass.
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // This is case 0 with a `Credentials2` option in place of a `CipherType`.
            1 -> {
                val colors = payload as KmColors
                val credentials = p0 as Credentials2
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(credentials.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    ButtonFactory.textButton(
                        credentials.label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Same body as case 0, line for line.
            2 -> {
                val colors = payload as KmColors
                val cipher = p0 as CipherType
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(cipher.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    ButtonFactory.textButton(
                        cipher.label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Same body as case 1, line for line.
            3 -> {
                val colors = payload as KmColors
                val credentials = p0 as Credentials2
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(credentials.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    ButtonFactory.textButton(
                        credentials.label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // `PresetKind` options get a localized label rather than a `label` property.
            4 -> {
                val colors = payload as KmColors
                val preset = p0 as PresetKind
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(preset.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    // The `when` is used as a value, so it must stay exhaustive. Adding a
                    // `PresetKind` value means adding a branch here.
                    val label = StringResources.stringResource(
                        when (preset) {
                            PresetKind.Fast -> R.string.preset_fast
                            PresetKind.Balanced -> R.string.preset_balanced
                            PresetKind.Strong -> R.string.preset_strong
                        },
                        composer,
                    )
                    ButtonFactory.textButton(
                        label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Here the option is a plain string, so the change check at bit 4 is made on the
            // string itself instead of an ordinal.
            5 -> {
                val colors = payload as KmColors
                var textValue = p0 as String
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(textValue)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    // Only the exact string "None" is replaced by the localized `wifi_open` text;
                    // any other string is shown as given.
                    var label = if (textValue == "None") {
                        // Each branch opens its own keyed group, closed by the single `end` after
                        // the `if`, so the resource lookup sits in a group only this branch
                        // creates.
                        composer.startReplaceGroup(-1889812232)
                        StringResources.stringResource(R.string.wifi_open, composer)
                    } else {
                        composer.startReplaceGroup(-1889810980)
                        textValue
                    }
                    composer.end(false)
                    ButtonFactory.textButton(
                        label,
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // `Password` maps to `generator_password`; every other mode maps to
            // `generator_passphrase`.
            6 -> {
                val colors = payload as KmColors
                val mode = p0 as PasswordMode
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(mode.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    // The test tag embeds `mode.key` after `generator.mode.`, and the small bold
                    // style is copied with a 14 sp font size. The trailing composer arguments are
                    // 0 and 0 instead of the 48 and 1572864 the other label cases pass.
                    ButtonFactory.textButton(
                        StringResources.stringResource(
                            if (mode == PasswordMode.Password) R.string.generator_password else R.string.generator_passphrase,
                            composer,
                        ),
                        Modifier.padding(vertical = 8.dp).testTag("generator.mode.${mode.key}"),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold.copy(fontSize = 14.sp),
                        composer, 0, 0, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // A built-in separator is shown as one character, while `None` gets a localized word,
            // in the medium body style with `KmTheme.robotoMonoFamily` and a
            // `generator.separator.<key>` test tag.
            7 -> {
                val colors = payload as KmColors
                val separator = p0 as SeparatorKind
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(separator.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    // Every branch opens and closes its own keyed group, even the branches that
                    // make no composable call, so each separator leaves exactly one group. The
                    // `when` is an expression and must cover every `SeparatorKind`.
                    var separatorText = when (separator) {
                        SeparatorKind.Hyphen -> {
                            composer.startReplaceGroup(755176427)
                            composer.end(false)
                            "-"
                        }

                        SeparatorKind.Space -> {
                            composer.startReplaceGroup(755253089)
                            composer.end(false)
                            "\u2423"
                        }

                        SeparatorKind.Dot -> {
                            composer.startReplaceGroup(755309356)
                            composer.end(false)
                            "."
                        }

                        SeparatorKind.Underscore -> {
                            composer.startReplaceGroup(755381821)
                            composer.end(false)
                            "_"
                        }

                        // A separator of the user's own is shown as an ellipsis.
                        SeparatorKind.Custom -> {
                            composer.startReplaceGroup(755381822)
                            composer.end(false)
                            "\u2026"
                        }

                        SeparatorKind.None -> {
                            composer.startReplaceGroup(1686936198)
                            // The resource is read before `end`, so the lookup belongs to the
                            // `None` group.
                            val noneLabel = StringResources.stringResource(R.string.generator_none, composer)
                            composer.end(false)
                            noneLabel
                        }
                    }
                    ButtonFactory.textButton(
                        separatorText,
                        Modifier.padding(vertical = 8.dp).testTag("generator.separator.${separator.key}"),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodyMedium.copy(fontFamily = KmTheme.robotoMonoFamily),
                        composer, 0, 0, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // `ExportFormat.Xml` gets one fixed label and every other format another. Neither
            // comes from string resources, so neither is translated.
            8 -> {
                val colors = payload as KmColors
                val format = p0 as ExportFormat
                val enabled = p1 as Boolean
                val composer = p2 as Composer2
                val flags = p3 as Int
                var localBits = flags
                if ((flags and 6) == 0) {
                    localBits = localBits or if (composer.changed(format.ordinal)) 4 else 2
                }
                if ((flags and 48) == 0) {
                    localBits = localBits or if (composer.changed(enabled)) 32 else 16
                }
                if (composer.shouldExecute(localBits and 1, (localBits and 147) != 146)) {
                    ButtonFactory.textButton(
                        if (format == ExportFormat.Xml) "KeePass XML" else "CSV (KeePassXC)",
                        Modifier.padding(vertical = 8.dp),
                        if (enabled) colors.textPrimary else colors.textSecondary,
                        0L, 0L, null, 0L, 0, false, 0, 0,
                        TextStyles.bodySmallBold,
                        composer, 48, 1572864, 65528,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
        // Reached only when `caseIndex` matches no branch, because each branch returns on its own.
        return Unit
    }
}
