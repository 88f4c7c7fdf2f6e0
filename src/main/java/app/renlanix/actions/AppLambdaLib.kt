// AppLambda's library kind (navigation-runtime's NavController state restore, over its internals),
// moved out of the built class; out of the build.
package app.renlanix.actions

import android.content.Context
import android.os.Bundle
import core.Navigation
import navigation.BackStackEntryState
import savedstate.SavedStateReader
import app.input.KeyEventUtil

/**
 * invoke rebuilds a controller from a saved Bundle. kind is stored, but the when has only an else
 * branch, so every kind takes the same path.
 */
class AppLambda(val appContext: Context, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            else -> {
                // A null Bundle means no saved state, and a fresh controller is returned.
                val b = value as Bundle?
                val navController = Navigation.createNavController(appContext)
                if (b != null) {
                    // Must come before any nested bundle is read, so Parcelables inside it are
                    // loaded with the controller's class loader.
                    b.classLoader = navController.context.classLoader
                }
                // impl and its backStackStates map are fetched once before the Bundle is read, and
                // all restore fields below are written on impl.
                val impl = navController.impl
                val backStackStates = impl.backStackStates
                if (b != null) {
                    // Absent keys set these fields to null rather than keeping a value impl held
                    // before.
                    impl.navigatorStateToRestore =
                        if (b.containsKey("android-support-nav:controller:navigatorState")) {
                            SavedStateReader.requireBundle("android-support-nav:controller:navigatorState", b)
                        } else {
                            null
                        }
                    impl.backStackToRestore =
                        if (b.containsKey("android-support-nav:controller:backStack")) {
                            // The list from requireBundleList is turned into an array to fit
                            // backStackToRestore.
                            SavedStateReader.requireBundleList("android-support-nav:controller:backStack", b)
                                .toTypedArray()
                        } else {
                            null
                        }
                    // Cleared first so states kept from before are not mixed with the restored
                    // ones.
                    backStackStates.clear()
                    // Both keys must be present. If either is missing, backStackMap is left as the
                    // new controller had it.
                    if (b.containsKey("android-support-nav:controller:backStackDestIds") &&
                        b.containsKey("android-support-nav:controller:backStackIds")
                    ) {
                        // If the key holds null or a value that is not an int array, getIntArray
                        // gives null and missingKey is called with the key.
                        val destIds = b.getIntArray("android-support-nav:controller:backStackDestIds")
                            ?: KeyEventUtil.missingKey("android-support-nav:controller:backStackDestIds")
                        val ids = b.getStringArrayList("android-support-nav:controller:backStackIds")
                            ?: KeyEventUtil.missingKey("android-support-nav:controller:backStackIds")
                        // destIds and ids are parallel: ids[index] belongs to destIds[index]. If
                        // ids is shorter, this throws IndexOutOfBoundsException.
                        destIds.forEachIndexed { index, destId ->
                            // An empty id is stored for destinations without one.
                            impl.backStackMap[destId] = if (ids[index] != "") ids[index] else null
                        }
                    }
                    if (b.containsKey("android-support-nav:controller:backStackStates")) {
                        val stateIds = b.getStringArrayList("android-support-nav:controller:backStackStates")
                            ?: KeyEventUtil.missingKey("android-support-nav:controller:backStackStates")
                        // An id listed without its own backStackStates key is skipped.
                        for (id in stateIds) {
                            // The per-id key is the list key plus a colon and the id, so id x is
                            // looked up under backStackStates:x.
                            if (b.containsKey("android-support-nav:controller:backStackStates:$id")) {
                                val entries = SavedStateReader.requireBundleList(
                                    "android-support-nav:controller:backStackStates:$id",
                                    b,
                                )
                                // addLast keeps the saved order of the entries.
                                val deque = ArrayDeque<BackStackEntryState>(entries.size)
                                for (entry in entries) {
                                    deque.addLast(BackStackEntryState(entry))
                                }
                                // A repeated id in the list builds the same key again and replaces
                                // the earlier deque with one built from the same entries.
                                backStackStates[id] = deque
                            }
                        }
                    }
                }
                // This flag is read after the back stack, and only when a Bundle was given. With
                // no Bundle, deepLinkHandled keeps whatever the new controller started with.
                if (b != null) {
                    // Reading twice with opposite defaults detects a missing key. Missing gives
                    // false, then true, so the result is null. A stored false gives false twice,
                    // and a stored true gives true.
                    val handled = b.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    val restored: Boolean? =
                        if (!handled && b.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                            null
                        } else {
                            handled
                        }
                    // A missing flag ends up as false.
                    navController.deepLinkHandled = restored ?: false
                }
                // The same controller is returned whether or not a Bundle was given.
                return navController
            }
        }
    }

}
