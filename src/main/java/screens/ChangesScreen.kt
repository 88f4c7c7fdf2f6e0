package screens

import androidx.compose.runtime.Composable

@Composable
fun ChangesScreen(onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
