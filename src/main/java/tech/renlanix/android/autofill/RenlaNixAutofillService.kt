/*
 * Answers fill requests with entry datasets plus an authenticated search dataset, and answers save
 * requests by sending the captured fields to AutofillActivity in save mode. Both paths first parse
 * every fill context's structure with AutofillParser, and the parsed fields reach the activity as
 * the "fields" extra of a PendingIntent. Entry datasets are built only while a current vault
 * snapshot exists.
 */
package tech.renlanix.android.autofill

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CancellationSignal
import android.service.autofill.AutofillService
import android.service.autofill.Dataset
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.SaveCallback
import android.service.autofill.SaveInfo
import android.service.autofill.SaveRequest
import app.autofill.fields.AutofillDatasets
import app.autofill.fields.AutofillParser
import app.autofill.fields.matchingEntries
import app.renlanix.tasks2.LocaleHelper
import app.vault.ReferenceResolver
import kotlinx.coroutines.runBlocking
import tech.renlanix.android.R
import util.keeMacApp

/**
 * The Autofill provider. Matches vault entries against the triggering app/web
 * domain and always adds one "unlock or search" dataset that opens
 * [AutofillActivity].
 */
class RenlaNixAutofillService : AutofillService() {
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase))

    override fun onFillRequest(
        request: FillRequest,
        cancellationSignal: CancellationSignal,
        callback: FillCallback,
    ) {
        val structures = request.fillContexts.map { it.structure }
        val parsed = AutofillParser.parseStructures(structures)
        val webDomain = parsed.webDomain
        val otpFields = parsed.otpIds
        val packageName = parsed.packageName
        val passwordFields = parsed.passwordIds
        val usernameFields = parsed.usernameIds
        // With no username, password or OTP field there is nothing to fill, so the request gets a
        // null response.
        if (usernameFields.isEmpty() && passwordFields.isEmpty() && otpFields.isEmpty()) {
            callback.onSuccess(null)
            return
        }
        // Nothing is offered for our own app or the ignored system packages.
        if (packageName == this.packageName || packageName in IGNORED_PACKAGES) {
            callback.onSuccess(null)
            return
        }

        // Inline suggestion specs exist only on API 30 and up. An empty list makes every dataset
        // get a null spec.
        val suggestionSpecs =
            if (Build.VERSION.SDK_INT >= 30) {
                request.inlineSuggestionsRequest?.inlinePresentationSpecs ?: emptyList()
            } else {
                emptyList()
            }
        val response = FillResponse.Builder()
        var datasetCount = 0

        // A null snapshot skips entry matching, and the search dataset then uses the unlock label.
        val vault = keeMacApp(this).vaults.current.value?.snapshot
        if (vault != null) {
            val matches =
                matchingEntries(vault.activeEntries, webDomain, packageName)
                    .take(MAX_SUGGESTIONS)
            val resolver = ReferenceResolver(vault.entries)
            for ((i, entry) in matches.withIndex()) {
                response.addDataset(
                    AutofillDatasets.entryDataset(this, entry, resolver, parsed, suggestionSpecs.getOrNull(i) ?: suggestionSpecs.firstOrNull()),
                )
                datasetCount++
            }
        }

        // Generic "unlock or search" dataset that authenticates through AutofillActivity.
        val intent =
            Intent(this, AutofillActivity::class.java)
                .putExtra("fields", parsed)
        // Request code 1 with FLAG_CANCEL_CURRENT replaces an earlier fill intent. FLAG_MUTABLE
        // leaves room for the framework's extras when it launches the activity.
        val pending =
            PendingIntent.getActivity(
                this,
                1,
                intent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT,
            )
        val search =
            AutofillDatasets.actionDataset(
                this,
                getString(if (vault == null) R.string.autofill_unlock else R.string.autofill_search),
                webDomain ?: runCatching {
                    val appInfo = packageManager.getApplicationInfo(packageName, 0)
                    packageManager.getApplicationLabel(appInfo).toString()
                }.getOrNull() ?: packageName,
                suggestionSpecs.firstOrNull(),
                pending.intentSender,
                R.drawable.ic_autofill_lock,
            )
        val searchBuilder = search.second as Dataset.Builder
        for (id in usernameFields + passwordFields + otpFields) {
            // Null values mean this dataset fills nothing itself. Choosing it goes through the
            // authentication set below.
            search.setValue(id, null)
        }
        searchBuilder.setAuthentication(pending.intentSender)
        response.addDataset(searchBuilder.build())
        datasetCount++

        // Offer to save on submit when enabled and a password field is present.
        if (runBlocking { AutofillSettings.offerToSave(this@RenlaNixAutofillService) } && passwordFields.isNotEmpty()) {
            val saveIds = usernameFields + passwordFields
            val saveType =
                SaveInfo.SAVE_DATA_TYPE_PASSWORD or
                    // The username type is added only when a username field exists. For example, a
                    // password-only form saves with SAVE_DATA_TYPE_PASSWORD alone.
                    if (usernameFields.isNotEmpty()) SaveInfo.SAVE_DATA_TYPE_USERNAME else 0
            response.setSaveInfo(
                SaveInfo
                    .Builder(saveType, saveIds.toTypedArray())
                    .setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE)
                    .build(),
            )
        }

        callback.onSuccess(if (datasetCount > 0) response.build() else null)
    }

    override fun onSaveRequest(
        request: SaveRequest,
        callback: SaveCallback,
    ) {
        val structures = request.fillContexts.map { it.structure }
        val parsed = AutofillParser.parseStructures(structures)
        // Without a captured password nothing is saved, but the callback still reports success so
        // the request completes.
        if (parsed.passwordValue.isNullOrEmpty()) {
            callback.onSuccess()
            return
        }
        // Pass the captured fields to AutofillActivity in save mode.
        val intent =
            Intent(this, AutofillActivity::class.java)
                .putExtra("fields", parsed)
                .putExtra("save", true)
        // Request code 2 keeps this intent apart from the fill intent, which uses code 1. The
        // intent is immutable.
        val pending =
            PendingIntent.getActivity(
                this,
                2,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        // The framework launches the save UI from this sender instead of the service saving here.
        callback.onSuccess(pending.intentSender)
    }

    companion object {
        /**
         * Caps the entry datasets, so a response holds at most six datasets counting the search
         * one.
         */
        private const val MAX_SUGGESTIONS = 5

        /** Packages that never get autofill suggestions. */
        @JvmField
        val IGNORED_PACKAGES =
            setOf(
                "android",
                "com.android.settings",
                "com.android.systemui",
                "com.google.android.setupwizard",
                "com.android.provision",
                "com.google.android.gms",
            )
    }
}
