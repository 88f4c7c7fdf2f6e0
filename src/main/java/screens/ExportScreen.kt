package screens

import androidx.compose.runtime.Composable

@Composable
fun ExportScreen(onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
