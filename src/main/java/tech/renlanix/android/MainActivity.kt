/*
 * Hosts the Compose UI in a single activity, applies the saved locale before the context is used,
 * marks the window secure and records vault activity on every touch. Files opened through
 * ACTION_VIEW reach AppContent through pendingUri, a Compose state that both onCreate and
 * onNewIntent write.
 */
package tech.renlanix.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import common.ClipboardHelper
import app.renlanix.tasks2.LocaleHelper
import main.AppContent
import util.keeMacApp

class MainActivity : ClipboardHelper() {
    private val pendingUri = mutableStateOf<Uri?>(null)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Stamped before dispatch, so any touch anywhere counts as activity.
        keeMacApp(this).vaults.lastActivity = System.currentTimeMillis()

        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        enableEdgeToEdge()
        // Only on a fresh start, because after recreation the same launch intent is still attached
        // and would be handled again.
        if (savedInstanceState == null) {
            intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data?.let { pendingUri.value = it }
        }
        setContent {
            AppContent(pendingUri)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reaches an already running instance, and replacing the state value lets AppContent react
        // to the new URI.
        if (intent.action == Intent.ACTION_VIEW) intent.data?.let { pendingUri.value = it }
    }
}
