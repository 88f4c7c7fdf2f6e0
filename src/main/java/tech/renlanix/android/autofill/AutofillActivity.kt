package tech.renlanix.android.autofill

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import app.autofill.fields.ParsedFields
import app.renlanix.tasks.ComposeActivityHelper
import app.renlanix.tasks2.LocaleHelper
import app.support.ClipboardHelper
import app.util.IntentExtras

/**
 * Thin Activity host for the autofill suggestion/search UI.
 */
class AutofillActivity : ClipboardHelper() {
    /**
     * The saved locale is applied to the base context before any resources are loaded from it.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and screen recording of this window.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // On API 34 and up the typed IntentExtras helper reads the extra. Older releases read it
        // untyped and cast it, which gives null for anything that is not ParsedFields.
        @Suppress("DEPRECATION")
        val fields = if (Build.VERSION.SDK_INT >= 34) {
            IntentExtras.getParcelable<ParsedFields>(intent)
        } else {
            intent.getParcelableExtra<Parcelable>("fields") as? ParsedFields
        }
        // Without parsed fields there is nothing to fill or save, so the activity closes without
        // showing any UI.
        if (fields == null) {
            finish()
            return
        }
        // Defaults to false. Only the intent built in onSaveRequest sets it to true.
        val saveMode = intent.getBooleanExtra("save", false)

        ComposeActivityHelper.setComposeContent(this) { AutofillScreen(fields, saveMode) }
    }
}
