/*
 * Turns the edit screen's Compose state into an EntryForm and saves it to the vault, then gives
 * feedback and navigates. The invoke method collects type-specific fields, picks a fallback title,
 * and decides which credentials and URL to keep. It then merges these with user custom fields,
 * tags, expiry and icon. It applies the form inside one vault update, reset saving, and only on
 * success shows a toast and leaves the screen.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavController
import domains.DomainUtil.hostOf
import app.vault.BinarySnapshot
import app.vault.CustomField
import app.vault.EntryChange
import app.vault.EntryForm
import app.vault.EntryTemplate
import app.vault.EntryType
import app.vault.Field
import app.vault.VaultEntry
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import app.content.ToastMessage
import tech.renlanix.android.ui.components.Toaster
import java.time.Instant
import java.util.UUID

class SaveEntryAction(
    private val app: RenlaNixApp,
    private val entry: VaultEntry?,
    private val toaster: Toaster,
    private val context: Context,
    private val navController: NavController,
    private val templateFields: List<Field>,
    private val showLoginFields: Boolean,
    private val template: EntryTemplate?,
    private val customFields: SnapshotStateList<SettingEntry>,
    private val attachments: SnapshotStateList<BinarySnapshot>,
    private val newAttachments: SnapshotStateList<BinarySnapshot>,
    private val type: MutableState<EntryType>,
    private val cardExpiry: MutableState<String>,
    private val cvv: MutableState<String>,
    private val pin: MutableState<String>,
    private val security: MutableState<String>,
    private val templateValues: SnapshotStateMap<String, String>,
    private val title: MutableState<String>,
    private val username: MutableState<String>,
    private val host: MutableState<String>,
    private val url: MutableState<String>,
    private val password: MutableState<String>,
    private val port: MutableState<String>,
    private val notes: MutableState<String>,
    private val tags: MutableState<String>,
    private val uuid: MutableState<String>,
    private val loginExtra: MutableState<String>,
    private val expiryTime: MutableState<Long?>,
    private val customIcon: MutableState<String>,
    private val saving: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // Branches on the enum's ordinal position rather than its named constants.
        val typeFields = when (type.value.ordinal) {
            // Blank card values are dropped. In the ordinal-2 branch, Security is kept even when
            // blank.
            1 -> listOf(
                CustomField("Expiry", cardExpiry.value, false),
                CustomField("CVV", cvv.value, true),
                CustomField("PIN", pin.value, true),
            ).filter { it.value.isNotBlank() }
            2 -> listOf(CustomField("Security", security.value, false))
            6 -> templateFields.map { field ->
                CustomField(field.key, templateValues[field.key] ?: "", field.isProtected)
            }
            else -> emptyList()
        }
        // User custom fields whose trimmed key matches one of these keys are dropped later, so
        // type-specific fields win on duplicates.
        val canonicalKeys = typeFields.map { it.key }.toSet()
        var trimmed = title.value.trim()
        if (trimmed.isBlank()) {
            // A blank title falls back to hostOf(url) or, if that gives null, to the username. The
            // value used depends on the type.
            trimmed = when (type.value.ordinal) {
                0 -> hostOf(url.value) ?: username.value
                6 -> if (showLoginFields) hostOf(url.value) ?: username.value else ""
                2 -> username.value
                3 -> host.value
                else -> ""
            }
        }
        // This is the final fallback when every earlier choice is blank.
        if (trimmed.isBlank()) trimmed = context.getString(R.string.entry_untitled)
        // A template without login fields keeps the entry's stored username and password.
        val keepCredentials = type.value == EntryType.Template && !showLoginFields
        val kind = type.value
        val templateName =
            if (type.value == EntryType.Template) {
                // Editing an entry that is already a template keeps its stored template name.
                // Otherwise the chosen template's title is used.
                if (entry?.type == EntryType.Template) entry?.templateName else template?.title
            } else null
        val user =
            if (type.value != EntryType.Note) {
                if (!keepCredentials) username.value else entry?.username ?: ""
            } else ""
        val pass =
            if (type.value != EntryType.Note) {
                when {
                    // For cards, only digits are kept, capped at 19. For example, "4111 1111-1111
                    // 1111" becomes "4111111111111111".
                    type.value == EntryType.Card ->
                        password.value.filter { it in '0'..'9' }.take(19)
                    !keepCredentials -> password.value
                    else -> entry?.password ?: ""
                }
            } else ""
        var link = ""
        if (type.value == EntryType.Server) {
            if (host.value.isNotBlank()) {
                val hostName = host.value.trim()
                // Port 22 is the SSH default and is left out of the URL.
                val portSuffix = port.value.trim()
                    .takeIf { it.isNotEmpty() && it != "22" }
                    ?.let { ":$it" } ?: ""
                link = "ssh://$hostName$portSuffix"
            }
        } else if (showLoginFields) {
            link = url.value.trim()
        } else {
            // A stored URL is kept only if the entry's type has not changed. Otherwise the link
            // stays empty.
            val stored = entry?.url.takeIf { type.value == entry?.type }
            if (stored != null) link = stored
        }
        // Custom fields with blank keys are removed, and the type-specific fields are appended
        // after the rest.
        val fields = customFields
            .filter { it.keyState.value.isNotBlank() && !canonicalKeys.contains(it.keyState.value.trim()) }
            .map { CustomField(it.keyState.value.trim(), it.valueState.value, it.flagState.value) } + typeFields
        // Splitting on commas and semicolons turns "a, b;;c" into [a, b, c].
        val tagList = tags.value.split(',', ';').map { it.trim() }.filter { it.isNotEmpty() }
        // UUID.fromString throws on a malformed string, and that exception leaves invoke before
        // anything is saved.
        val id = UUID.fromString(uuid.value)
        val extra = loginExtra.value.trim()
            .takeIf { it.isNotEmpty() && type.value == EntryType.Login }
        val expiry = expiryTime.value?.let { Instant.ofEpochMilli(it) }
        // The icon comes from the existing entry first, then from the template for template
        // entries, and otherwise is 0.
        val icon = entry?.iconId ?: template?.iconId?.takeIf { type.value == EntryType.Template } ?: 0
        val form = EntryForm(
            kind, templateName, trimmed, user, pass, link, notes.value, fields, tagList, id, extra, expiry,
            icon, customIcon.value, attachments.toList(), newAttachments.toList()
        )
        // This is set through the callback in applyEntryForm. If the callback never runs, it stays
        // null and navigation falls back to popping the screen.
        var createdId: UUID? = null
        val session = app.vaults
        val change =
            if (entry != null) EntryChange.EditEntry
            else EntryChange.NewEntry
        val saved = session.update(change) { database ->
            database.applyEntryForm(entry, form) { createdId = it }
        }
        // This is cleared whether or not the update succeeded. On failure there is no toast and no
        // navigation.
        saving.value = false
        if (saved) {
            toaster.show(ToastMessage(context.getString(R.string.toast_saved)))
            if (entry == null) {
                val newId = createdId
                // A new entry opens its detail route. launchSingleTop avoids stacking a second
                // copy if that route is already on top.
                if (newId != null) navController.navigate("entry/$newId") { launchSingleTop = true }
                else navController.popBackStack()
            } else {
                navController.popBackStack()
            }
        }
    }
}
