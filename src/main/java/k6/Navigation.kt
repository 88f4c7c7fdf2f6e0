/*
 * Aliases for the navigation controller and back-stack entry types, nothing more.
 */
package k6

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// navigation types under the compiled-form names of k6.
typealias z_2 = NavHostController
typealias j_2 = NavBackStackEntry
