/*
 * Draws the one-time-password setup sheet as a scrollable, IME-padded column with a title, a hint,
 * and then one of two modes chosen by the legacyCode state. When that state is true, the sheet
 * shows a square camera preview with a centered frame and a cancel button. Otherwise it shows scan
 * and from-image buttons, a URI text field bound to otpAuth, an error line driven by uriError, a
 * summary of the parsed URI, a done button and, when autoSaveToRenlanix is not blank, a remove
 * button. Every click and text callback is an action object built from the constructor captures
 * and remembered in a composer slot, so the legacyCode, otpAuth and uriError states link this UI
 * and those actions. Each conditional part sits in its own replace group, so switching modes or
 * showing the error line keeps the slot table aligned.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.internal.throwIllegalArgumentException
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.result.ActivityResultLauncher
import app.callbacks.CallbackAction
import app.content.ButtonVariant
import app.content.Button
import app.content.TextField
import app.edit.ConfirmAction
import app.forms.TextChangeAction
import app.raldania.kotpass.database.ScanResultAction
import otp.parseUri
import app.res.StringResources
import app.scan.ScanClickAction
import app.theme.KmColors
import app.theme.TextStyles
import app.ui2.ButtonFactory

/**
 * The constructor captures are handed to the action objects built in invoke, so changing a
 * parameter's type or order also changes what those actions receive.
 */
class OtpSheetContent(
    private val styles: KmColors,
    private val fieldText: (String) -> Unit,
    private val onSet: String,
    private val autoSaveToRenlanix: String,
    private val legacyCode: MutableState<Boolean>,
    private val uriError: MutableState<String?>,
    private val ctx: Context,
    private val settings: ActivityResultLauncher<String>,
    private val resultLauncher: ActivityResultLauncher<String>,
    private val otpAuth: MutableState<String>
) : Function3<Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
            // p2 carries the Composer and p3 the change mask; p1 is not read.
            val bitMask = p3 as Int
            val composer = p2 as Composer
            // With only the force bit and one stability bit in play, a mask of 16 skips the body,
            // and 17 or any mask lacking bit 16 runs it.
            if (composer.shouldExecute((bitMask and 17) != 16, bitMask and 1)) {
                // The scroll state is remembered, so the scroll position survives recomposition
                // and mode switches inside this group.
                val colSpec = rememberScrollState(composer)
                val base = Modifier
                val innerMod = base.verticalScroll(colSpec, true)
                // Horizontal padding comes after verticalScroll in the chain, and imePadding keeps
                // the lower fields above the soft keyboard.
                val padded = innerMod.padding(horizontal = 20.dp).imePadding()
                val mp = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                val hashCode = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                val cur = composer.currentCompositionLocalMap
                val cm = composer.materializeModifier(padded)
                composer.startReusableNode()
                val factory = ComposeUiNode.Constructor
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(mp, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(cur, ComposeUiNode.SetResolvedCompositionLocals)
                // The hash is stored in a slot before any remembered callback, so every later
                // rememberedValue call depends on this one keeping its position.
                if (composer.inserting || composer.rememberedValue() != hashCode) {
                    composer.updateRememberedValue(hashCode)
                    composer.apply(hashCode, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(cm, ComposeUiNode.SetModifier)
                val vararg = StringResources.get(tech.renlanix.android.R.string.field_otp, composer)
                val headText = TextStyles.headlineMedium.copy(fontSize = 20.sp)
                ButtonFactory.TextButton(
                    vararg,
                    null,
                    styles.textPrimary,
                    0L,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    headText,
                    composer,
                    0,
                    0,
                    65530
                )
                val hintVarargs = StringResources.get(tech.renlanix.android.R.string.otp_setup_hint, composer)
                val hintStyle = TextStyles.labelSmall
                // The hint gets 4dp above and 16dp below to separate the title from the mode
                // content.
                ButtonFactory.TextButton(
                    hintVarargs,
                    base.padding(top = 4.dp, bottom = 16.dp),
                    styles.textSecondary,
                    0L,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    hintStyle,
                    composer,
                    48,
                    1572864,
                    65528
                )
                // Composer.Empty is what a slot holds before anything is remembered, and each
                // check below compares against it to build a callback on first composition.
                val empty = Composer.Empty
                if (legacyCode.value) {
                    // The camera branch and the manual branch use different group keys, so
                    // flipping legacyCode replaces the whole branch instead of reusing mismatched
                    // slots.
                    composer.startReplaceGroup(886622726)
                    // Camera preview with a centered framing box
                    val previewModifier = Modifier.fillMaxWidth().aspectRatio(1f)
                        .clip(RoundedCornerShape(16.dp)).background(Color.Black, RectangleShape)
                    // The box policy aligns children to the top start, but the frame overrides
                    // that with its own center alignment.
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxModifier = composer.materializeModifier(previewModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != boxHash) {
                        composer.updateRememberedValue(boxHash)
                        composer.apply(boxHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(boxModifier, ComposeUiNode.SetModifier)
                    // The scan callback is rebuilt only when fieldText or onSet changed; the
                    // captured states are not checked, so a new instance with other state objects
                    // keeps the old callback.
                    val scanInvalid = composer.changed(fieldText) or composer.changed(onSet)
                    var onScanned = composer.rememberedValue()
                    if (scanInvalid || onScanned === empty) {
                        onScanned = ScanResultAction(legacyCode, fieldText, onSet, uriError)
                        composer.updateRememberedValue(onScanned)
                    }
                    // QrCamera fills the black, rounded square and reports scanned text through
                    // the remembered ScanResultAction, which also receives legacyCode and
                    // uriError.
                    QrScanDialogs.QrCamera(onScanned as (String) -> Unit, composer, 0)
                    // BoxScopeInstance supplies the align modifier so the 220dp frame sits in the
                    // middle of the preview.
                    val frameModifier = with(BoxScopeInstance) { base.align(Alignment.Center) }
                    Box(
                        frameModifier.size(220.dp)
                            .border(2.dp, Color.White.copy(alpha = 0.8f), RoundedCornerShape(20.dp)),
                        composer,
                        0
                    )
                    // The preview box must be closed here, before the spacer and cancel button, so
                    // those become siblings of the box in the column.
                    composer.endNode()
                    Spacer(composer, base.height(12.dp))
                    val cancelLabel = StringResources.get(tech.renlanix.android.R.string.action_cancel, composer)
                    // The cancel callback is built once and never rebuilt, because nothing is
                    // compared before the Empty check.
                    var onCancel = composer.rememberedValue()
                    if (onCancel === empty) {
                        onCancel = ResetStateAction(legacyCode, 1)
                        composer.updateRememberedValue(onCancel)
                    }
                    Button(
                        cancelLabel, onCancel as () -> Unit, null, ButtonVariant.Secondary, null,
                        false, 0.0f, false, composer, 3120, 244
                    )
                    // This closes the camera group opened at the start of the branch.
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(887269479)
                    // Children in the row are spaced 10dp apart and aligned to the top.
                    val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Top, composer, 6)
                    val rowHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = composer.materializeModifier(base)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash)
                        composer.apply(rowHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(rowModifier, ComposeUiNode.SetModifier)
                    val scanLabel = StringResources.get(tech.renlanix.android.R.string.otp_scan, composer)
                    val weight = 1.0f
                    // A weight of 1 always passes this positive check and the clamp to
                    // Float.MAX_VALUE, so each button gets a LayoutWeightElement of 1 with fill
                    // enabled.
                    if (!(1.0f > 0.0)) {
                        throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val element = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    // The scan callback depends on the context and the settings launcher by
                    // identity, so a new launcher or context instance rebuilds it.
                    val scanClickInvalid = composer.changedInstance(ctx) or composer.changedInstance(settings)
                    var onScan = composer.rememberedValue()
                    if (scanClickInvalid || onScan === empty) {
                        onScan = ScanClickAction(ctx, settings, legacyCode)
                        composer.updateRememberedValue(onScan)
                    }
                    // With equal weights of 1, each button takes half of the row width left after
                    // the 10dp gap.
                    Button(
                        scanLabel, onScan as () -> Unit, element, null, "\uf206",
                        false, 0.0f, false, composer, 24576, 232
                    )
                    val imageLabel = StringResources.get(tech.renlanix.android.R.string.otp_from_image, composer)
                    val secondaryVariant = ButtonVariant.Secondary
                    if (!(1.0f > 0.0)) {
                        throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // This element reuses weight, which holds 1, so both buttons carry equal
                    // weights.
                    val element1 = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val imageInvalid = composer.changedInstance(resultLauncher)
                    var onPickImage = composer.rememberedValue()
                    if (imageInvalid || onPickImage === empty) {
                        onPickImage = FilePickerAction(resultLauncher, 7)
                        composer.updateRememberedValue(onPickImage)
                    }
                    Button(
                        imageLabel, onPickImage as () -> Unit, element1, secondaryVariant, "\ue3f4",
                        false, 0.0f, false, composer, 27648, 224
                    )
                    // endNode closes the row, so the text field and everything after it are laid
                    // out in the column below it.
                    composer.endNode()
                    Spacer(composer, base.height(16.dp))
                    val uriText = otpAuth.value
                    // The text change callback is created once, since nothing is compared before
                    // the Empty check, and it gets otpAuth and uriError.
                    var onUriChange = composer.rememberedValue()
                    if (onUriChange === empty) {
                        onUriChange = TextChangeAction(otpAuth, uriError, 7)
                        composer.updateRememberedValue(onUriChange)
                    }
                    val uriLabel = StringResources.get(tech.renlanix.android.R.string.otp_uri_label, composer)
                    // hasError switches the field into its error look whenever uriError holds a
                    // message, including an empty one.
                    val hasError = uriError.value != null
                    TextField(
                        uriText, onUriChange as (String) -> Unit, null, uriLabel, "otpauth://totp/\u2026",
                        false, false, true, false, 0, hasError, 0, 0, null, null, null,
                        composer, 12607536, 0, 64356
                    )
                    // The error line and its empty alternative each open a replace group that the
                    // shared endReplaceGroup below closes, so both paths leave the group stack
                    // balanced.
                    if (uriError.value != null) {
                        composer.startReplaceGroup(888129140)
                        val errorText = uriError.value!!
                        ButtonFactory.TextButton(
                            errorText,
                            base.padding(start = 4.dp, top = 6.dp),
                            styles.error,
                            0L,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            hintStyle,
                            composer,
                            48,
                            1572864,
                            65528
                        )
                    } else {
                        composer.startReplaceGroup(881467395)
                    }
                    composer.endReplaceGroup()
                    // The URI is parsed on every recomposition with surrounding whitespace
                    // trimmed, so pasted text with a trailing newline still gets a summary.
                    val parsed = parseUri(otpAuth.value.trim())
                    if (parsed == null) {
                        composer.startReplaceGroup(888293191)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(888293192)
                        val issuer = parsed.issuer
                        val account = parsed.label
                        // listOfNotNull drops a null issuer, a blank account becomes null and is
                        // dropped too, and the parts are joined with middle dots; issuer "Mail",
                        // blank account, 6 digits and a period of 30 give "Mail · 6 · 30s · "
                        // followed by the algorithm label.
                        val summary = listOfNotNull(
                            issuer,
                            if (account.isBlank()) null else account,
                            "${parsed.digits} \u00b7 ${parsed.period}s \u00b7 ${parsed.algorithm.label}"
                        ).joinToString(" \u00b7 ")
                        ButtonFactory.TextButton(
                            summary,
                            base.padding(start = 4.dp, top = 6.dp),
                            styles.textSecondary,
                            0L,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            hintStyle,
                            composer,
                            48,
                            1572864,
                            65528
                        )
                        composer.endReplaceGroup()
                    }
                    Spacer(composer, base.height(16.dp))
                    val doneLabel = StringResources.get(tech.renlanix.android.R.string.action_done, composer)
                    // The done callback captures fieldText, otpAuth, onSet and uriError but is
                    // rebuilt only when fieldText or onSet changed.
                    val doneInvalid = composer.changed(fieldText) or composer.changed(onSet)
                    var onDone = composer.rememberedValue()
                    if (doneInvalid || onDone === empty) {
                        onDone = ConfirmAction(fieldText, otpAuth, onSet, uriError, 5)
                        composer.updateRememberedValue(onDone)
                    }
                    Button(
                        doneLabel, onDone as () -> Unit, null, null, null,
                        false, 0.0f, false, composer, 0, 252
                    )
                    // The remove button appears only when autoSaveToRenlanix contains
                    // non-whitespace text; otherwise an empty replace group keeps the structure
                    // the same depth.
                    if (!autoSaveToRenlanix.isBlank()) {
                        composer.startReplaceGroup(888928692)
                        Spacer(composer, base.height(8.dp))
                        val removeLabel = StringResources.get(tech.renlanix.android.R.string.otp_remove, composer)
                        // The remove callback is rebuilt only when fieldText changed, and it wraps
                        // fieldText in a CallbackAction built with 20.
                        val removeInvalid = composer.changed(fieldText)
                        var onRemove = composer.rememberedValue()
                        if (removeInvalid || onRemove === empty) {
                            onRemove = CallbackAction(20, fieldText)
                            composer.updateRememberedValue(onRemove)
                        }
                        Button(
                            removeLabel, onRemove as () -> Unit, null, ButtonVariant.Ghost, null,
                            false, 0.0f, false, composer, 3072, 244
                        )
                    } else {
                        composer.startReplaceGroup(881467395)
                    }
                    // The first endReplaceGroup closes the remove group, and the second closes the
                    // manual-entry group opened at the start of this branch.
                    composer.endReplaceGroup()
                    composer.endReplaceGroup()
                }
                // The trailing 16dp spacer is added in both modes before the column is closed.
                Spacer(composer, base.height(16.dp))
                // This endNode closes the scrollable column started near the top, so every node
                // step above must stay paired for the slot table to line up.
                composer.endNode()
            } else {
                // When skipped, the sheet keeps its last composed content.
                composer.skipToGroupEnd()
            }
    }
}
