package scaffold

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.renlanix.NavGraphBuilderAction
import app.theme.KmColors

/** The content of the toast host: the navigation host of every screen, starting on the database list. */
fun ScaffoldContent(kind: Int, navController: NavHostController, colors: KmColors): @Composable () -> Unit = {
    NavHost(
        navController,
        startDestination = "databases",
        modifier = Modifier.fillMaxSize().background(colors.background),
        builder = NavGraphBuilderAction(navController, 1),
    )
}
