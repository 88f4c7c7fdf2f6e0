package app.autofill.fields

import android.app.Activity
import android.content.Intent
import android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT
import concurrency.CoroutineUtils
import draganddrop.DecorationShadowBuilder
import geometry.OffsetValue
import app.renlanix.tasks2.OpenVault
import app.core.adapter.AppSuspendTask
import tech.renlanix.android.autofill.AutofillActivity
import text.StringOps
import text.StringUtils
import ui.DragAndDropStarter
import ui.HostView
import units.ScreenDensity
import util.Clock
import util.keeMacApp
import app.vault.ReferenceResolver
import app.vault.VaultEntry

class AutofillResultHandler(val service: HostView) : (Nothing?, OffsetValue, Function1<*, *>) -> Any? {
    // No transfer data is ever supplied, so the first argument is always null.
    override fun invoke(transferData: Nothing?, coords: OffsetValue, consumer: Function1<*, *>): Any? {
        val displayMetrics = service.context.resources
        val factor =
            ScreenDensity(
                displayMetrics.displayMetrics.density,
                displayMetrics.configuration.fontScale,
            )

        // Density and font scale are read from current resources at every call, so a configuration
        // change is picked up on the next drag.
        return DragAndDropStarter.startDragAndDrop(service, null, DecorationShadowBuilder(factor, coords, consumer))
    }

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
            val refResolver = ReferenceResolver(vault.snapshot.database)

            val dataset = DatasetFactory.createDataset(activity, t, refResolver, u, null)
            val reply = Intent().putExtra(EXTRA_AUTHENTICATION_RESULT, dataset)
            if (v) {
                // An app URL is built only for native apps: a web domain or a blank package name
                // leaves it null, so nothing is linked.
                val webDomain = u.webDomain
                val packageName = u.packageName
                val appUrl =
                    if (webDomain == null && !StringUtils.isBlank(packageName)) "androidapp://$packageName" else null
                val urls = Clock.entryUrls(t)
                // The match ignores case, so an existing URL that differs only in letter case
                // counts as already linked.
                val exists = urls.any { StringOps.textEquals(it as String, appUrl, true) }

                if (appUrl != null && !exists) {
                    CoroutineUtils.launchTask(
                        keeMacApp(activity).scope,
                        null,
                        AppSuspendTask(activity, t, appUrl, null, 5),
                        3,
                    )
                }
            }
            // The pending request is cleared before the result is set and the activity finishes.
            keeMacApp(activity).vaults.request.clear()
            activity.setResult(Activity.RESULT_OK, reply)
            activity.finish()
        }
    }
}
