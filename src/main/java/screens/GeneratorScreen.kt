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
import app.theme.LocalKmColors
import app.theme.TextStyles
import tech.renlanix.android.R

/** The vault screen's password generator tab. */
@Composable
fun GeneratorScreen() {
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(horizontal = 20.dp)) {
        Text(stringResource(R.string.generator_title), Modifier.padding(top = 8.dp), color = LocalKmColors.current.textPrimary, style = TextStyles.largeTitle)
    }
}
