/*
 * Hosts the password generator tab. GeneratorSheet edits the options, and each Use hands the
 * generated password to AppAction together with the current settings.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.renlanix.actions.AppAction
import app.renlanix.actions.GeneratorSheet
import app.renlanix.tasks2.AppSettings
import app.theme.LocalKmColors
import components.LocalToaster
import passwordgen.PasswordGeneratorOptions
import util.keeMacApp

/** The vault screen's password generator tab: the editor's generator, whose Use copies the password (AppAction branch 2). */
@Composable
fun GeneratorScreen() {
    val context = LocalContext.current
    val app = keeMacApp(context)
    val toaster = LocalToaster.current!!
    // collectAsState's state is a MutableState, the form AppAction takes.
    @Suppress("UNCHECKED_CAST")
    val settings = app.settings.settings.collectAsState(AppSettings()) as MutableState<AppSettings>
    // The options live only in this composition, so they reset to defaults when the tab leaves
    // composition.
    val options = remember { mutableStateOf(PasswordGeneratorOptions()) }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // Each Use wraps the new password in a fresh state object, so no value carries over
        // between taps.
        GeneratorSheet(options, LocalKmColors.current, context) { AppAction(app, toaster, context, mutableStateOf(it), settings)() }
    }
}
