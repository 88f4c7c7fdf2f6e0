package screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import app.content.LocalToaster
import app.renlanix.actions.DatabaseFormContent
import app.renlanix.actions.LabeledRow
import app.renlanix.actions.ManageActionsTask
import app.renlanix.actions.TemplateListItems
import app.renlanix.actions.TitledSectionContent
import app.theme.LocalKmColors
import util.keeMacApp
import java.util.UUID

/**
 * The open database's settings: the form (DatabaseFormContent) over the states LabeledRow gives, and
 * the Save button (ManageActionsTask), which writes them through saveDatabase and goes back. The templates group's
 * chip opens its picker (TemplateListItems' rows).
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun DatabaseSettingsScreen(navController: NavHostController) {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val vault = app.vaults.current.collectAsState().value ?: return
    val settings = remember(vault) { app.vaults.database!!.editor.collectDatabaseEntry() }
    val scope = rememberCoroutineScope()
    val name = remember { LabeledRow(settings, 0).invoke() as MutableState<String> }
    val description = remember { LabeledRow(settings, 1).invoke() as MutableState<String> }
    val historyItems = remember { LabeledRow(settings, 3).invoke() as MutableState<String> }
    val cipher = remember { LabeledRow(settings, 4).invoke() as MutableState<app.vault.CipherType> }
    val kdf = remember { LabeledRow(settings, 5).invoke() as MutableState<app.vault.Credentials2> }
    val iterations = remember { LabeledRow(settings, 6).invoke() as MutableState<String> }
    val memory = remember { LabeledRow(settings, 7).invoke() as MutableState<String> }
    val templatesGroup = remember { LabeledRow(settings, 8).invoke() as MutableState<String?> }
    val recycleBin = remember { mutableStateOf(settings.recycleBinEnabled) }
    val pickTemplates = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    ScreenHost({ navController.popBackStack() }) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // The states in the order saveDatabase reads them.
            ManageActionsTask(
                context, LocalToaster.current!!, navController, kdf, iterations, memory, name, description, recycleBin,
                historyItems, templatesGroup, cipher, saving, settings, scope, app,
            )(this)
        }
        DatabaseFormContent(
            name, description, historyItems, settings, vault, navController, true, cipher, kdf, iterations, memory,
            templatesGroup, recycleBin, pickTemplates, LocalKmColors.current,
        )
    }
    if (pickTemplates.value) {
        // The groups a templates group can be: not the root, the recycle bin or what is in it (DatabaseMetaUpdater keeps none of those).
        val groups = vault.snapshot.groups.filter { it.id != vault.snapshot.rootId && !it.isRecycleBin && !it.isInRecycleBin }
        val colors = LocalKmColors.current
        AlertDialog(
            onDismissRequest = { pickTemplates.value = false },
            confirmButton = {},
            title = (rememberComposableLambda(-1475103452, true, TitledSectionContent(colors, 0)) as @Composable () -> Unit),
            text = {
                LazyColumn {
                    items(groups.size + 1) {
                        TemplateListItems(groups, templatesGroup.value?.let(UUID::fromString), colors, { templatesGroup.value = it?.toString() },
                            { pickTemplates.value = false })(this, it, currentComposer, 0)
                    }
                }
            },
            containerColor = colors.dialogBg,
        )
    }
}
