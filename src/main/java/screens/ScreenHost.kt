/*
 * Frames a pushed screen: a full-screen column inset from the system bars, with a back header
 * above a scrolling, horizontally padded body.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalKmColors
import components.Header

/** A pushed screen: the back bar over its scrolling [content]. */
@Composable
fun ScreenHost(onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().background(LocalKmColors.current.background).statusBarsPadding().navigationBarsPadding()) {
        Header(onBack)
        // The weight gives the body all the height below the header, so only the body scrolls and
        // the header stays in place.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), content = content)
    }
}
