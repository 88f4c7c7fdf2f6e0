/*
 * Builds composable content lambdas for a text prompt, a date confirm button, a colour grid, an
 * attachment preview, merge-or-ignore actions and a biometrics switch. No function here composes
 * anything when called. Each one captures its arguments and returns a lambda that the caller
 * composes later, so callers own the MutableState values passed in and read results from them.
 * Most lambdas report a choice through a callback or a state write, then call onDismiss so the
 * host can close.
 */
package app.content

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ItemColors
import app.theme.KmColors
import app.theme.KmFonts
import app.theme.TextStyles
import app.vault.DatabaseInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

/**
 * The lambda delegates text to textState, so edits live in the caller's state across
 * recompositions. Pressing Done passes the current text to onConfirm before onDismiss, so the
 * value is delivered before the host closes.
 */
internal fun TextPromptContent(
    label: String,
    textState: MutableState<String>,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
): @Composable () -> Unit = {
    var text by textState
    InputField(
        text,
        { text = it },
        label = label,
        imeAction = ImeAction.Done,
        onImeAction = {
            onConfirm(text)
            onDismiss()
        },
    )
}

/**
 * The click copies the picker's selection into selectedDate, which is null if no day was picked,
 * then hides the picker by setting showPicker to false.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun DateConfirmButton(
    selectedDate: MutableState<Long?>,
    pickerState: DatePickerState,
    showPicker: MutableState<Boolean>,
    colors: KmColors,
): @Composable () -> Unit = {
    TextButton(onClick = {
        selectedDate.value = pickerState.selectedDateMillis
        showPicker.value = false
    }) {
        Text(stringResource(android.R.string.ok), color = colors.highlight, style = TextStyles.button)
    }
}

/**
 * The options form two rows: null plus the first four names, then every name from index four on.
 * With six names, the first row holds five boxes and the second holds two.
 */
internal fun ColorPickerContent(
    current: String?,
    colors: KmColors,
    onSelect: (String?) -> Unit,
    onDismiss: () -> Unit,
): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The first row starts with the "no colour" option.
        val rows = listOf(listOf(null) + ItemColors.names.take(4), ItemColors.names.drop(4))
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Names are matched against current ignoring case, so a name stored in different
                // case still marks its box as selected.
                row.forEach { color ->
                    val selected = color.equals(current, ignoreCase = true) || (color == null && current == null)
                    // The box is filled with the parsed colour, or with surfaceVariant when
                    // ItemColors.parse returns null. A tap reports the option and then calls
                    // onDismiss.
                    Box(
                        Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(20))
                            .background(ItemColors.parse(color) ?: colors.surfaceVariant)
                            .clickable {
                                onSelect(color)
                                onDismiss()
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // A selected option shows a marker, drawn in textPrimary on the null box
                        // and in white on coloured boxes. An unselected null option shows its own
                        // symbol instead of staying blank.
                        if (selected) {
                            SymbolIcon(
                                "\ue668",
                                size = 20.sp,
                                color = if (color == null) colors.textPrimary else Color.White,
                            )
                        } else if (color == null) {
                            SymbolIcon("\ue5cd", size = 18.sp)
                        }
                    }
                }
            }
        }
    }
}

internal fun AttachmentPreviewContent(
    name: String,
    text: String?,
    bitmap: Bitmap?,
    colors: KmColors,
): @Composable () -> Unit = {
    Box(Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState())) {
        // A bitmap takes precedence over text, and text over the no-preview message. The outer box
        // caps the height at 480 dp and scrolls past that.
        if (bitmap != null) {
            Image(bitmap.asImageBitmap(), contentDescription = name, modifier = Modifier.fillMaxSize())
        } else if (text != null) {
            Text(
                text,
                color = colors.textPrimary,
                style = TextStyles.body.copy(fontFamily = KmFonts.preview),
            )
        } else {
            Text(
                stringResource(R.string.attachment_no_preview),
                color = colors.textMuted,
                style = TextStyles.hint,
            )
        }
    }
}

internal fun ChangesActions(
    scope: CoroutineScope,
    app: RenlaNixApp,
    onDismiss: () -> Unit,
    busy: MutableState<Boolean>,
): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        AppButton(
            stringResource(R.string.action_merge),
            onClick = {
                busy.value = true
                scope.launch {
                    // busy is set before the coroutine starts and cleared in finally, so it resets
                    // even if mergeChanges throws. onDismiss runs only when the merge returns
                    // normally.
                    try {
                        app.vaults.mergeChanges()
                    } finally {
                        busy.value = false
                    }
                    onDismiss()
                }
            },
            modifier = Modifier.testTag("changes.merge"),
        )
        // Ignoring runs synchronously, so busy is cleared and the host is dismissed immediately.
        AppButton(
            stringResource(R.string.action_not_now),
            onClick = {
                app.vaults.ignoreChanges()
                busy.value = false
                onDismiss()
            },
            modifier = Modifier.testTag("changes.ignore"),
            style = ButtonStyle.Ghost,
        )
    }
}

internal fun BiometricsSwitch(
    app: RenlaNixApp,
    database: DatabaseInfo,
    enabled: MutableState<Boolean>,
    pending: MutableState<Boolean>,
): @Composable () -> Unit = {
    SwitchRow(
        enabled.value,
        { checked ->
            app.setBiometrics(database, checked)
            // The switch state changes only after app.setBiometrics returns, and pending is then
            // cleared.
            enabled.value = checked
            pending.value = false
        },
        label = stringResource(R.string.settings_biometrics_for, database.name),
    )
}
