/*
 * Adapts the entry screen's rows to the Compose helpers. copyToClipboard puts the value on the
 * vault clipboard with the settings' timeout, launches the entry's copy cleanup on the given scope
 * and shows a toast. valueRow and formatDate forward to EntryLabels unchanged. hotpRow draws the
 * OTP row, whose code starts empty and is filled only when its button runs AppAction.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.content.DialogState
import app.content.SymbolIconButton
import app.renlanix.tasks2.AppSettings
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import m2.composeWith
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
import util.keeMacApp
import java.time.Instant

/** The entry screen's helpers as its compiled-form rows call them. */
object EntryDetails {
    /**
     * Copies the field [label] of [entry] (cleared after the settings' clipboard timeout), records the
     * entry as used, as copyPassword does, and says so in a toast.
     */
    @JvmStatic
    fun copyToClipboard(
        app: RenlaNixApp, scope: CoroutineScope, toaster: DialogState, context: Context, settings: State<*>, entry: VaultEntry,
        label: String, value: String, sensitive: Boolean,
    ) {
        // settings must hold an AppSettings; any other value makes this cast throw before anything
        // is copied. The clipboard timeout comes from clipboardSeconds.
        app.vaults.clipboard.copy(label, value, sensitive, (settings.value as AppSettings).clipboardSeconds)
        // The cleanup is launched, so the copy and the toast do not wait for it.
        scope.launch { app.scheduleCopyCleanup(entry) }
        // The toast text is built from toast_copied with the field's label filled in.
        toaster.showMessage(context.getString(R.string.toast_copied, label))
    }

    /**
     * All arguments, including the changed and defaults masks, are passed through to LabeledField
     * unchanged.
     */
    @JvmStatic
    fun valueRow(label: String, value: String, mono: Boolean, color: Any?, onClick: Function0<*>?, testTag: String?, trailing: Any?, composer: Composer, changed: Int, defaults: Int) =
        EntryLabels.LabeledField(label, value, mono, color, onClick, testTag, trailing, composer, changed, defaults)

    @JvmStatic
    fun formatDate(instant: Instant?): String? = EntryLabels.formatDate(instant)

    /** An HOTP entry's row: its code is made on demand (AppAction: the next code, copied through [onCopy]). */
    @JvmStatic
    fun hotpRow(entry: VaultEntry, onCopy: (String) -> Unit, composer: Composer, changed: Int) = composeWith(composer) {
        // The code starts as an empty string and is remembered, so it survives recomposition but
        // is lost when the row leaves composition.
        val code = remember { mutableStateOf("") }
        val scope = rememberCoroutineScope()
        val app = keeMacApp(LocalContext.current)
        // onClick is null here, so tapping the row does nothing; only the trailing button makes a
        // code.
        EntryLabels.FieldRow(stringResource(R.string.field_otp), formatCode(code.value), true, Color.Unspecified, null, "entry.otp") {
            SymbolIconButton("\ue5d5", stringResource(R.string.action_generate), { AppAction(entry, onCopy, scope, code, app)() })
        }
    }
}
