/*
 * Shows one entry of the open vault: its operations and detail rows under a back bar, plus saving
 * and previewing its attachments. Three pieces of state are shared with the body:
 * pendingAttachment (the attachment to save), saveLauncher (which asks for the target document)
 * and attachmentShown (the attachment to preview). The body must set pendingAttachment before it
 * launches saveLauncher, because the launcher's callback reads it once a document is chosen.
 * Setting attachmentShown opens a preview dialog, and closing the dialog clears it.
 */
package screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import android.graphics.BitmapFactory
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.content.AttachmentPreviewContent
import app.renlanix.actions.EntryOperations
import app.renlanix.actions.ExportVaultAction
import app.vault.BinarySnapshot
import kotlinx.coroutines.launch
import okio.ByteString.Companion.toByteString
import app.renlanix.tasks2.AppSettings
import app.theme.LocalKmColors
import app.theme.TextStyles
import app.vault.Attachment
import app.vault.ReferenceResolver
import tech.renlanix.android.R
import components.LocalToaster
import util.keeMacApp
import app.renlanix.actions.EntryScreen as EntryBody

/**
 * The entry's details (route entry/{id}): the entry's operations (EntryOperations), then the
 * compiled-form body (app.renlanix.actions.EntryScreen) with its rows, under the back bar. An
 * attachment is saved out to the document the person picks; a tapped one ([attachmentShown]) is previewed as an image or
 * UTF-8 text.
 */
@Composable
fun EntryScreen(id: java.util.UUID, navController: androidx.navigation.NavHostController) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val vault by app.vaults.current.collectAsState()
    val colors = LocalKmColors.current
    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current!!
    // Starts from a default AppSettings so the body has settings on the first frame, before the
    // flow has emitted.
    val settings = remember { mutableStateOf<Any?>(AppSettings()) }
    // Keyed on Unit, so it collects once while the screen is composed, and stops when the screen
    // leaves composition.
    LaunchedEffect(Unit) { app.settings.settings.collect { settings.value = it } }
    val pendingAttachment = remember { mutableStateOf<Any?>(null) }
    val attachmentShown = remember { mutableStateOf<Any?>(null) }
    // The callback runs after the picker returns, not during composition, so it reads
    // pendingAttachment at that moment.
    val saveLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val attachment = pendingAttachment.value as? Attachment
        // A cancelled picker gives a null uri, and nothing is written then.
        if (uri != null && attachment != null) scope.launch {
            // The stored bytes, found by their hash, written out by ExportVaultAction.
            ExportVaultAction(app, BinarySnapshot(attachment.data.toByteString().sha256().hex(), attachment.name, attachment.data.size), context, uri)()
            toaster.showMessage(context.getString(R.string.toast_saved))
        }
    }
    ScreenHost({ navController.popBackStack() }) {
        // If no vault is open, or the entry id is not in the snapshot, only the back bar is drawn.
        val open = vault ?: return@ScreenHost
        val entry = open.snapshot.entries.firstOrNull { it.id == id } ?: return@ScreenHost
        // The resolver is rebuilt only when the snapshot instance changes, not on every
        // recomposition.
        val resolver = remember(open.snapshot) { ReferenceResolver(open.snapshot.entries) }
        EntryOperations(entry, open, navController)
        EntryBody(
            entry, colors, resolver, navController, id, open, app, settings, scope, toaster, context, pendingAttachment, saveLauncher, attachmentShown,
        )(this, currentComposer, 0)
    }
    (attachmentShown.value as? Attachment)?.let { shown ->
        val close = { attachmentShown.value = null }
        // A fresh decoder reports malformed input rather than replacing it, so any invalid UTF-8
        // sequence (a lone 0xFF byte, say) throws. The text is then null and is not shown as text.
        val text = remember(shown) { runCatching { Charsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(shown.data)).toString() }.getOrNull() }
        // The bitmap is null when the bytes are not an image, so the preview receives text,
        // bitmap, both or neither. Both are remembered per attachment.
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(close) { Text(stringResource(R.string.action_done), color = colors.accent) } },
            title = { Text(shown.name, color = colors.textPrimary, style = TextStyles.titleLarge) },
            text = AttachmentPreviewContent(shown.name, text, remember(shown) { BitmapFactory.decodeByteArray(shown.data, 0, shown.data.size) }, colors),
            containerColor = colors.dialogBg,
        )
    }
}
