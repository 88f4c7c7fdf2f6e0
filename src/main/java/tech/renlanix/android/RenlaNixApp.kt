package tech.renlanix.android

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ProcessLifecycleOwner
import common.ClipboardController
import core.VaultRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import main.ForegroundObserver
import main.ScreenOffReceiver
import storage.LocalStore

class RenlaNixApp : Application() {
    lateinit var settings: LocalStore
        private set
    lateinit var biometrics: LocalStore
        private set
    lateinit var vaults: VaultRepository
        private set
    /**
     * SupervisorJob lets one failed child coroutine fail without cancelling the others in this
     * process-wide scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    var lastActive: Long? = null

    override fun onCreate() {
        super.onCreate()
        settings = LocalStore(this, 6)
        biometrics = LocalStore(this, 4)
        // settings and scope must be set before this, because the repository and its clipboard
        // controller take them.
        vaults = VaultRepository(
            app = this,
            store = settings,
            clipboard = ClipboardController(scope, getSystemService(ClipboardManager::class.java)),
            scope = scope
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(ForegroundObserver(this))
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so this cannot
        // move to the manifest. It stays registered for the whole process.
        registerReceiver(
            ScreenOffReceiver(0, this),
            IntentFilter(Intent.ACTION_SCREEN_OFF)
        )
    }
}
