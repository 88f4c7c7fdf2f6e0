/*
 * Works out whether the host's back callback should be on from its enable flag and its back stack,
 * and writes the result onto the callback each time it runs.
 */
package app.renlanix

import androidx.navigation.NavGraph
import androidx.navigation.NavHostController

// NavAction's kind 22: the navigation library's back-callback update, which reads NavController's
// private back-handling state; out of the build (a copy of navigation-runtime internals).
class NavActionLib(private val navController: NavHostController, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            22 -> {
                // Back handling stays enabled only while more than one non-graph destination is stacked.
                val callback = navController.onBackPressedCallback
                // Starts false, so when enableOnBackPressedCallback is off the callback is always
                // disabled, whatever the stack holds.
                var enabled = false
                if (navController.enableOnBackPressedCallback) {
                    // Graph entries are skipped, so the root graph alone never counts. With one
                    // screen stacked, the count is 1 and back handling stays off.
                    val count = navController.backQueue.count { it.destination !is NavGraph }
                    if (count > 1) {
                        enabled = true
                    }
                }
                callback.isEnabled = enabled
            }
        }
        // Any kind other than 22 changes nothing, and every kind returns Unit.
        return Unit
    }
}
