package screens

import androidx.compose.runtime.Composable

@Composable
fun MasterKeyScreen(onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
