/*
 * Runs one of three suspend jobs, chosen by kind: a biometric unlock, saving a vault into the
 * repository, or collecting the app's vault events. Each constructor sets kind and only the
 * lateinit fields its own path reads, and invoke dispatches on kind. The import path holds the
 * repository mutex while it encodes the database once and writes those bytes to the vault uri and
 * a cache file. It then swaps in a new database handle, publishes an OpenVault as the repository's
 * entry state and restarts the auto-lock job. Event collection hands every event to a collector
 * built from the kind 2 fields.
 */
package app.autofill.fields

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity as ClipboardHelper
import app.support.TaggedHolder as VaultCache
import app.autofill.fields.UriBytesReader as CanvasContext
import f6.VaultHandle
import app.renlanix.tasks2.OpenVault
import app.renlanix.tasks2.RecentDatabase
import app.renlanix.tasks2.UnlockSuccess
import app.renlanix.tasks2.VaultRepository
import app.renlanix.ImportStatusHandler as VaultEventCollector
import app.content.DialogState
import java.io.File
import androidx.navigation.NavHostController as EntryActions
import app.theme.KmColors
import kotlin.jvm.internal.Ref
import app.raldania.dispatch.DatabaseEditor as Vault
import app.raldania.dispatch.KeePassDatabaseUtils.saveDatabase as encodeDatabase
import app.vault.toSnapshot
import m2.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import kotlin.coroutines.Continuation

/**
 * Three jobs in one class, chosen by kind; each constructor sets only its own lateinit fields, so a
 * run path reading another kind's field throws UninitializedPropertyAccessException.
 */
class VaultWorkerJob : suspend (CoroutineScope) -> Any? {
    /**
     * Set once by each constructor and never changed afterwards.
     */
    private val kind : Int
    private lateinit var app : RenlaNixApp
    private lateinit var activity : ClipboardHelper
    private lateinit var context : Context
    private lateinit var vaultFlow : MutableState<RecentDatabase>
    private lateinit var scope : CoroutineScope
    private lateinit var pendingFlow : MutableState<*>
    private lateinit var entryFlow : MutableState<*>
    private lateinit var label : String
    /**
     * Read only by the import path (kind 1).
     */
    private lateinit var repository : VaultRepository
    private lateinit var vaultUri : String
    private lateinit var vault : Vault
    /**
     * Read only by event collection (kind 2), together with label and app.
     */
    private lateinit var toaster : DialogState
    private lateinit var colors : KmColors
    private lateinit var detail : String
    private lateinit var caption : String
    private lateinit var note : String
    private lateinit var navigator : EntryActions

    /**
     * Kind 1 never sets app; the import path reaches the application only through repository.app.
     */
    constructor(repository : VaultRepository, vaultUri : String, vault : Vault) {
        kind = 1
        this.repository = repository
        this.vaultUri = vaultUri
        this.vault = vault
    }

    /**
     * The continuation argument is accepted but not stored.
     */
    constructor(app : RenlaNixApp, activity : ClipboardHelper, context : Context, vaultFlow : MutableState<RecentDatabase>,
                scope : CoroutineScope, pendingFlow : MutableState<*>, entryFlow : MutableState<*>, label : String, continuation : Continuation<*>?) {
        kind = 0
        this.app = app
        this.activity = activity
        this.context = context
        this.vaultFlow = vaultFlow
        this.scope = scope
        this.pendingFlow = pendingFlow
        this.entryFlow = entryFlow
        this.label = label
    }

    constructor(app : RenlaNixApp, toaster : DialogState, label : String, colors : KmColors,
                detail : String, caption : String, note : String, navigator : EntryActions) {
        kind = 2
        this.app = app
        this.toaster = toaster
        this.label = label
        this.colors = colors
        this.detail = detail
        this.caption = caption
        this.note = note
        this.navigator = navigator
    }

    /**
     * Kind 0 is biometric unlock, 1 imports a vault, 2 collects vault events (kind 3, the pointer
     * gesture loop, is a compose-foundation internal: VaultWorkerJobLib.kt, left out).
     */
    override suspend fun invoke(receiverScope : CoroutineScope) : Any? = when(kind) {
        0 -> runBiometric()
        1 -> importVault()
        else -> collectEvents()
    }

    private suspend fun runBiometric() {
        val result = app.biometrics.authenticate(activity, vaultFlow.value.uri,
            context.getString(R.string.biometric_title),
            context.getString(R.string.biometric_unlock_subtitle, vaultFlow.value.source),
            context.getString(R.string.action_use_password))
        if(result is UnlockSuccess) {
            finishUnlock(scope, pendingFlow, entryFlow, app, vaultFlow, context, label, result.password)
        }
    }

    /**
     * The Nothing return type means this collection never completes normally; the job ends only by
     * throwing, for example when its coroutine is cancelled.
     */
    private suspend fun collectEvents() : Nothing {
        app.vaults.events.collect(VaultEventCollector(toaster, label, colors, detail, caption, note, navigator))
    }

    private suspend fun importVault() : Result<OpenVault> {
        // lock suspends outside the try, so a caller cancelled while waiting never reaches the
        // unlock in finally.
        val mutex = repository.mutex
        mutex.lock()
        try {
            // runCatching turns any exception, cancellation included, into a failed Result, and
            // steps completed before the throw stay in effect.
            return runCatching {
                // write the vault to its uri and to the local cache, then publish it as the open vault
                val writer = CanvasContext(repository.app, Uri.parse(vaultUri))
                val cache = VaultCache(repository.app, vaultUri)
                // The database is encoded once, and the same bytes go to the uri, the handle and
                // the cache file.
                val bytes = encodeDatabase(vault.database)
                writer.write(bytes)
                // The handle is replaced only after the uri write returns; if that write throws,
                // the previous handle stays.
                repository.database = VaultHandle(writer, vault, bytes, cache)
                VaultCache.writeAtomically(cache.second as File, bytes)
                // Caches are cleared after the new handle and cache file are in place.
                repository.clearCaches()
                val openVault =
                    OpenVault(vaultUri, vault.collectDatabaseEntry().name, vault.toSnapshot(), emptySet())
                repository.entryState.value = openVault
                repository.pendingRef = vaultUri
                // The activity time is stamped before the new auto-lock job is launched.
                repository.lastActivity = System.currentTimeMillis()
                // The previous auto-lock job is cancelled first, leaving at most one job launched
                // here per repository.
                repository.job?.cancel(null)
                repository.job = repository.scope.launch { repository.autoLock() }
                openVault
            }
        } finally {
            // The unlock runs in finally, so both a success and a failed Result release the mutex;
            // unlock(null) matches the ownerless lock above.
            mutex.unlock(null)
        }
    }
}
