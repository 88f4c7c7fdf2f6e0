/*
 * Builds pieces of an entry's details screen as objects that implement Compose's function types,
 * taking a Composer and change flags and drawing through composeWith, so they can be passed
 * wherever a composable lambda is expected. The type aliases give the screen's row classes a
 * second set of names. WebsiteActions draws the open-link button, and HotpCopyAction builds a copy
 * action. CustomFieldsContent lays out custom fields followed by attachments, and CodeFormatter
 * draws a Wi-Fi security row. Saving an attachment needs a fixed order: pendingAttachment is
 * written first, and only then is the save launcher launched with the attachment's name.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.content.DialogState
import app.content.Divider
import app.content.SymbolIconButton
import app.theme.KmColors
import app.vault.CustomField
import app.vault.ReferenceResolver
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import m2.composeWith
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp

// The entry screen's rows under the names its compiled form (EntryScreen) builds them by.
typealias CopyableFieldRow = SaveAndClose
typealias DetailRow = EntryDetailsContent
typealias FieldList = ListColumnContent
typealias TextValueRow = SecurityRowContent
typealias HostRow = ScreenContent
typealias NavigateAction = HistoryPathAction
typealias CallbackLambda = CopyFieldAction

/** The website row's buttons: open the link (AppAction, which also records the entry as used). */
class WebsiteActions(
    private val context: Context, private val url: String, private val rowScope: androidx.compose.foundation.layout.ColumnScope, private val entry: VaultEntry,
    private val scope: CoroutineScope, private val app: RenlaNixApp,
) : Function3<RowScope, Composer, Int, Any?> {
    /**
     * The row scope and change flags it receives go unused. Each click builds a new AppAction and
     * calls it at once, and the rowScope it passes is the column scope given at construction, not
     * the row received here.
     */
    override fun invoke(row: RowScope, composer: Composer, changed: Int): Any? = composeWith(composer) {
        SymbolIconButton("\ue89e", stringResource(R.string.action_open), { AppAction(context, url, rowScope, entry, scope, app)() })
    }
}

/** Copies an HOTP code under the one-time code label: VaultActionLambda kind 2, built as the compiled form names it. */
fun HotpCopyAction(context: Context, app: RenlaNixApp, scope: CoroutineScope, dialogState: DialogState, state: State<*>, entry: VaultEntry): (Any?) -> Unit =
    VaultActionLambda(2, dialogState, state, context, app, entry, scope)

/**
 * The entry's custom fields (references resolved; protected ones hidden until shown; a tap copies
 * them through DatabaseActionAction) and its attachments, each saved out through [saveLauncher]
 * (a create-document launcher) after [pendingAttachment] names it; a tap on one names it in [attachmentShown] (previewed by screens.EntryScreen).
 */
class CustomFieldsContent(
    private val fields: List<CustomField>, private val entry: VaultEntry, private val resolver: ReferenceResolver, private val app: RenlaNixApp,
    private val settings: State<*>, private val scope: CoroutineScope, private val dialogState: DialogState, private val context: Context,
    private val pendingAttachment: MutableState<Any?>, private val colors: KmColors,
    private val saveLauncher: androidx.activity.compose.ManagedActivityResultLauncher<*, *>, private val attachmentShown: MutableState<Any?>,
) : Function2<Composer, Int, Any?> {
    // Fields come first, then attachments, and a divider goes before every item except the first
    // of the combined list. That is why the attachment loop also checks fields.isNotEmpty(): two
    // fields and one attachment give dividers before the second field and before the attachment,
    // while no fields and two attachments give one divider, before the second attachment.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int): Any? = composeWith(composer) {
        fields.forEachIndexed { index, field ->
            if (index > 0) Divider(14f, androidx.compose.runtime.currentComposer, 0, 0)
            // Placeholders are resolved against this entry before anything is shown or copied, so
            // both the row and its copy action work on the resolved text, not the raw stored
            // value.
            val value = resolver.resolvePlaceholders(field.value, entry, 0)
            // The last argument is 0 for protected fields and 1 for the rest. The one copy action
            // built here is handed to whichever row kind is drawn below.
            val copy = DatabaseActionAction(field, value, app, scope, dialogState, context, settings, entry, if (field.isProtected) 0 else 1)
            if (field.isProtected) {
                // The test tag is built from the field key alone, so two fields with the same key
                // get the same tag.
                EntryLabels.SecretField(field.key, value, null, false, false, copy, "entry.field.${field.key}", androidx.compose.runtime.currentComposer, 0, 12)
            } else {
                EntryLabels.LabeledField(field.key, value, false, 0L, copy, "entry.field.${field.key}", null, androidx.compose.runtime.currentComposer, 0, 12)
            }
        }
        entry.attachments.forEachIndexed { index, attachment ->
            if (index > 0 || fields.isNotEmpty()) Divider(14f, androidx.compose.runtime.currentComposer, 0, 0)
            // A tap on the row only writes attachmentShown. Saving starts only from the icon
            // button inside the row.
            EntryLabels.FieldRow(stringResource(R.string.field_attachments), attachment.name, false, Color.Unspecified, { attachmentShown.value = attachment }, "entry.attachment") {
                SymbolIconButton("\uf090", stringResource(R.string.action_save), {
                    // Written before launch because launch receives only the attachment's name.
                    // The attachment object itself is left in pendingAttachment.
                    pendingAttachment.value = attachment
                    (saveLauncher as androidx.activity.compose.ManagedActivityResultLauncher<String, *>).launch(attachment.name)
                })
            }
        }
    }
}

/** A Wi-Fi entry's security row (SecurityRowContent's body) under the name its restart lambda calls. */
object CodeFormatter {
    /**
     * Builds a SecurityRowContent for the given string and passes the caller's composer and change
     * flags straight through. JvmStatic makes this a static method on CodeFormatter for callers
     * that expect one.
     */
    @JvmStatic
    fun SecurityValue(security: String, composer: Composer, changed: Int) = SecurityRowContent(security).g(composer, changed)
}
