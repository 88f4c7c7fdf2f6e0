package screens

import androidx.compose.runtime.Composable

@Composable
fun EntryScreen(id: java.util.UUID, navController: androidx.navigation.NavHostController) {
    ScreenHost({ navController.popBackStack() }) {
    }
}
