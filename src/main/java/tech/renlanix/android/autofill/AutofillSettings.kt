package tech.renlanix.android.autofill

import android.content.Context
import app.renlanix.action.SuspendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The autofill options of the app settings. */
object AutofillSettings {
    /** Whether the service offers to save new logins (SuspendTask kind 3 reads the setting). */
    @Suppress("UNCHECKED_CAST")
    suspend fun offerToSave(context: Context): Boolean = coroutineScope {
        (SuspendTask(context, null, 3) as suspend CoroutineScope.() -> Any?).invoke(this) as Boolean
    }
}
