/*
 * Builds the suspending body for a navigation effect: when no vault is open and the current route
 * belongs to vaultRoutes, it navigates to the databases destination.
 */
package lock

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import app.renlanix.NavGraphBuilderAction
import app.renlanix.tasks2.OpenVault
import app.renlanix.vaultRoutes
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp

/**
 * The effect NavHost runs each time the database opens or closes: once it is closed (locked), a
 * screen that needs it is left for the database list, with nothing left on the back stack.
 */
fun SessionEffects(
    navController: NavHostController,
    app: RenlaNixApp,
    database: State<OpenVault?>,
    continuation: Any?,
    kind: Int,
): suspend CoroutineScope.() -> Unit = {
    val route = navController.currentDestination?.route
    if (database.value == null && route != null && (route in vaultRoutes || route.substringBefore('?') in vaultRoutes)) {
        // A route with arguments such as entry?id=7 is matched by its part before '?'; when there
        // is no current route, nothing happens.
        navController.navigate("databases", NavGraphBuilderAction(navController, 2))
    }
}
