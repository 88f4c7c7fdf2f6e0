// ScreenContent's mode 1 (the settings tab's security group: auto-lock, lock on screen off,
// clipboard, biometrics), which waits for the settings screen's pieces (SettingsSubgroupContent,
// Choice, EntryContent), and mode 3 (navigation-compose's NavHost restart lambda); out of the build.
package app.renlanix.actions

import android.content.Context
import app.content.ContentAction
import app.content.DialogState
import app.content.Divider
import app.content.EntryContent
import app.content.OptionCard
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.vault.VaultEntry
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

class ScreenContentRest private constructor(
    @JvmField val mode: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val eighth: Any?
) : i8.e_2 {

    constructor(
        settingsList: List<*>,
        lockIntervals: List<*>,
        reauthRequired: m2.b1_2,
        settings: m2.b1_2,
        scope2: s8.u_2,
        hapticManager: RenlaNixApp,
        currentSettings: m2.b1_2,
        vaultUri: m2.g1_2
    ) : this(1, lockIntervals, hapticManager, reauthRequired, scope2, settings, settingsList, currentSettings, vaultUri)

    /**
     * changed is not stored; mode 3 always passes a fixed flag value of its own to the row
     * composable.
     */
    constructor(
        viewModelHolder: k6.z_2,
        modifier: y2.r_2,
        rowLayout: y2.e_2,
        clipboardOnTap: i8.c_2,
        clipboardOnDoubleTap: i8.c_2,
        onClipboardAction: i8.c_2,
        onShuffleAction: i8.c_2,
        onShowMoveDialog: i8.c_2,
        changed: Int
    ) : this(
        3,
        modifier,
        rowLayout,
        clipboardOnTap,
        clipboardOnDoubleTap,
        onClipboardAction,
        viewModelHolder,
        onShuffleAction,
        onShowMoveDialog
    )

    override fun g(composer: Any?, changed: Any?): Any? {
        when (this.mode) {
            1 -> {
                val settingsList = this.sixth as List<*>
                val lockIntervals = this.first as List<*>
                val reauthRequired = this.third as m2.s2_2
                val settings = this.fifth as m2.b1_2
                val scope2 = this.fourth as s8.u_2
                val hapticManager = this.second as RenlaNixApp
                val currentSettings = this.seventh as m2.s2_2
                val vaultUri = this.eighth as m2.g1_2
                val composer3 = composer as m2.s_2
                if (composer3.R(changed as Int and 1, changed and 3 != 2)) {
                    val autolockText = a.a_2.K(R.string.settings_autolock, composer3)
                    val cubePattern = f3.h0_2.d(4278221567L)
                    val cube = f3.s_2(cubePattern)
                    // No match leaves the label null, so a stored autolock value missing from the
                    // list shows the card without a value text.
                    val lockInterval = settingsList.firstOrNull {
                        ((it as Choice).value as Number).toInt() == (reauthRequired.value as AppSettings).autoLockSeconds
                    } as Choice?
                    val namespaceLabel = lockInterval?.label
                    // The reset callback is created once per composition slot and never rebuilt,
                    // since it captures only settings.
                    var rowIndex = composer3.O()
                    if (rowIndex === m2.n_2.a) {
                        rowIndex = SettingsStateReset(settings, 10)
                        composer3.j0(rowIndex)
                    }
                    val uiSettings = rowIndex as i8.a_2
                    OptionCard(
                        autolockText,
                        null,
                        "\ue425",
                        cube,
                        namespaceLabel,
                        0L,
                        0L,
                        true,
                        uiSettings,
                        null,
                        composer3,
                        113249664,
                        610
                    )

                    Divider(56f, composer3, 6, 0)
                    val offText = a.a_2.K(R.string.settings_lock_screen_off, composer3)
                    val color = f3.h0_2.d(4283979478L)
                    val gray = f3.s_2(color)

                    OptionCard(
                        offText,
                        null,
                        "\uf2be",
                        gray,
                        null,
                        0L,
                        0L,
                        false,
                        null,
                        u2.i_2.d(
                            1079638563,
                            SettingsSubgroupContent(scope2, hapticManager, reauthRequired, 1),
                            composer3
                        ),
                        composer3,
                        805309824,
                        498
                    )

                    Divider(56f, composer3, 6, 0)
                    val clipboardText = a.a_2.K(R.string.settings_clipboard, composer3)
                    val gold = f3.h0_2.d(4294942474L)
                    val goldPainter = f3.s_2(gold)
                    // Same lookup as autolock, but against clipboardSeconds; an unmatched value
                    // gives a null label.
                    val clipboardChoice = lockIntervals.firstOrNull {
                        ((it as Choice).value as Number).toInt() == (reauthRequired.value as AppSettings).clipboardSeconds
                    } as Choice?
                    val clipboardLabel = clipboardChoice?.label
                    var clipboardIndex = composer3.O()
                    if (clipboardIndex === m2.n_2.a) {
                        clipboardIndex = SettingsStateReset(settings, 11)
                        composer3.j0(clipboardIndex)
                    }
                    val clipboardListener = clipboardIndex as i8.a_2
                    OptionCard(
                        clipboardText,
                        null,
                        "\ue4f8",
                        goldPainter,
                        clipboardLabel,
                        0L,
                        0L,
                        true,
                        clipboardListener,
                        null,
                        composer3,
                        113249664,
                        610
                    )

                    // With no vault open, an empty group is opened and closed so the group
                    // structure stays balanced on both branches.
                    val biometricUri = currentSettings.value as OpenVault?
                    if (biometricUri == null) {
                        composer3.Z(-543886736)
                        composer3.p(false)
                    } else {
                        val entryUri = biometricUri.uri
                        // The two group keys differ by one so the composer keeps the null and
                        // non-null branches apart when switching between them.
                        composer3.Z(-543886735)
                        val biometricsManager = hapticManager.biometrics
                        val coroutineContext = biometricsManager.settings
                        val biometricsSettings = coroutineContext as RenlaNixApp
                        val biometricsFlow = g5.b_2(biometricsSettings)
                        val biometricsState = c0.t1_2(biometricsFlow)
                        // The biometrics card is shown only when the state check on 15 returns
                        // zero; otherwise an empty group with its own key is started.
                        if (biometricsState.i(15) == 0) {
                            composer3.Z(-886494821)
                            Divider(56f, composer3, 6, 0)
                            val biometricsVaultUri = vaultUri.h()
                            // The enabled flag is re-read from biometrics only when the vault uri
                            // or vaultUri's value changes, so toggling elsewhere takes effect
                            // through that change.
                            val keyUriChanged =
                                composer3.f(entryUri) or composer3.d(biometricsVaultUri)
                            var keyUriHasChanged = composer3.O()
                            if (keyUriChanged || keyUriHasChanged === m2.n_2.a) {
                                val keyUri =
                                    m2.b_2.u(hapticManager.biometrics.has(entryUri))
                                keyUriHasChanged = keyUri
                                composer3.j0(keyUriHasChanged)
                            }
                            val keyUri2 = keyUriHasChanged as m2.b1_2
                            val biometricsLabel = a.a_2.L(
                                R.string.settings_biometrics_for,
                                arrayOf<Any?>(biometricUri.name),
                                composer3
                            )
                            val yellowPattern = f3.h0_2.d(4294913365L)
                            val yellowPainter = f3.s_2(yellowPattern)
                            OptionCard(
                                biometricsLabel,
                                null,
                                "\ue90d",
                                yellowPainter,
                                null,
                                0L,
                                0L,
                                false,
                                null,
                                u2.i_2.d(
                                    721852028,
                                    EntryContent(
                                        hapticManager,
                                        biometricUri,
                                        keyUri2,
                                        settings,
                                        8
                                    ),
                                    composer3
                                ),
                                composer3,
                                805309824,
                                498
                            )
                        } else {
                            composer3.Z(-894011577)
                        }
                        // Two closes are needed: one for the inner biometrics-or-empty group and
                        // one for the outer non-null group opened above.
                        composer3.p(false)
                        composer3.p(false)
                    }
                } else {
                    composer3.U()
                }
            }
            else -> {
                val viewModelHolder = this.sixth as k6.z_2
                val modifier = this.first as y2.r_2
                val rowLayout = this.second as y2.e_2
                val clipboardOnTap = this.third as i8.c_2
                val clipboardOnDoubleTap = this.fourth as i8.c_2
                val onClipboardAction = this.fifth as i8.c_2
                val onShuffleAction = this.seventh as i8.c_2
                val onShowMoveDialog = this.eighth as i8.c_2
                val composer3 = composer as m2.s_2
                j0.d_2.d(
                    viewModelHolder, modifier, rowLayout, clipboardOnTap,
                    clipboardOnDoubleTap, onClipboardAction, onShuffleAction,
                    onShowMoveDialog, composer3, m2.b_2.B(49)
                )
            }
        }
        return Unit
    }
}
