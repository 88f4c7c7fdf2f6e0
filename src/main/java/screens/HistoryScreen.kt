package screens

import androidx.compose.runtime.Composable

@Composable
fun HistoryScreen(id: java.util.UUID, onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
