package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.theme.LocalKmColors
import app.theme.TextStyles
import tech.renlanix.android.R

/** The vault screen's settings tab. */
@Composable
fun SettingsScreen(nav: NavController) {
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp)) {
        Text(stringResource(R.string.settings_title), Modifier.padding(top = 8.dp), color = LocalKmColors.current.textPrimary, style = TextStyles.largeTitle)
    }
}
