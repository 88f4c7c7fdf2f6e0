/*
 * Packs one of four UI actions into a single no-argument function object that always returns Unit.
 * Each public constructor fixes a branch number and stores its arguments in the untyped slots
 * scope, payload, payload2 and payload3. invoke switches on that number and casts the slots back
 * to the types that constructor put there. Branches 0, 1 and 3 start coroutine work on the given
 * scope, while branch 2 copies to the clipboard and shows a message directly.
 */
package app.renlanix.actions

import app.core.adapter.AppSuspendTask
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.content.DialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.ColumnScope as ContentScope
import otp.OtpGenerator
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks.SuspendTaskContinuation
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import theme.ThemeColors
import app.vault.VaultEntry
import java.time.Instant

/**
 * The primary constructor is private, so only the four constructors below pick a branch; each
 * one's slot order must match the casts in its invoke branch, or invoke throws ClassCastException.
 */
class AppAction private constructor(
    private val branch: Int,
    private val scope: Any?,
    private val app: RenlaNixApp,
    private val payload: Any?,
    private val payload2: Any?,
    private val payload3: Any?
) : () -> Any {

    constructor(app: RenlaNixApp, readyState: DialogState, context: Context, clipboardSeconds: MutableState<String>, settingsState: MutableState<AppSettings>) : this(
        2,
        settingsState,
        app,
        readyState,
        context,
        clipboardSeconds
    )

    constructor(entry: VaultEntry, totp: (String) -> Unit, scope: CoroutineScope, totpFlow: MutableState<String>, app: RenlaNixApp) : this(
        0,
        scope,
        app,
        entry,
        totp,
        totpFlow
    )

    constructor(context: Context, url: String, contentScope: ContentScope, entry: VaultEntry, coroutineScope: CoroutineScope, application: RenlaNixApp) : this(
        1,
        coroutineScope,
        application,
        entry,
        context,
        url
    )

    constructor(scope: CoroutineScope, application: RenlaNixApp, context: Context, dialogState: DialogState, colors: ThemeColors) : this(
        3,
        scope,
        application,
        context,
        dialogState,
        colors
    )

    override fun invoke(): Any {
        when (branch) {
            0 -> {
                val entry = payload as VaultEntry
                val totp = payload2 as (String) -> Unit
                val coroutineScope = scope as CoroutineScope
                val totpFlow = payload3 as MutableState<String>

                val totpSettings = entry.otp
                // Without OTP settings on the entry this action does nothing: no state update, no
                // callback and no task.
                if (totpSettings != null) {
                    // The code is computed for the current instant, stored in the state, then
                    // passed to the callback, all before the background task is launched.
                    val code = OtpGenerator.generate(totpSettings, Instant.now())
                    totpFlow.value = code
                    totp.invoke(code)
                    coroutineScope.launch(block = AppSuspendTask(app, entry, totpSettings, null, 20))
                }
                return Unit
            }

            1 -> {
                val scope = scope as CoroutineScope
                val snackbarHost = payload as VaultEntry
                val context = payload2 as Context
                val uri = payload3 as String

                // The refresh is launched first and runs whether or not opening the URL succeeds.
                scope.launch { EntryRefresher(app, snackbarHost, 0)(this) }

                // Exceptions from parsing the URI or starting the activity are caught and dropped,
                // so the action still returns Unit.
                runCatching {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    context.startActivity(intent)
                }
                return Unit
            }

            2 -> {
                val appState = payload as DialogState
                val context = payload2 as Context
                val clipboardSeconds = payload3 as MutableState<String>
                val settingsState = scope as MutableState<AppSettings>

                // Copies the current value of clipboardSeconds under the label password, using the
                // settings' clipboardSeconds; the message is shown only after this call returns.
                app.vaults.clipboard.copy(
                    "password",
                    clipboardSeconds.value,
                    true,
                    settingsState.value.clipboardSeconds
                )
                DialogState.showMessage(appState, context.getString(R.string.toast_password_copied))
                return Unit
            }

            else -> {
                // Reached for branch 3, the only other number the constructors set.
                val coroutineScope = scope as CoroutineScope
                val dbEditor = payload as Context
                val appState = payload2 as DialogState
                val colors = payload3 as ThemeColors

                coroutineScope.launch(block = SuspendTaskContinuation(app, dbEditor, appState, colors, null, 13))
                return Unit
            }
        }
    }
}
