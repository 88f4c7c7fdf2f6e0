package screens

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import m2.composeWith
import java.util.UUID

/**
 * The screens as the navigation graph calls them (NavRouteContent): each with an explicit composer,
 * running the screen's composable, which stands in a file of its own in this package.
 */
object Screens {
    @JvmName("DatabasesScreenWithComposer")
    fun DatabasesScreen(onOpenDatabase: (Any?) -> Unit, onCreate: () -> Any, onOpenVault: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.DatabasesScreen(onOpenDatabase, { onCreate() }, { onOpenVault() }) }

    @JvmName("CreateDatabaseScreenWithComposer")
    fun CreateDatabaseScreen(onBack: () -> Any, onDone: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.CreateDatabaseScreen({ onBack() }, { onDone() }) }

    @JvmName("EntryScreenWithComposer")
    fun EntryScreen(id: UUID, navController: NavHostController, composer: Composer, changed: Int) =
        composeWith(composer) { screens.EntryScreen(id, navController) }

    @JvmName("HistoryScreenWithComposer")
    fun HistoryScreen(id: UUID, onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.HistoryScreen(id) { onBack() } }

    @JvmName("ChangesScreenWithComposer")
    fun ChangesScreen(onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.ChangesScreen { onBack() } }

    @JvmName("DatabaseSettingsScreenWithComposer")
    fun DatabaseSettingsScreen(navController: NavHostController, composer: Composer, changed: Int) =
        composeWith(composer) { screens.DatabaseSettingsScreen(navController) }

    @JvmName("MasterKeyScreenWithComposer")
    fun MasterKeyScreen(onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.MasterKeyScreen { onBack() } }

    @JvmName("ImportScreenWithComposer")
    fun ImportScreen(onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.ImportScreen { onBack() } }

    @JvmName("ExportScreenWithComposer")
    fun ExportScreen(onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.ExportScreen { onBack() } }

    @JvmName("MergeScreenWithComposer")
    fun MergeScreen(onBack: () -> Any, composer: Composer, changed: Int) =
        composeWith(composer) { screens.MergeScreen { onBack() } }
}

/** The vault screen (entries, generator and settings tabs) as the navigation graph calls it. */
object VaultScreen {
    fun Content(navController: NavHostController, filter: String, composer: Composer, changed: Int) =
        composeWith(composer) { app.renlanix.actions.MainScreen(navController, filter) }
}

/** The entry editor as the navigation graph calls it. */
object EntryRowUtils {
    fun EditEntryScreen(id: UUID?, group: UUID?, navController: NavHostController, composer: Composer, changed: Int) =
        composeWith(composer) { screens.EditEntryScreen(id, group, navController) }
}
