package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.ui.components.Toaster
import app.vault.DatabaseSettings

/**
 * Reference to the settings screen's local `save` function.
 */
class DatabaseSettingsSaveAction(
    val context: Context,
    val toaster: Toaster,
    val navController: k6.z_2,
    val savingState: MutableState<Boolean>,
    val onSaved: MutableState<*>,
    val credentials: MutableState<*>,
    val historyLimitText: MutableState<*>,
    val memoryLimitText: MutableState<*>,
    val kdfRounds: MutableState<*>,
    val compression: MutableState<*>,
    val keyFile: MutableState<*>,
    val passwordState: MutableState<*>,
    val keyFileState: MutableState<*>,
    val settingsHolder: DatabaseSettings,
    val scope: CoroutineScope,
    val app: RenlaNixApp,
) : kotlin.jvm.internal.i_2(
    0,
    kotlin.jvm.internal.j_2::class.java,
    "save",
    "DatabaseSettingsScreen\$save(Lkotlinx/coroutines/CoroutineScope;Landroidx/compose/runtime/MutableState;Ltech/renlanix/domain/DatabaseSettings;Ltech/renlanix/android/RenlaNixApp;Ltech/renlanix/android/ui/components/Toaster;Landroid/content/Context;Landroidx/navigation/NavHostController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0,
), () -> Any? {
    override fun invoke(): Any? {
        // The saving flag is set before the coroutine starts, so the UI sees the busy state from
        // the first frame; the coroutine receives savingState, presumably to clear it.
        savingState.value = true
        // The 3 is a default mask, so the context and start mode arguments left as null take their
        // defaults and the launch starts at once.
        s8.w_2.q(scope, null, SaveDatabaseCoroutine(settingsHolder, app, toaster, context, navController, onSaved, credentials, historyLimitText, memoryLimitText, kdfRounds, compression, keyFile, passwordState, keyFileState, savingState, null), 3)
        return Unit
    }
}
