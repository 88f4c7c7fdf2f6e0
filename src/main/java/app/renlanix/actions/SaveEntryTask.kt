/*
 * Unlocks a database with a biometric prompt. It first settles the name shown in the prompt
 * subtitle. On success, the password released by the biometric check goes to launchUnlock together
 * with the form values and the unlock state holders. An invalidated biometric key sets the given
 * error message. A cancel only moves focus back.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester as ProgressHandle
import app.renlanix.tasks2.BiometricResult
import app.renlanix.tasks2.RecentDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import tech.renlanix.android.RenlaNixApp

suspend fun SaveEntryTask(
    context: Context,
    activity: b6.y_2,
    vaultLoader: ProgressHandle,
    recentDatabase: RecentDatabase?,
    callback: () -> Unit,
    databaseUri: String,
    promptTitle: String,
    cancelLabel: String,
    errorMessage: String,
    url: String,
    username: String,
    password: String,
    databaseName: MutableState<String?>,
    disableBiometric: MutableState<Boolean>,
    unlockError: MutableState<String?>,
    generatedEntry: MutableState<String?>,
    generatedKey: MutableState<String?>,
    keyFileName: MutableState<Boolean>,
    scope: CoroutineScope,
    app: RenlaNixApp,
    rememberKeyFile: Boolean,
    readOnly: Boolean
) {
    // The name from the recent-database entry is used first, when one was passed in.
    var savePasswordStore = recentDatabase?.name
    if (savePasswordStore == null) {
        // Look the database up among the recent ones; without a match use the file name minus ".kdbx".
        val biometricUnlock = (
            app.settings.recentDatabases
        ).first().firstOrNull { it.uri == databaseUri }
        savePasswordStore = if (biometricUnlock != null) {
            biometricUnlock.name
        } else {
            // For example, "work.kdbx" becomes "work". A null name gives an empty string.
            databaseName.value?.let { it.removeSuffix(".kdbx") } ?: ""
        }
    }
    val biometricText = context.getString(tech.renlanix.android.R.string.biometric_unlock_subtitle, savePasswordStore)
    when (val result = app.biometrics.authenticate(activity, databaseUri, promptTitle, biometricText, cancelLabel)) {
        is BiometricResult.Success -> {
            // The password comes from the biometric result, not from the typed field, and true is
            // passed to launchUnlock.
            launchUnlock(
                scope,
                disableBiometric,
                unlockError,
                url,
                app,
                databaseUri,
                generatedEntry,
                context,
                callback,
                rememberKeyFile,
                readOnly,
                generatedKey,
                keyFileName,
                activity,
                promptTitle,
                username,
                password,
                result.password,
                true
            )
        }

        BiometricResult.Invalidated -> {
            // The user sees errorMessage, and no unlock is attempted.
            unlockError.value = errorMessage
        }

        BiometricResult.Cancelled -> {
            // Any exception from moving focus back to the password field is swallowed, so a cancel never throws.
            runCatching { vaultLoader.requestFocus() }
        }
    }

}
