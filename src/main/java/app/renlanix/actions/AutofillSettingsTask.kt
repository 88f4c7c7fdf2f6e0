package app.renlanix.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Kind 0 opens the system autofill-service picker for this app; no other kind is made.
 */
class AutofillSettingsTask(
    val context: Context,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val intent = Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            // startActivity can throw when no activity handles the intent, so the failure is
            // caught instead of crashing.
            val launchResult = runCatching { context.startActivity(intent) }
            // Fall back to the general settings screen when the autofill picker can't be opened
            if (launchResult.exceptionOrNull() != null) {
                // The fallback launch is guarded too; if it also fails, nothing is shown and Unit
                // is still returned.
                runCatching { context.startActivity(Intent(Settings.ACTION_SETTINGS)) }
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
