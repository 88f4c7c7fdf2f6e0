package screens

import androidx.compose.runtime.Composable

@Composable
fun ImportScreen(onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
