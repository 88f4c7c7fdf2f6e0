/*
 * Answers the autofill window once an entry is chosen. It builds the entry's dataset, returns it
 * as the authentication result and finishes the activity. When asked to link, it also starts
 * writing an app URL for the requesting package into the entry, unless the entry already has that
 * URL.
 */
package app.autofill.fields

import android.app.Activity
import android.content.Intent
import android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT
import app.core.adapter.AppSuspendTask
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import kotlinx.coroutines.launch
import tech.renlanix.android.autofill.AutofillActivity
import urls.EntryUrls
import util.keeMacApp

/**
 * Returns the chosen entry as the autofill result and, when asked, links the requesting app to the entry.
 */
class EntrySelectedHandler(
    private val activity: AutofillActivity,
) : (VaultEntry, ParsedFields, Boolean) -> Unit {
    override fun invoke(
        t: VaultEntry,
        u: ParsedFields,
        v: Boolean,
    ) {
        // With no open vault the activity returns without setting a result or finishing.
        val vault =
            keeMacApp(activity).vaults.current.value
                ?: return
        // Placeholders resolve against every entry in the snapshot.
        val refResolver = ReferenceResolver(vault.snapshot.entries)

        // No spec is passed, so the dataset carries no inline presentation.
        val dataset = AutofillDatasets.entryDataset(activity, t, refResolver, u, null)
        val reply = Intent().putExtra(EXTRA_AUTHENTICATION_RESULT, dataset)
        if (v) {
            // An app URL is built only for native apps: a web domain or a blank package name
            // leaves it null, so nothing is linked.
            val webDomain = u.webDomain
            val packageName = u.packageName
            val appUrl =
                if (webDomain == null && !packageName.isBlank()) "androidapp://$packageName" else null
            val urls = EntryUrls.collect(t)
            // The match ignores case, so an existing URL that differs only in letter case
            // counts as already linked.
            val exists = urls.any { it.equals(appUrl, true) }

            if (appUrl != null && !exists) {
                // The link is started on the app's scope and is not awaited. The result is set and
                // the activity finished straight after.
                keeMacApp(activity).scope.launch(
                    block = AppSuspendTask(activity, t, appUrl, null, 5),
                )
            }
        }
        activity.setResult(Activity.RESULT_OK, reply)
        activity.finish()
    }
}
