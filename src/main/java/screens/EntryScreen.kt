package screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.renlanix.actions.EntryOperations
import util.keeMacApp

@Composable
fun EntryScreen(id: java.util.UUID, navController: androidx.navigation.NavHostController) {
    val app = keeMacApp(androidx.compose.ui.platform.LocalContext.current)
    val vault = app.vaults.current.collectAsState().value
    ScreenHost({ navController.popBackStack() }) {
        val entry = vault?.snapshot?.entries?.firstOrNull { it.id == id } ?: return@ScreenHost
        EntryOperations(entry, vault, navController)
    }
}
