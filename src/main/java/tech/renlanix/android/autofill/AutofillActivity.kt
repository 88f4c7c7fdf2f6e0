package tech.renlanix.android.autofill

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import app.autofill.fields.AutofillScreenLambda
import app.autofill.fields.EntrySelectedHandler
import app.autofill.fields.ParsedFields
import app.renlanix.tasks2.LocaleHelper
import app.vault.VaultEntry

/**
 * Thin Activity host for the autofill suggestion/search UI.
 */
class AutofillActivity : FragmentActivity() {
    /**
     * The saved locale is applied to the base context before any resources are loaded from it.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots and screen recording of this window.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // On API 34 and up IntentCompat reads the extra typed. Older releases read it
        // untyped and cast it, which gives null for anything that is not ParsedFields.
        @Suppress("DEPRECATION")
        val fields = if (Build.VERSION.SDK_INT >= 34) {
            IntentCompat.getParcelableExtra(intent, "fields", ParsedFields::class.java)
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

        setContent(content = AutofillScreenLambda(this, fields, saveMode) as @Composable () -> Unit)
    }

    /** Fills the request with [entry] and closes; with [link], the requesting app is linked to the entry. */
    fun returnEntry(entry: VaultEntry, fields: ParsedFields, link: Boolean) = EntrySelectedHandler(this)(entry, fields, link)

    companion object {
        @JvmField val STABILITY_FLAGS = 0
    }
}
