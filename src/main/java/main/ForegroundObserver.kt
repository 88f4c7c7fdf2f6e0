/*
 * Stamps app.lastActive with wall-clock milliseconds when the process stops. On start it launches
 * two separate coroutines on app.scope: a SuspendTask given that stamp, and a change check of the
 * vaults.
 */
package main

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.coroutines.SuspendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp

/**
 * Watches the whole process going to the background and back: the time it left is kept, and on
 * return the open vault is locked when it stayed away longer than the auto-lock time, and its file is looked at
 * for changes made elsewhere.
 */
class ForegroundObserver(private val app: RenlaNixApp) : DefaultLifecycleObserver {
    override fun onStop(owner: LifecycleOwner) {
        app.lastActive = System.currentTimeMillis()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart(owner: LifecycleOwner) {
        app.scope.launch(block = SuspendTask(app, app.lastActive, null, 4) as suspend CoroutineScope.() -> Unit)
        // This launch does not wait for the one above, so the two may run in either order.
        app.scope.launch { app.vaults.checkForChanges() }
    }
}
