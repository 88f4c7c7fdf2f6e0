/*
 * Turns an integer kind into a zero-argument navigation callback, so screens get a plain function
 * rather than the controller. Most kinds pop the back stack. The others navigate to a fixed route,
 * some passing RouteOptions.
 */
package app.renlanix

import androidx.navigation.NavHostController
import androidx.navigation.NavInflater
import routing.RouteOptions

// Navigation callbacks handed to the screens; kind selects the action.
class NavAction(private val navController: NavHostController, private val kind: Int) : () -> Any {
    /**
     * Each call acts once on the shared controller, and kinds 0 to 21 then return Unit.
     */
    override fun invoke(): Any {
        when (kind) {
            // Kinds are paired with call sites in NavRouteContent and must stay in step. For
            // example, kind 11 is the export screen's back action, and kinds 9 and 10 are the
            // database list's create and open-vault actions.
            0 -> navController.popBackStack()
            1 -> navController.popBackStack()
            2 -> navController.popBackStack()
            // The create screen passes this as its onDone callback.
            3 -> navController.navigate("vault", RouteOptions(12))
            4 -> navController.popBackStack()
            5 -> navController.popBackStack()
            6 -> navController.popBackStack()
            // The unlock screen passes this as its onUnlocked callback.
            7 -> navController.navigate("vault", RouteOptions(13))
            8 -> navController.popBackStack()
            9 -> navController.navigate("create")
            10 -> navController.navigate("vault")
            11 -> navController.popBackStack()
            12 -> navController.navigate("vault?filter=merged", RouteOptions(14))
            13 -> navController.navigate("masterkey")
            14 -> navController.popBackStack()
            15 -> navController.popBackStack()
            16 -> navController.popBackStack()
            17 -> navController.navigate("merge")
            18 -> navController.navigate("dbsettings")
            19 -> navController.navigate("import")
            20 -> navController.navigate("export")
            21 -> navController.navigate("changes")
            else -> return NavInflater(navController.context, navController.navigatorProvider)
        }
        return Unit
    }
}

/** Back to the vault screen under this one (after the entry shown was deleted). */
fun NavHostController.navigateToVault() = popBackStack("vault?filter={filter}", false)
