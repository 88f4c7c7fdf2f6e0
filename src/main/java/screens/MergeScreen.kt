package screens

import androidx.compose.runtime.Composable

@Composable
fun MergeScreen(onBack: () -> Unit) {
    ScreenHost(onBack) {
    }
}
