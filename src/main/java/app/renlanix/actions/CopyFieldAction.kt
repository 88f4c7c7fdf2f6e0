/*
 * Turns a click on an entry field into a clipboard copy or, for the update constructor, into a
 * coroutine launch. Each constructor fills the same untyped fields (payload, target and subject)
 * and records a kind; invoke switches on that kind and casts the fields back to the types its
 * constructor stored. Kinds 0 through 13 expect a String payload, a ComposeState target and a
 * VaultEntry subject, and pass them to EntryDetails.copyToClipboard with a field label and a
 * boolean flag. Every other kind expects an onDone callback, a UUID and an EntryUpdate, and runs
 * an ActionCoroutine in scope.
 */
package app.renlanix.actions

import android.content.Context

import app.content.DialogState
import app.renlanix.action.ActionCoroutine
import runtime.ComposeState
import kotlinx.coroutines.CoroutineScope as Scope
import kotlinx.coroutines.launch
import app.vault.EntryRevision as EntryUpdate
import app.vault.VaultEntry

import java.util.UUID

import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

/**
 * Click action of an entry field; [kind] selects the field whose value is copied.
 * Kind 14 instead launches an [ActionCoroutine] for an entry update.
 */
class CopyFieldAction : () -> Any? {
    /**
     * Selects the branch of invoke and so fixes the runtime types that payload, target and subject
     * must hold; a kind paired with the wrong constructor fails with a ClassCastException only
     * when invoke runs.
     */
    val kind: Int
    val context: Context
    /**
     * Holds the String to copy for kinds 0 to 13, or the onDone callback for the update branch.
     */
    val payload: Any?
    val app: RenlaNixApp
    val scope: Scope
    val dialogState: DialogState
    /**
     * Holds a ComposeState for the copy kinds, or the entry UUID for the update branch.
     */
    val target: Any?
    val subject: Any?

    constructor(
        context: Context,
        value: String,
        app: RenlaNixApp,
        scope: Scope,
        dialogState: DialogState,
        state: ComposeState<*>,
        entry: VaultEntry,
        kind: Int,
    ) {
        this.kind = kind
        this.context = context
        payload = value
        this.app = app
        this.scope = scope
        this.dialogState = dialogState
        target = state
        subject = entry
    }

    /**
     * Stores the same fields as the first constructor and differs only in parameter order, so the
     * same arguments give identical instances.
     */
    constructor(
        value: String,
        app: RenlaNixApp,
        scope: Scope,
        dialogState: DialogState,
        context: Context,
        state: ComposeState<*>,
        entry: VaultEntry,
        kind: Int,
    ) {
        this.kind = kind
        payload = value
        this.app = app
        this.scope = scope
        this.dialogState = dialogState
        this.context = context
        target = state
        subject = entry
    }

    /**
     * Builds the update action; kind is fixed at 14, so invoke always takes its else branch for
     * instances made here.
     */
    constructor(
        scope: Scope,
        app: RenlaNixApp,
        context: Context,
        dialogState: DialogState,
        onDone: () -> Unit,
        uuid: UUID,
        update: EntryUpdate,
    ) {
        kind = 14
        this.scope = scope
        this.app = app
        this.context = context
        this.dialogState = dialogState
        payload = onDone
        target = uuid
        subject = update
    }

    /**
     * Returns Unit on every path; the copy or the launch is its only effect.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_expiry)
                // The last argument is false for this kind and for kinds 1, 3, 4, 5, 10 and 12,
                // and true for kinds 2, 6, 7, 8, 9, 11 and 13; copyToClipboard receives it
                // unchanged.
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            1 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_username)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            2 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_card_number)
                // Only the digits are copied, at most 19 of them
                val digits = value.filter { it in '0'..'9' }.take(19)
                // Example: "4111 1111-1111 1111" becomes "4111111111111111", which is 16 digits. A
                // 22-digit input keeps only its first 19, and input with no digits passes an empty
                // string.
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, digits, true)
            }
            3 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_network)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            4 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_cardholder)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            5 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_host)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            6 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_password)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, true)
            }
            7 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                // Here and for kind 9 the label is a fixed literal rather than a string resource,
                // so it does not follow the device language.
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, "PIN", value, true)
            }
            8 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_otp)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, true)
            }
            9 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, "CVV", value, true)
            }
            10 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_username)
                // Same label and flag as kind 1; only the kind number differs, and kinds 11 and 13
                // likewise repeat kind 6.
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            11 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_password)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, true)
            }
            12 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_website)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, false)
            }
            13 -> {
                val value = payload as String
                val state = target as ComposeState<*>
                val entry = subject as VaultEntry
                val label = context.getString(R.string.field_password)
                EntryDetails.copyToClipboard(app, scope, dialogState, context, state, entry, label, value, true)
            }
            else -> {
                val onDone = payload as () -> Unit
                val uuid = target as UUID
                val update = subject as EntryUpdate
                // The final argument 5 is passed through unchanged, and onDone is handed to the
                // job rather than called here.
                val job = ActionCoroutine(app, context, dialogState, onDone, uuid, update, 5)
                // launch returns at once, so invoke returns before the update runs; the job
                // receives the launched coroutine's own CoroutineScope as its argument.
                scope.launch { job(this) }
            }
        }
        return Unit
    }
}
