/*
 * Runs one of two suspend jobs, chosen by kind. One is a biometric unlock that hands the recovered
 * password to finishUnlock. The other deletes an entry or moves it to trash, then navigates back
 * to the vault and shows an undo toast. The private constructor keeps every argument in an untyped
 * slot. Each public constructor fixes kind and places its arguments so that the matching run path
 * can cast each slot back to its type.
 */
package app.autofill.fields

import android.content.Context
import app.raldania.kotpass.database.EditorActionHandler
import b6.ClipboardHelper
import app.renlanix.tasks2.RecentDatabase
import app.renlanix.tasks2.UnlockSuccess
import app.renlanix.ActionTask
import app.renlanix.navigateToVault
import app.content.ObservableList
import app.content.ToastMessage
import util.keeMacApp
import androidx.navigation.NavHostController as EntryActions
import app.theme.KmColors
import kotlin.jvm.internal.Ref
import m2.MutableState
import app.vault.HistoryEntry
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import java.util.UUID

/**
 * What each slot holds depends on kind: for kind 0, vaultEntry holds the activity; for kind 1,
 * vaultEntry is null, vaultFlow holds the navigator, pendingFlow the toast list, entryFlow the
 * colours, and extra the entry id.
 */
@Suppress("UNCHECKED_CAST")
class VaultActionJob private constructor(val kind : Int, val biometricEnabled : Boolean, val app : RenlaNixApp, val context : Context,
                     val vaultEntry : Any?, val vaultFlow : Any, val pendingFlow : Any, val entryFlow : Any, val scope : Any, val extra : Any) :
    suspend (CoroutineScope) -> Any? {

    /**
     * Kind 0: each argument lands in the slot of the same name, except the activity, which goes
     * into vaultEntry.
     */
    constructor(biometricEnabled : Boolean, app : RenlaNixApp, activity : ClipboardHelper, context : Context,
                vaultFlow : MutableState<RecentDatabase>, scope : CoroutineScope, pendingFlow : MutableState<*>,
                entryFlow : MutableState<*>, extra : String) :
            this(0, biometricEnabled, app, context, activity, vaultFlow, pendingFlow, entryFlow, scope, extra)

    // for this job the vault slot is "scope" and biometricEnabled means "delete permanently"
    constructor(deletePermanently : Boolean, app : RenlaNixApp, navigator : EntryActions, context : Context,
                toaster : ObservableList<ToastMessage>, colors : KmColors, vault : VaultEntry, entryId : UUID, continuation : Continuation<*>?) :
            this(1, deletePermanently, app, context, null, navigator, toaster, colors, vault, entryId)

    /**
     * The receiver scope is ignored; kind 0 launches its follow-up work through the stored scope
     * instead, and the result is always Unit.
     */
    override suspend fun invoke(p1: CoroutineScope): Any? = run()

    suspend fun run() {
        // Any kind other than 0 takes the delete path.
        if(kind == 0) {
            runBiometric()
        } else {
            runDelete()
        }
    }
    private suspend fun runBiometric() {
        // When biometrics are off, the job ends without prompting.
        if(!biometricEnabled)
            return
        // ask for biometric unlock, then continue with the unlocked result
        val result = app.biometrics.authenticate(vaultEntry as ClipboardHelper,
            (vaultFlow as MutableState<RecentDatabase>).value.uri,
            context.getString(R.string.biometric_title),
            context.getString(R.string.biometric_unlock_subtitle, vaultFlow.value.source),
            context.getString(R.string.action_use_password))
        // Any result other than UnlockSuccess ends the job without calling finishUnlock.
        if(result is UnlockSuccess) {
            finishUnlock(scope as CoroutineScope, pendingFlow as MutableState<*>,
                entryFlow as MutableState<*>, app, vaultFlow, context,
                extra as String, result.password)
        }
    }

    private suspend fun runDelete() {
        // filled in by the handler; picks the toast text below
        val deleted = Ref.BooleanRef()
        // The flag picks the history action, true for permanent deletion and false for trash; the
        // handler also receives the deleted ref, the vault, the entry id and 13.
        val ok = app.vaults.update(if(biometricEnabled) HistoryEntry.DeletePermanently
        else HistoryEntry.MoveToTrash, EditorActionHandler(deleted, scope as VaultEntry, extra as UUID, 13))
        // Navigation and the toast happen only when update reports success; on false the job ends
        // with no visible effect. The undo action gets the same toast list the toast is added to.
        if(ok) {
            (vaultFlow as EntryActions).navigateToVault()
            // The toast through its colour form (the last 0): a call of the @JvmOverloads constructor from
            // this file keeps the Kotlin compiler from making its overloads, which Java calls.
            (pendingFlow as ObservableList<ToastMessage>).add(
                ToastMessage(context.getString(if(deleted.element) {
                    // deleted.element starts false and stays so unless the handler sets it, so an
                    // untouched ref shows the trashed text.
                    R.string.toast_deleted
                } else R.string.toast_trashed),
                    "\ue92e", (entryFlow as KmColors).accent,
                    context.getString(R.string.action_undo), ActionTask(
                        keeMacApp(context), context,
                        (pendingFlow as ObservableList<ToastMessage>), 0), 0
                )
            )
        }
    }
}
