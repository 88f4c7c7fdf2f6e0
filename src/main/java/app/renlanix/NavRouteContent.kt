/*
 * Renders the screen for one navigation destination, chosen by kind, as the content lambda that
 * NavGraphBuilderAction registers. Each branch reads its route arguments from the back stack
 * entry, wraps navigation in NavAction or NavGraphBuilderAction callbacks, and calls the matching
 * screen. Callbacks go through composer.cache keyed on changedInstance of the controller, so while
 * the controller object stays the same the stored instances are reused across recompositions. A
 * few screens receive the controller itself instead of callbacks.
 */
package app.renlanix

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.util.UUID
import screens.EntryRowUtils
import screens.Screens
import app.renlanix.actions.UnlockScreen
import screens.VaultScreen

// Content of each NavHost destination; kind selects the route. Callbacks are kept in the
// composition and rebuilt only when the controller instance changes.
class NavRouteContent(private val navController: NavHostController, private val kind: Int) :
    Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    /**
     * The trailing Int only fills the Function4 signature and is ignored; each screen is called
     * with 0.
     */
    override fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") index: Int,
    ) {
        when (kind) {
            0 -> {
                val nav = navController
                // changedInstance compares by identity. A new controller object invalidates the
                // cache and a fresh NavAction is built; otherwise the stored one is returned.
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 11) }
                Screens.ExportScreen(onBack, composer, 0)
            }
            1 -> {
                val nav = navController
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 0) }
                Screens.MergeScreen(onBack, composer, 0)
            }
            2 -> {
                // A missing uri argument becomes an empty string, which is passed to UnlockScreen
                // as it is.
                val uriEncoded: String = backStackEntry.arguments?.getString("uri") ?: ""
                val nav = navController
                // Kind 6 pops the back stack, while kind 7 navigates to vault with
                // RouteOptions(13).
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 6) }
                val onUnlocked = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 7) }
                UnlockScreen.Content(uriEncoded, onBack, onUnlocked, composer, 0)
            }
            3 -> {
                val nav = navController
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 2) }
                // Kind 3 navigates to vault with RouteOptions(12).
                val onDone = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 3) }
                Screens.CreateDatabaseScreen(onBack, onDone, composer, 0)
            }
            4 -> {
                // An absent filter becomes "", for example after NavAction kind 10 navigates to
                // plain "vault".
                val filter: String = backStackEntry.arguments?.getString("filter") ?: ""
                VaultScreen.Content(navController, filter, composer, 0)
            }
            5 -> {
                // With no id nothing is rendered. A non-empty id that is not a UUID makes
                // UUID.fromString throw during composition.
                backStackEntry.arguments?.getString("id")?.let(UUID::fromString)?.let {
                    Screens.EntryScreen(it, navController, composer, 0)
                }
            }
            6 -> {
                // A missing or empty value gives null. For example, edit?id=&group=<uuid> yields a
                // null id and a group UUID, while a malformed non-empty value throws.
                val id: UUID? = backStackEntry.arguments?.getString("id")
                    ?.takeUnless { it.isEmpty() }?.let(UUID::fromString)
                val group: UUID? = backStackEntry.arguments?.getString("group")
                    ?.takeUnless { it.isEmpty() }?.let(UUID::fromString)
                EntryRowUtils.EditEntryScreen(id, group, navController, composer, 0)
            }
            7 -> {
                val nav = navController
                // This callback receives the chosen uri and navigates to the unlock route.
                val onOpenDatabase = composer.cache(composer.changedInstance(nav)) { NavGraphBuilderAction(nav, 0) }
                val onCreate = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 9) }
                val onOpenVault = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 10) }
                Screens.DatabasesScreen(onOpenDatabase, onCreate, onOpenVault, composer, 0)
            }
            8 -> {
                // Like the entry route, a missing id renders nothing and the cancel callback is
                // only built when an id parses.
                backStackEntry.arguments?.getString("id")?.let(UUID::fromString)?.let { id ->
                    val nav = navController
                    val cancel = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 1) }
                    Screens.HistoryScreen(id, cancel, composer, 0)
                }
            }
            9 -> {
                val nav = navController
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 4) }
                Screens.ChangesScreen(onBack, composer, 0)
            }
            10 -> {
                // The settings screen gets the controller directly instead of a callback.
                Screens.DatabaseSettingsScreen(navController, composer, 0)
            }
            11 -> {
                val nav = navController
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 8) }
                Screens.MasterKeyScreen(onBack, composer, 0)
            }
            else -> {
                val nav = navController
                // The else branch covers kind 12, the import route, and also any kind that no
                // other branch matches.
                val onBack = composer.cache(composer.changedInstance(nav)) { NavAction(nav, 5) }
                Screens.ImportScreen(onBack, composer, 0)
            }
        }
    }
}
