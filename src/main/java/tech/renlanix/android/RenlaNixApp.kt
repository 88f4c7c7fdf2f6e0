/*
 * Creates the process-wide services once, in onCreate, and exposes them to the rest of the app.
 * Two LocalStore instances hold settings and biometric data. The VaultRepository is built from the
 * settings store, a clipboard controller and a shared main-thread coroutine scope. Lifecycle and
 * screen-off listeners are registered at startup from the application.
 */
package tech.renlanix.android

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ProcessLifecycleOwner
import app.vault.DatabaseInfo
import common.ClipboardController
import core.VaultRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import main.ForegroundObserver
import main.ScreenOffReceiver
import storage.LocalStore

class RenlaNixApp : Application() {
    /**
     * Set only in onCreate, so reading any of these lateinit properties earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settings: LocalStore
        private set
    lateinit var biometrics: LocalStore
        private set
    lateinit var vaults: VaultRepository
        private set
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the rest, and Main.immediate
     * runs at once when already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    var lastActive: Long? = null

    /** The database whose biometric unlock waits for its password, which the settings screen asks for. */
    val biometricRequest = mutableStateOf<DatabaseInfo?>(null)

    /** Biometric unlock of [database] on (the password is asked for, then enrolled) or off (the stored one is forgotten). */
    fun setBiometrics(database: DatabaseInfo, enabled: Boolean) {
        // Enabling only records a pending request for the UI to act on, while disabling deletes
        // the stored entry keyed by the database URI.
        if (enabled) biometricRequest.value = database else biometrics.remove(database.uri)
    }

    override fun onCreate() {
        super.onCreate()
        settings = LocalStore(this, 6)
        biometrics = LocalStore(this, 4)
        // Built after both stores exist, since it takes settings as its store.
        vaults = VaultRepository(
            app = this,
            store = settings,
            clipboard = ClipboardController(scope, getSystemService(ClipboardManager::class.java)),
            scope = scope
        )
        // Observes foreground and background transitions of the whole process rather than of a
        // single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver(this))
        // Registered from the application rather than an activity, so it is not tied to any one
        // screen.
        registerReceiver(
            ScreenOffReceiver(0, this),
            IntentFilter(Intent.ACTION_SCREEN_OFF)
        )
    }
}
