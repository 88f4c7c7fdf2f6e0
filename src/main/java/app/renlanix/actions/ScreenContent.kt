/*
 * Provides three composable bodies through one class. Each public constructor packs its eight
 * arguments into the untyped slots first through eighth and sets a fixed mode, and g() switches on
 * that mode, casts the slots back to their types and emits the matching UI. Mode 0 shows a host
 * field whose text joins two strings with a colon, and mode 2 shows either rename, move and delete
 * option cards or, when showMoveList holds true, a list built from the items. Mode 1 shows
 * autolock, lock-screen, clipboard and, when allowed, biometrics setting cards. Callbacks are
 * rebuilt only when an input check reports a change or O() returns the n_2.a sentinel, and every Z
 * group key is matched by a later p call.
 */
package app.renlanix.actions

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.compose.runtime.MutableState
import app.content.BiometricsSwitch
import app.content.ContentAction
import app.content.DialogState
import app.content.Divider
import app.content.OptionCard
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.vault.VaultEntry
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import m2.*

class ScreenContent private constructor(
    // Selects which body g() composes; each public constructor sets its own value.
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

    // Builds the mode-2 option menu. The arguments go into slots first through eighth in parameter
    // order, and the mode-2 branch of g() casts them back from those same slots, so changing
    // either side alone breaks those casts with ClassCastException.
    constructor(
        onDismiss: () -> Any?,
        onShowMoveDialog: () -> Any?,
        colorScheme: KmColors,
        showMoveDialog: () -> Any?,
        items: ArrayList<*>,
        entries: String,
        onDeleteConfirm: i8.c_2,
        showMoveList: m2.b1_2
    ) : this(2, onDismiss, onShowMoveDialog, colorScheme, showMoveDialog, items, entries, onDeleteConfirm, showMoveList)

    // Builds the mode-0 host field. The slots do not follow parameter order: vault goes to first,
    // modifier to sixth, copiedLabel to seventh and ctx to eighth, matching the reads in the
    // mode-0 branch of g().
    constructor(
        modifier: String,
        vault: String,
        context0: RenlaNixApp,
        selected: m2.s2_2,
        scope: s8.u_2,
        entry: VaultEntry,
        copiedLabel: DialogState,
        ctx: Context
    ) : this(0, vault, context0, selected, scope, entry, modifier, copiedLabel, ctx)

    // Builds the mode-1 settings list. lockIntervals is stored in first and settingsList in sixth.
    // In g() the autolock card searches settingsList while the clipboard card searches
    // lockIntervals, so callers must keep this parameter order.
    constructor(
        settingsList: List<*>,
        lockIntervals: List<*>,
        reauthRequired: m2.s2_2,
        settings: m2.b1_2,
        scope2: s8.u_2,
        hapticManager: RenlaNixApp,
        currentSettings: m2.s2_2,
        vaultUri: m2.g1_2
    ) : this(1, lockIntervals, hapticManager, reauthRequired, scope2, settings, settingsList, currentSettings, vaultUri)

    // Casts the slots for the current mode and emits that mode's UI. A mode outside 0, 1 and 2
    // matches no branch and emits nothing. In every branch the low bits of changed decide whether
    // the body runs or U() is called instead.
    override fun g(composer: Any?, changed: Any?): Any? {
        when (this.mode) {
            0 -> {
                val modifier = this.sixth as String
                val vault = this.first as String
                val context0 = this.second as RenlaNixApp
                val selected = this.third as m2.s2_2
                val scope = this.fourth as s8.u_2
                val entry = this.fifth as VaultEntry
                val copiedLabel = this.seventh as DialogState
                val ctx = this.eighth as Context
                val composer2 = composer as m2.s_2
                // Kotlin binds as and infix and tighter than !=, so the second argument is
                // (changed and 3) != 2. With changed = 2 the call gets 0 and false, with 3 it gets
                // 1 and true, and with 0 it gets 0 and true.
                if (composer2.R(changed as Int and 1, changed and 3 != 2)) {
                    val label = a.a_2.K(R.string.field_host, composer2)
                    // The host text joins the two strings with a colon, so modifier "alpha" and
                    // vault "42" give "alpha:42".
                    val host = "$modifier:$vault"
                    // Ors together one check per captured value, so a change in any of the seven
                    // inputs makes changed2 true and forces a new callback.
                    val changed2 =
                        ((composer2.h(context0) or composer2.f(selected)) or composer2.h(scope)) or composer2.h(entry) or composer2.f(copiedLabel) or composer2.h(ctx) or composer2.f(modifier)
                    var value = composer2.O()
                    if (changed2 || value === m2.n_2.a) {
                        // The trailing 5 is passed to CallbackLambda together with the seven
                        // captured values. This is the only place in the file that builds one.
                        value = CallbackLambda(
                            ctx,
                            modifier,
                            context0,
                            scope,
                            copiedLabel,
                            selected,
                            entry,
                            5
                        )
                        composer2.j0(value)
                    }
                    // value comes either from O() or from the j0 call above and is cast to i8.a_2
                    // here, so a stored object of another type throws ClassCastException.
                    EntryLabels.q(
                        label,
                        host,
                        true,
                        0L,
                        value as i8.a_2,
                        null,
                        null,
                        composer2,
                        384,
                        104
                    )
                } else {
                    // Reached when the R test is false, so no label, host text or callback is
                    // built.
                    composer2.U()
                }
            }
            2 -> {
                val entries = this.sixth as String
                val onDismiss = this.first as () -> Any?
                val onShowMoveDialog = this.second as () -> Any?
                val colorScheme = this.third as KmColors
                val showMoveDialog = this.fourth as () -> Any?
                val items = this.fifth as ArrayList<*>
                val onDeleteConfirm = this.seventh as i8.c_2
                val showMoveList = this.eighth as m2.b1_2
                val composer3 = composer as m2.s_2
                val flags = changed as Int
                // Same test on the low bits of changed as in mode 0, decided before any layout
                // work starts.
                if (composer3.R(flags and 1, flags and 3 != 2)) {
                    val measurePolicy = m1.q_2.a(
                        m1.i_2.c,
                        y2.c_2.b0,
                        composer3,
                        0
                    )
                    // keyHash is compared with O() below. When S is true or the two differ,
                    // keyHash is passed to a_2.s together with setKeyHash.
                    val keyHash = composer3.T.hashCode()
                    val localMap = composer3.l()
                    val modifierCompanion = y2.o_2.a
                    val materializedModifier = y2.a_2.c(composer3, modifierCompanion)
                    val layoutFactory = x3.j_2.b
                    // Exactly one of k(layoutFactory) and m0() runs after this call, chosen by S.
                    composer3.c0()
                    if (composer3.S) {
                        composer3.k(layoutFactory)
                    } else {
                        composer3.m0()
                    }
                    // The measure policy, local map and materialized modifier are each handed to
                    // b_2.y with a different x3.j_2 member, in that order, around the keyHash
                    // step.
                    m2.b_2.y(x3.j_2.f, measurePolicy, composer3)
                    m2.b_2.y(x3.j_2.e, localMap, composer3)
                    val setKeyHash = x3.j_2.g
                    if (composer3.S || composer3.O() != keyHash) {
                        app.raldania.kotpass.database.header.a_2.s(
                            keyHash,
                            composer3,
                            keyHash,
                            setKeyHash
                        )
                    }
                    m2.b_2.y(x3.j_2.d, materializedModifier, composer3)

                    // showMoveList decides which view is shown: false gives the three option cards
                    // and true gives the list. The cast throws if the value is not a Boolean.
                    val showingMoveList = (showMoveList.value as Boolean)
                    if (!showingMoveList) {
                        // Each branch opens its own group key and closes it with p(false) before
                        // the shared p(true) below.
                        composer3.Z(-1389265665)
                        val labelResource = a.a_2.K(R.string.action_rename, composer3)
                        // The rename callback pairs onDismiss with onShowMoveDialog under tag 1
                        // and is rebuilt when either lambda changes.
                        val recentOpen = composer3.f(onDismiss) or composer3.f(onShowMoveDialog)
                        var recentOpenOrNull = composer3.O()
                        if (recentOpen || recentOpenOrNull === m2.n_2.a) {
                            recentOpenOrNull =
                                ContentAction(onDismiss, onShowMoveDialog, 1)
                            composer3.j0(recentOpenOrNull)
                        }
                        OptionCard(
                            labelResource,
                            null,
                            "\uf097",
                            null,
                            null,
                            0L,
                            0L,
                            false,
                            recentOpenOrNull as i8.a_2,
                            null,
                            composer3,
                            384,
                            762
                        )
                        val navLabel = a.a_2.K(R.string.action_move, composer3)
                        var placeholder = composer3.O()
                        // The move callback wraps only showMoveList, with tag 4. It is built only
                        // when O() returns the sentinel, and unlike the other two callbacks no f
                        // or h check guards it.
                        if (placeholder === m2.n_2.a) {
                            placeholder = ResetStateAction(showMoveList, 4)
                            composer3.j0(placeholder)
                        }
                        OptionCard(
                            navLabel,
                            null,
                            "\ue9a1",
                            null,
                            null,
                            0L,
                            0L,
                            false,
                            placeholder as () -> Any?,
                            null,
                            composer3,
                            100663680,
                            762
                        )
                        val favoritesLabel = a.a_2.K(R.string.action_delete, composer3)
                        // The delete card is the only one of the three that passes a colour from
                        // colorScheme, danger, in the slot where the other two pass 0L.
                        val danger = colorScheme.danger
                        val quickActionChanged = composer3.f(showMoveDialog) or composer3.f(onShowMoveDialog)
                        var quickAction = composer3.O()
                        // Delete reuses ContentAction with tag 2, pairing showMoveDialog with
                        // onShowMoveDialog, and both are checked for change.
                        if (quickActionChanged || quickAction === m2.n_2.a) {
                            quickAction = ContentAction(
                                showMoveDialog,
                                onShowMoveDialog,
                                2
                            )
                            composer3.j0(quickAction)
                        }
                        OptionCard(
                            favoritesLabel,
                            null,
                            "\ue92e",
                            null,
                            null,
                            0L,
                            danger,
                            false,
                            quickAction as i8.a_2,
                            null,
                            composer3,
                            384,
                            698
                        )
                        composer3.p(false)
                    } else {
                        composer3.Z(-1388744183)
                        // The list gets the companion modifier run through c_2.g with 0.0f, 360f
                        // and 1.
                        val digitsOnlyModifier = androidx.compose.foundation.layout.c_2.g(
                            modifierCompanion,
                            0.0f,
                            360f,
                            1
                        )
                        // items is checked with h and the other three inputs with f. Any change
                        // rebuilds the e_2 handler that receives items, entries, onDeleteConfirm
                        // and onShowMoveDialog.
                        val deleteChanged =
                            composer3.h(items) or
                                    composer3.f(entries) or
                                    composer3.f(onDeleteConfirm) or
                                    composer3.f(onShowMoveDialog)
                        var keyPress = composer3.O()
                        if (deleteChanged || keyPress === m2.n_2.a) {
                            keyPress = app.raldania.kotpass.database.e_2(
                                items,
                                entries,
                                onDeleteConfirm,
                                onShowMoveDialog
                            )
                            composer3.j0(keyPress)
                        }
                        p3.c_2.e(
                            digitsOnlyModifier,
                            null,
                            null,
                            null,
                            null,
                            null,
                            false,
                            null,
                            keyPress as i8.c_2,
                            composer3,
                            6,
                            510
                        )
                        composer3.p(false)
                    }
                    // Runs after either branch, so both views finish with the same p(true) call
                    // that follows the c0 set-up above.
                    composer3.p(true)
                } else {
                    composer3.U()
                }
            }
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
                    // Picks the settingsList entry whose Choice value, taken as an Int, equals
                    // autoLockSeconds from reauthRequired. With autoLockSeconds 60 and choices of
                    // 30, 60 and 300, the second choice is picked and its label is shown. No match
                    // leaves the label null, and an element that is not a Choice or a value that
                    // is not a Number throws ClassCastException.
                    val lockInterval = settingsList.firstOrNull {
                        ((it as Choice).value as Number).toInt() == (reauthRequired.value as AppSettings).autoLockSeconds
                    } as Choice?
                    val namespaceLabel = lockInterval?.label
                    // Built once, when O() returns the sentinel, as SettingsStateReset on settings
                    // with tag 10. The clipboard card below uses tag 11 on the same settings.
                    var rowIndex = composer3.O()
                    if (rowIndex === m2.n_2.a) {
                        rowIndex = SettingsStateReset(settings, 10)
                        composer3.j0(rowIndex)
                    }
                    val uiSettings = rowIndex as app.functions.Producer
                    // This card passes true and the click producer and no content lambda, while
                    // the lock-screen card below does the reverse.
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

                    // No click handler is given. Instead, u2.i_2.d wraps SettingsSubgroupContent
                    // (tag 1, over scope2, hapticManager and reauthRequired) and passes it as the
                    // card's trailing content.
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
                    // Same search as the autolock card, but over lockIntervals and matched against
                    // clipboardSeconds. A missing match leaves the label null.
                    val clipboardChoice = lockIntervals.firstOrNull {
                        ((it as Choice).value as Number).toInt() == (reauthRequired.value as AppSettings).clipboardSeconds
                    } as Choice?
                    val clipboardLabel = clipboardChoice?.label
                    var clipboardIndex = composer3.O()
                    if (clipboardIndex === m2.n_2.a) {
                        clipboardIndex = SettingsStateReset(settings, 11)
                        composer3.j0(clipboardIndex)
                    }
                    val clipboardListener = clipboardIndex as app.functions.Producer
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

                    // With no OpenVault in currentSettings, an empty group is opened and closed,
                    // so no biometrics row appears.
                    val biometricUri = currentSettings.value as OpenVault?
                    if (biometricUri == null) {
                        composer3.Z(-543886736)
                        composer3.p(false)
                    } else {
                        val entryUri = biometricUri.uri
                        // This group is closed by the second p(false) at the end of the branch.
                        // The first p(false) closes whichever inner group was opened.
                        composer3.Z(-543886735)
                        val biometricsManager = hapticManager.biometrics
                        val coroutineContext = biometricsManager.app
                        val biometricsSettings = coroutineContext as RenlaNixApp
                        val biometricsFlow = biometricsSettings
                        // BiometricManager is built from the app object reached through
                        // hapticManager.biometrics, after a cast to RenlaNixApp that throws
                        // ClassCastException for any other type.
                        val biometricsState = BiometricManager.from(biometricsFlow)
                        // The biometrics card is shown only when strong biometrics (15) can
                        // authenticate; otherwise an empty group with its own key is started.
                        if (biometricsState.canAuthenticate(15) == 0) {
                            composer3.Z(-886494821)
                            Divider(56f, composer3, 6, 0)
                            // vaultUri.intValue is read only as a change key. Changing it forces a
                            // fresh has(entryUri) lookup even when entryUri itself is unchanged.
                            val biometricsVaultUri = vaultUri.intValue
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
                            // The label formats settings_biometrics_for with the vault name as its
                            // only argument.
                            val biometricsLabel = a.a_2.L(
                                R.string.settings_biometrics_for,
                                arrayOf<Any?>(biometricUri.name),
                                composer3
                            )
                            val yellowPattern = f3.h0_2.d(4294913365L)
                            val yellowPainter = f3.s_2(yellowPattern)
                            // BiometricsSwitch receives the has() state and settings, both cast to
                            // MutableState<Boolean>. settings is the same object that the
                            // SettingsStateReset producers above capture.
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
                                    BiometricsSwitch(
                                        hapticManager,
                                        biometricUri,
                                        keyUri2 as MutableState<Boolean>,
                                        settings as MutableState<Boolean>
                                    ),
                                    composer3
                                ),
                                composer3,
                                805309824,
                                498
                            )
                        } else {
                            // Opens an empty group with its own key, closed by the p(false) that
                            // follows.
                            composer3.Z(-894011577)
                        }
                        composer3.p(false)
                        composer3.p(false)
                    }
                } else {
                    composer3.U()
                }
            }

        }
        // Every mode returns Unit, including modes that match no branch.
        return Unit
    }
}
