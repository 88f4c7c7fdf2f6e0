package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.State
import app.content.DialogState
import app.renlanix.tasks2.AppSettings
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp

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
        app.vaults.clipboard.copy(label, value, sensitive, (settings.value as AppSettings).clipboardSeconds)
        scope.launch { app.scheduleCopyCleanup(entry) }
        toaster.showMessage(context.getString(R.string.toast_copied, label))
    }
}
