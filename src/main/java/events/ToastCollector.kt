package events

import androidx.navigation.NavHostController
import app.autofill.fields.VaultWorkerJob
import app.content.DialogState
import app.theme.KmColors
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp

/**
 * The effect that shows the open vault's sync results as toasts (VaultWorkerJob's kind 2): merged
 * changes with a Show action, restored changes and failed saves.
 */
@Suppress("UNCHECKED_CAST")
fun ToastCollector(
    app: RenlaNixApp,
    toaster: DialogState,
    merged: String,
    colors: KmColors,
    show: String,
    restored: String,
    saveFailed: String,
    navigator: NavHostController,
    continuation: Any?,
) = VaultWorkerJob(app, toaster, merged, colors, show, restored, saveFailed, navigator) as suspend CoroutineScope.() -> Unit
