/*
 * Saves the database settings screen. The action holds the screen's states, which are typed
 * loosely. When invoked, it raises the saving flag synchronously and then launches saveDatabase in
 * the given scope. There, each state is cast to the concrete type that saveDatabase expects.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import app.content.DialogState as Toaster
import kotlinx.coroutines.launch
import app.vault.CipherType
import app.vault.DatabaseSettings
import app.vault.KdfBackend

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
) : () -> Unit {
    /**
     * Returns as soon as the coroutine is launched. The save itself runs later inside the launched
     * coroutine.
     */
    override fun invoke() {
        // Set before launching, so the flag is already true when this call returns. savingState is
        // also passed to saveDatabase.
        savingState.value = true
        // These generic casts are unchecked, so a state holding another type only fails later,
        // when saveDatabase reads its value.
        @Suppress("UNCHECKED_CAST")
        scope.launch { saveDatabase(settingsHolder, app, toaster, context, navController, onSaved as MutableState<KdfBackend>, credentials as MutableState<String>, historyLimitText as MutableState<String>, memoryLimitText as MutableState<String>, kdfRounds as MutableState<String>, compression as MutableState<Boolean>, keyFile as MutableState<String>, passwordState as MutableState<String?>, keyFileState as MutableState<CipherType>, savingState) }
    }
}
