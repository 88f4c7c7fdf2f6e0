/*
 * Two static adapters for the entry screens. One writes a Boolean into a MutableState through an
 * unchecked cast. The other forwards a custom field's copy to EntryDetails.copyToClipboard with
 * every argument unchanged.
 */
package app.renlanix.actions

import androidx.compose.runtime.MutableState

/** Helpers of the entry screens as the compiled-form code calls them. */
object EntryFieldRows {
    /** Sets a shown flag held in [state] (the setter of a `var shown by state`). */
    @JvmStatic
    fun setShown(state: MutableState<*>, shown: Boolean) {
        // The cast is not checked at runtime, so the state must really hold a Boolean.
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Boolean>).value = shown
    }

    /** A custom field's copy, as DatabaseActionAction calls it. */
    @JvmStatic
    fun applyField(
        app: tech.renlanix.android.RenlaNixApp, scope: kotlinx.coroutines.CoroutineScope, toaster: app.content.DialogState, context: android.content.Context,
        settings: androidx.compose.runtime.State<*>, entry: app.vault.VaultEntry, label: String, value: String, sensitive: Boolean,
    ) = EntryDetails.copyToClipboard(app, scope, toaster, context, settings, entry, label, value, sensitive)
}
