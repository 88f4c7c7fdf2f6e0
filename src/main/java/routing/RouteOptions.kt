package routing

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder

/**
 * Signal's navigation kinds: 7-10 give a route argument an empty-string default, 12 and 13 pop
 * back to the database list, 14 navigates single-top.
 */
class RouteOptions(@JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        when (kind) {
            12, 13 -> (event as NavOptionsBuilder).popUpTo("databases") {}
            14 -> {
                val options = event as NavOptionsBuilder
                options.launchSingleTop = true
            }
            // Gives the argument an empty-string default, so navigating without it still works.
            else -> (event as NavArgumentBuilder).defaultValue = ""
        }
    }
}
