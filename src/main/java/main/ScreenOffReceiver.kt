/*
 * Answers every broadcast it receives, whatever its intent, by launching a SuspendTask on
 * app.scope.
 */
package main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.renlanix.action.SuspendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp

/** Locks the open vault when the screen turns off, if the settings ask for it ([kind] 0). */
class ScreenOffReceiver(private val kind: Int, private val app: RenlaNixApp) : BroadcastReceiver() {
    @Suppress("UNCHECKED_CAST")
    override fun onReceive(context: Context, intent: Intent) {
        // launch returns at once, so onReceive finishes before the task runs.
        app.scope.launch(block = SuspendTask(app, null, 1) as suspend CoroutineScope.() -> Unit)
    }
}
