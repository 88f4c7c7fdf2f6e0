/*
 * Draws parts of an entry details screen as composable lambdas that take a Composer and an Int of
 * changed flags. Each constructor stores eight untyped slots plus colors and a kind, and invoke
 * casts the slots back according to that kind. Kind 0 renders the group, OTP and expiry option
 * cards from mutable states. Kind 1 renders a website value row, and kind 2 renders either an HOTP
 * row or a time-based code with a countdown. Any other kind renders the expiry value row. Click
 * handlers are cached with rememberedValue: kinds 1 to 3 rebuild theirs when a captured input
 * changed, while kind 0 creates each one only on first composition.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.Composer as UiComposer
import androidx.compose.runtime.MutableState as MutableComposeState
import androidx.compose.runtime.State as ComposeState
import androidx.compose.foundation.layout.ColumnScope as RowContentScope
import androidx.compose.ui.Alignment.Companion as Alignments
import androidx.compose.ui.Modifier.Companion as EmptyModifier
import androidx.compose.ui.text.font.FontWeight.Companion as FontWeights
import androidx.compose.ui.text.style.TextOverflow
import app.callbacks.StateAction
import app.content.DialogState
import app.raldania.kotpass.database.header.a_2
import m2.T
import app.checks.Checks as Preconditions
import app.content.Divider
import app.content.IconButton
import app.content.ProgressBar
import app.content.OptionCard
import app.expiry.ExpiryStatus
import app.layout.Arrangements
import app.renlanix.tasks2.OpenVault
import app.resources.Strings
import app.theme.KmColors
import app.theme.KmFonts
import app.theme.TextStyles as KmTypography
import app.vault.EntryType
import app.vault.GroupNode
import app.vault.OtpConfig
import app.vault.OtpKind as OtpType
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope as Scope
import runtime.end
import runtime.shouldExecute
import otp.OtpGenerator
import otp.parseUri
import java.time.Instant
import java.util.UUID

import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

/**
 * Composable content of the entry details screen; [kind] selects which section is drawn:
 * 0 = group / OTP / expiry rows, 1 = website row, 2 = OTP code row, 3 = card expiry row.
 */
class EntryDetailsContent : (Any?, Any?) -> Any? {
    /**
     * The second constructor fixes this at 3 and the third fixes it at 2; the first takes it as an
     * argument, which is the only way to build kinds 0 and 1.
     */
    val kind: Int
    /**
     * The eight slots change meaning with kind: first is an OpenVault for kind 0, the URL for kind
     * 1, an OtpConfig for kind 2 and the expiry string otherwise.
     */
    val first: Any?
    val colors: KmColors
    /**
     * For kind 0, this slot and the next five each hold a MutableState whose value invoke reads or
     * hands to a StateAction.
     */
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?
    val seventh: Any?
    val eighth: Any?

    constructor(
        first: Any?,
        colors: KmColors,
        second: Any?,
        third: ComposeState<*>,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        seventh: Any?,
        eighth: Any?,
        kind: Int,
    ) {
        // Slot order follows argument order, so the caller must place each value where that kind's
        // branch in invoke casts it.
        this.kind = kind
        this.first = first
        this.colors = colors
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
        this.eighth = eighth
    }

    constructor(
        expiry: String,
        status: ExpiryStatus?,
        colors: KmColors,
        app: RenlaNixApp,
        state: ComposeState<*>,
        scope: Scope,
        entry: VaultEntry,
        dialogState: DialogState,
        context: Context,
    ) {
        // Slot order differs from the kind 2 constructor (app third, entry sixth, context eighth)
        // to match the casts in the else branch of invoke.
        kind = 3
        first = expiry
        second = status
        this.colors = colors
        third = app
        fourth = state
        fifth = scope
        sixth = entry
        seventh = dialogState
        eighth = context
    }

    constructor(
        otp: OtpConfig,
        entry: VaultEntry,
        app: RenlaNixApp,
        state: ComposeState<*>,
        scope: Scope,
        dialogState: DialogState,
        context: Context,
        rowScope: RowContentScope,
        instant: Instant,
        colors: KmColors,
    ) {
        // The instant stored in eighth is the single moment used both for the generated code and
        // for the countdown.
        kind = 2
        first = otp
        second = entry
        third = app
        fourth = state
        fifth = scope
        sixth = dialogState
        seventh = context
        eighth = instant
        this.colors = colors
    }

    /**
     * p1 is the Composer and p2 the changed bitmask; every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val vault = first as OpenVault
                val groupIdState = second as MutableComposeState<*>
                val groupPickerState = third as MutableComposeState<*>
                val typeState = fourth as MutableComposeState<*>
                val otpState = fifth as MutableComposeState<*>
                val otpEditorState = sixth as MutableComposeState<*>
                val expiresState = seventh as MutableComposeState<*>
                val expiryPickerState = eighth as MutableComposeState<*>
                val composer = p1 as UiComposer
                val changed = p2 as Int
                // The second argument is true unless the low two bits of changed equal 2; when the
                // body is not executed, skipToGroupEnd keeps the previously emitted content.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // groupIdState must hold UUID text, because UUID.fromString throws on anything
                    // else. A valid id with no matching group gives null, and the card then falls
                    // back to the vault name.
                    val group = vault.snapshot.groupsById()[UUID.fromString(groupIdState.value as String)] as GroupNode?
                    var expiresText: String? = null
                    val path: List<*> = group?.path ?: emptyList<String>()
                    val groupLabel = Strings.string(R.string.field_group, composer)
                    // Example: the path [Work, Mail] shows "Work › Mail", while an empty path or a
                    // missing group shows vault.name.
                    val groupValue = if (path.isEmpty()) vault.name else path.joinToString(" \u203a ")
                    // Each rememberedValue call reads the next slot in order. The group, OTP and
                    // expiry handlers must therefore be requested in the same sequence on every
                    // pass, and with no changed check each StateAction is made only once.
                    var onGroupClick = composer.rememberedValue()
                    val empty = UiComposer.Empty
                    if (onGroupClick == empty) {
                        onGroupClick = StateAction(groupPickerState, 10)
                        composer.updateRememberedValue(onGroupClick)
                    }
                    OptionCard(groupLabel, null, "\ue2c7", null, groupValue, 0L, 0L, true, onGroupClick as () -> Unit, null, composer, 113246592, 618)
                    // Only Login entries get the OTP card; other types open an empty replace
                    // group, so the single end after the if/else always has a group to close.
                    if (typeState.value == EntryType.Login) {
                        composer.startReplaceGroup(24256321)
                        Divider(46, composer, 6, 0)
                        val otpLabelId: Int
                        // Blank OTP text labels the card with the add string, and otherwise with
                        // the OTP field name. The two branches open distinct replace groups, both
                        // closed by the end that follows the label lookup.
                        if ((otpState.value as String).isBlank()) {
                            composer.startReplaceGroup(-969046009)
                            otpLabelId = R.string.otp_add
                        } else {
                            composer.startReplaceGroup(-969044791)
                            otpLabelId = R.string.field_otp
                        }
                        val otpLabel = Strings.string(otpLabelId, composer)
                        composer.end(false)
                        val otpBlank = (otpState.value as String).isBlank()
                        val palette = colors
                        // A blank OTP draws in the accent color and a configured one in primary
                        // text color.
                        val otpColor = if (otpBlank) palette.accent else palette.textPrimary
                        var otpSummary: String?
                        if ((otpState.value as String).isBlank()) {
                            composer.startReplaceGroup(24599862)
                            composer.end(false)
                            otpSummary = null
                        } else {
                            composer.startReplaceGroup(24614433)
                            // The summary prefers the URI issuer and falls back to its label only
                            // when the issuer is null. For example, issuer null with label "alice"
                            // gives "alice", but issuer "" gives a blank result, which becomes
                            // null whatever the label holds.
                            val uri = parseUri(otpState.value as String)
                            if (uri != null) {
                                otpSummary = uri.issuer
                                if (otpSummary == null) {
                                    otpSummary = uri.label
                                }
                                if (otpSummary == null || otpSummary.isBlank()) {
                                    otpSummary = null
                                }
                            } else {
                                otpSummary = null
                            }
                            // This covers both parseUri returning null and a missing or
                            // blank issuer and label. Each case opens a different replace group
                            // before the shared end below.
                            if (otpSummary == null) {
                                composer.startReplaceGroup(-969034738)
                                // Any null summary, whether from an unparsable URI or a missing or
                                // blank issuer and label, is replaced by the localised configured
                                // text.
                                otpSummary = Strings.string(R.string.otp_configured, composer)
                            } else {
                                composer.startReplaceGroup(-969037311)
                            }
                            // The first end closes the inner null or non-null group, and the
                            // second closes the group opened before parsing.
                            composer.end(false)
                            composer.end(false)
                        }
                        // A blank OTP passes false in the argument position where the group and
                        // expiry cards pass true.
                        val hasOtp = !(otpState.value as String).isBlank()
                        var onOtpClick = composer.rememberedValue()
                        if (onOtpClick == empty) {
                            onOtpClick = StateAction(otpEditorState, 11)
                            composer.updateRememberedValue(onOtpClick)
                        }
                        OptionCard(otpLabel, null, "\uf206", null, otpSummary, 0L, otpColor, hasOtp, onOtpClick as () -> Unit, null, composer, 100663680, 554)
                    } else {
                        composer.startReplaceGroup(2959259)
                    }
                    // Closes whichever replace group the Login check opened.
                    composer.end(false)
                    Divider(46, composer, 6, 0)
                    val expiresLabel = Strings.string(R.string.field_expires, composer)
                    // A null expiry, or a null result from formatDate, shows the localised never
                    // string; otherwise the epoch-millisecond value is formatted as a date.
                    val expiresAt = expiresState.value as Long?
                    if (expiresAt != null) {
                        expiresText = EntryDetails.formatDate(Instant.ofEpochMilli(expiresAt))
                    }
                    if (expiresText == null) {
                        composer.startReplaceGroup(-969021723)
                        expiresText = Strings.string(R.string.never, composer)
                    } else {
                        composer.startReplaceGroup(-969023490)
                    }
                    composer.end(false)
                    var onExpiresClick = composer.rememberedValue()
                    if (onExpiresClick == empty) {
                        onExpiresClick = StateAction(expiryPickerState, 12)
                        composer.updateRememberedValue(onExpiresClick)
                    }
                    OptionCard(expiresLabel, null, "\uefd6", null, expiresText, 0L, 0L, true, onExpiresClick as () -> Unit, null, composer, 113246592, 618)
                } else {
                    // Leaves the previous output of this group in place when composition is
                    // skipped.
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val url = first as String
                val app = second as RenlaNixApp
                val state = third as ComposeState<*>
                val scope = fourth as Scope
                val entry = fifth as VaultEntry
                val dialogState = sixth as DialogState
                val context = seventh as Context
                val rowScope = eighth as RowContentScope
                val composer = p1 as UiComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val label = Strings.string(R.string.field_website, composer)
                    val accent = colors.accent
                    // Non-short-circuit or makes every changed and changedInstance call run on
                    // each pass, so the composer's stored comparison values stay in step. Any
                    // change to url or a captured object rebuilds the handler.
                    val invalid = composer.changedInstance(app) or composer.changed(state) or composer.changedInstance(scope) or
                        composer.changedInstance(entry) or composer.changed(dialogState) or composer.changedInstance(context) or
                        composer.changed(url)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick == UiComposer.Empty) {
                        // Kind 12 of CopyFieldAction copies the URL under the website label.
                        val action = CopyFieldAction(context, url, app, scope, dialogState, state, entry, 12)
                        composer.updateRememberedValue(action)
                        onClick = action
                    }
                    // The trailing content is a composable lambda wrapping WebsiteActions, built
                    // from the same context, URL, row scope, entry, scope and app.
                    EntryDetails.valueRow(
                        label, url, false, accent, onClick as () -> Unit, null,
                        u2.i_2.d(-95541957, WebsiteActions(context, url, rowScope, entry, scope, app), composer),
                        composer, 1572864, 36,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val otp = first as OtpConfig
                val entry = second as VaultEntry
                val app = third as RenlaNixApp
                val state = fourth as ComposeState<*>
                val scope = fifth as Scope
                val dialogState = sixth as DialogState
                val context = seventh as Context
                val instant = eighth as Instant
                val composer = p1 as UiComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val otpType = otp.kind
                    val hotp = OtpType.Hotp
                    val empty = UiComposer.Empty
                    // HOTP entries get a counter-based row; every other OTP kind shows a code
                    // computed from the stored instant.
                    if (otpType == hotp) {
                        composer.startReplaceGroup(25834779)
                        val invalid = composer.changedInstance(app) or composer.changed(state) or composer.changedInstance(scope) or
                            composer.changedInstance(entry) or composer.changed(dialogState) or composer.changedInstance(context)
                        var onCopy = composer.rememberedValue()
                        // The code is not among the inputs checked here, because the handler is
                        // typed (String) -> Unit and hotpRow supplies the code when it invokes it.
                        if (invalid || onCopy == empty) {
                            val action = HotpCopyAction(context, app, scope, dialogState, state, entry)
                            composer.updateRememberedValue(action)
                            onCopy = action
                        }
                        EntryDetails.hotpRow(entry, onCopy as (String) -> Unit, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(26007077)
                        // A code that cannot be generated is shown as empty text
                        val code = runCatching { OtpGenerator.generate(otp, instant) }.getOrDefault("")
                        // Uses the same instant as the code, so the code, the progress bar and the
                        // seconds caption describe one moment.
                        val secondsLeft = OtpGenerator.remainingSeconds(otp, instant)
                        val rowModifier = androidx.compose.foundation.layout.c_2.g(androidx.compose.foundation.layout.c_2.a, 64f, 0.0f, 2)
                        val spacing = 8f
                        val paddedModifier = androidx.compose.foundation.layout.a_2.m(rowModifier, 14f, spacing, 4f, spacing)
                        val verticalAlignment = Alignments.CenterVertically
                        val rowPolicy = m1.b1_2.a(Arrangements.spacedBy(10f), verticalAlignment, composer, 54)
                        val rowKeyHash = composer.T.hashCode()
                        val rowLocals = composer.currentCompositionLocalMap
                        val rowMaterialized = y2.a_2.c(composer, paddedModifier)
                        val factory = x3.j_2.b
                        // A new row node is created only while inserting; on recomposition the
                        // existing node is reused and its properties are set again.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        val setPolicy = x3.j_2.f
                        m2.b_2.y(setPolicy, rowPolicy, composer)
                        val setLocals = x3.j_2.e
                        m2.b_2.y(setLocals, rowLocals, composer)
                        val setKeyHash = x3.j_2.g
                        // The key hash is written only on insertion or when the remembered value
                        // differs from it.
                        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                            a_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        val setModifier = x3.j_2.d
                        m2.b_2.y(setModifier, rowMaterialized, composer)
                        if (!(1.0f > 0.0)) {
                            Preconditions.illegalArgument("invalid weight; must be greater than zero")
                        }
                        // Weight 1 with fill true makes the text column take the width the row has
                        // left after the bar, caption and copy button.
                        val weightModifier = LayoutWeightElement(1.0f, true)
                        val columnPolicy = m1.q_2.a(Arrangements.top, Alignments.Start, composer, 0)
                        val columnKeyHash = composer.T.hashCode()
                        val columnLocals = composer.currentCompositionLocalMap
                        val columnMaterialized = y2.a_2.c(composer, weightModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        m2.b_2.y(setPolicy, columnPolicy, composer)
                        m2.b_2.y(setLocals, columnLocals, composer)
                        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                            a_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
                        }
                        m2.b_2.y(setModifier, columnMaterialized, composer)
                        val otpLabel = Strings.string(R.string.field_otp, composer)
                        val labelStyle = KmTypography.footnote
                        val palette = colors
                        j2.q6_2.b(otpLabel, null, palette.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 1572864, 65530)
                        // formatCode receives the empty string whenever generation failed.
                        val formattedCode = formatCode(code)
                        val codeBase = KmTypography.mono
                        val mono = KmFonts.mono
                        val codeStyle = i4.l0_2.a(codeBase, 0L, 0L, FontWeights.Medium, mono, u4.a_2.l(1), 0L, null, 16777051)
                        val codeColor = palette.accent
                        j2.q6_2.b(
                            formattedCode, androidx.compose.ui.platform.a_2.a(EmptyModifier, "entry.otp"), codeColor, 0L, 0L, null, 0L,
                            0, false, 0, 0, codeStyle, composer, 48, 0, 65528,
                        )
                        // Closes the column node; the progress bar, caption and copy button that
                        // follow are children of the row.
                        composer.end(true)
                        // The bar compares the seconds left with the period that
                        // OtpGenerator.getPeriod reports for this config.
                        ProgressBar(secondsLeft, OtpGenerator.getPeriod(otp), null, 22f, composer, 3072)
                        val secondsText = Strings.formatted(R.string.seconds_short, arrayOf<Any?>(secondsLeft), composer)
                        val captionStyle = KmTypography.caption
                        j2.q6_2.b(secondsText, null, palette.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, captionStyle, composer, 0, 1572864, 65530)
                        val copyLabel = Strings.string(R.string.action_copy_code, composer)
                        // code is part of the check, so the copy handler is rebuilt whenever the
                        // displayed code changes, and a click copies the code currently shown.
                        val invalid = composer.changedInstance(app) or composer.changed(state) or composer.changedInstance(scope) or
                            composer.changedInstance(entry) or composer.changed(dialogState) or composer.changedInstance(context) or
                            composer.changed(code)
                        var onCopy = composer.rememberedValue()
                        if (invalid || onCopy == empty) {
                            // Kind 8 copies under the OTP label with the flag set to true.
                            val action = CopyFieldAction(context, code, app, scope, dialogState, state, entry, 8)
                            composer.updateRememberedValue(action)
                            onCopy = action
                        }
                        IconButton(
                            "\ue14d", copyLabel, onCopy as () -> Unit, null, 0L, false, 44f, u4.a_2.l(20), 0L, false, composer,
                            14155782, 824,
                        )
                        // Closes the row node, and the next call closes the replace group opened
                        // for the non-HOTP case.
                        composer.end(true)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val expiry = first as String
                val status = second as ExpiryStatus?
                val app = third as RenlaNixApp
                val state = fourth as ComposeState<*>
                val scope = fifth as Scope
                val entry = sixth as VaultEntry
                val dialogState = seventh as DialogState
                val context = eighth as Context
                val composer = p1 as UiComposer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val label = Strings.string(R.string.field_expiry, composer)
                    val statusIndex: Int
                    if (status == null) {
                        statusIndex = -1
                    } else {
                        statusIndex = status.ordinal
                    }
                    val palette = colors
                    // Ordinal 1 selects the danger color and ordinal 2 the warning color. Every
                    // other value, including -1 for a null status, uses primary text.
                    val color = if (statusIndex != 1) (if (statusIndex != 2) palette.textPrimary else palette.warning) else palette.danger
                    val invalid = composer.changedInstance(app) or composer.changed(state) or composer.changedInstance(scope) or
                        composer.changedInstance(entry) or composer.changed(dialogState) or composer.changedInstance(context) or
                        composer.changed(expiry)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick == UiComposer.Empty) {
                        // Kind 0 of CopyFieldAction copies the expiry string under the expiry
                        // label.
                        onClick = CopyFieldAction(context, expiry, app, scope, dialogState, state, entry, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    // Unlike the website row, this row passes null in the trailing content
                    // position.
                    EntryDetails.valueRow(label, expiry, false, color, onClick as () -> Unit, null, null, composer, 0, 100)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
