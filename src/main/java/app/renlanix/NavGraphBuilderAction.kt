/*
 * Acts as a one-argument callback whose meaning depends on kind: opening a database, registering
 * every destination of the navigation graph, or configuring navigation options. The argument is
 * cast to the type that kind expects (String, NavGraphBuilder or NavOptionsBuilder), so a
 * mismatched pairing fails with ClassCastException. The graph branch pairs each route pattern with
 * a NavRouteContent of a matching kind, and that content builds the NavAction callbacks. Route
 * strings here must therefore match the ones used by NavAction and listed in vaultRoutes.
 */
package app.renlanix

import android.net.Uri
import androidx.compose.runtime.currentComposer
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import routing.RouteOptions

// kind 0 opens the unlock screen for a database uri, kind 1 builds the navigation graph,
// any other kind configures navigation options.
class NavGraphBuilderAction(private val navController: NavHostController, private val kind: Int) :
    (Any?) -> Unit {
    /**
     * Returns nothing, and every branch works only through side effects on the controller or on
     * the builder passed in.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // The database list passes the chosen uri here, and the cast fails on null or on
                // any non-String.
                val uri = arg as String
                val route = "unlock?uri=" + Uri.encode(uri)
                navController.navigate(route)
            }
            1 -> {
                // Each composable call registers one route pattern. Each NavRouteContent kind here
                // must match a branch there, for example databases is 7 and export is 0.
                val graph = arg as NavGraphBuilder
                val nav = navController
                val databases = NavRouteContent(nav, 7)
                graph.composable("databases") { entry -> databases(this, entry, currentComposer, 0) }
                // The placeholder name uri must match the argument name that NavRouteContent kind
                // 2 reads.
                val unlockArguments = listOf(navArgument("uri", RouteOptions(7)))
                val unlock = NavRouteContent(nav, 2)
                graph.composable("unlock?uri={uri}", unlockArguments) { entry ->
                    unlock(this, entry, currentComposer, 0)
                }
                val create = NavRouteContent(nav, 3)
                graph.composable("create") { entry -> create(this, entry, currentComposer, 0) }
                // filter is a query argument. NavRouteContent kind 4 reads it and uses an empty
                // string when it is absent.
                val vaultArguments = listOf(navArgument("filter", RouteOptions(8)))
                val vault = NavRouteContent(nav, 4)
                graph.composable("vault?filter={filter}", vaultArguments) { entry ->
                    vault(this, entry, currentComposer, 0)
                }
                val entryContent = NavRouteContent(nav, 5)
                // id is a path segment, so this route only matches when an id is present, and the
                // content parses it as a UUID.
                graph.composable("entry/{id}") { entry -> entryContent(this, entry, currentComposer, 0) }
                // id and group are both query arguments, and the edit content turns a missing or
                // empty value into null.
                val editArguments = listOf(navArgument("id", RouteOptions(9)), navArgument("group", RouteOptions(10)))
                val edit = NavRouteContent(nav, 6)
                graph.composable("edit?id={id}&group={group}", editArguments) { entry ->
                    edit(this, entry, currentComposer, 0)
                }
                val history = NavRouteContent(nav, 8)
                graph.composable("history/{id}") { entry -> history(this, entry, currentComposer, 0) }
                val changes = NavRouteContent(nav, 9)
                graph.composable("changes") { entry -> changes(this, entry, currentComposer, 0) }
                val dbSettings = NavRouteContent(nav, 10)
                graph.composable("dbsettings") { entry -> dbSettings(this, entry, currentComposer, 0) }
                val masterKey = NavRouteContent(nav, 11)
                graph.composable("masterkey") { entry -> masterKey(this, entry, currentComposer, 0) }
                val import = NavRouteContent(nav, 12)
                graph.composable("import") { entry -> import(this, entry, currentComposer, 0) }
                val export = NavRouteContent(nav, 0)
                graph.composable("export") { entry -> export(this, entry, currentComposer, 0) }
                val merge = NavRouteContent(nav, 1)
                graph.composable("merge") { entry -> merge(this, entry, currentComposer, 0) }
            }
            else -> {
                // Pops everything up to and including the current graph.
                val options = arg as NavOptionsBuilder
                // Popping up to the graph's own id with inclusive clears the whole back stack, so
                // Back cannot return to earlier screens.
                options.popUpTo(navController.graph.id) { inclusive = true }
            }
        }
    }
}
