package screens

import androidx.compose.runtime.Composable

@Composable
fun DatabaseSettingsScreen(navController: androidx.navigation.NavHostController) {
    ScreenHost({ navController.popBackStack() }) {
    }
}
