package app.renlanix.actions

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import core.Navigation
import navigation.BackStackEntryState
import savedstate.SavedStateReader
import semantics.SemanticsReceiver
import semantics.contentDescription
import tech.renlanix.android.R
import app.input.KeyEventUtil

/**
 * Small lambdas sharing one class, picked by [kind]:
 *
 * - [SET_LOCALE] -- applies a BCP-47 language tag (empty for the system default) to the first
 *   activity behind the context: through the LocaleManager on API 33 and later, otherwise by
 *   storing the tag in SharedPreferences and recreating the activity.
 * - [OPEN_NEW_ENTRY] -- sets the "new entry" action text as content description.
 * - anything else -- creates a navigation controller and restores its state from a saved Bundle.
 */
class AppLambda(val appContext: Context, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            SET_LOCALE -> {
                val tag = value as String
                // Walks the ContextWrapper chain; it ends at the first base context that is not a
                // ContextWrapper. With no Activity on the chain, nothing is applied.
                val activity = generateSequence(appContext) { (it as? ContextWrapper)?.baseContext }
                    .filterIsInstance<Activity>()
                    .firstOrNull()
                if (activity != null) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        // Per-app locale through the framework's LocaleManager.
                        activity.getSystemService(LocaleManager::class.java).applicationLocales =
                            if (tag.isEmpty()) {
                                // An empty locale list tells LocaleManager to follow the system
                                // locales again.
                                LocaleList.getEmptyLocaleList()
                            } else {
                                LocaleList.forLanguageTags(tag)
                            }
                    } else {
                        // Older releases: persist the tag and recreate the activity.
                        activity.getSharedPreferences(
                            "language",
                            Context.MODE_PRIVATE,
                        ).edit()
                            .putString("tag", tag)
                            .apply()
                        // apply() updates the in-memory preferences at once, so the tag is already
                        // stored when the recreated activity starts.
                        activity.recreate()
                    }
                }
                return Unit
            }
            OPEN_NEW_ENTRY -> {
                val receiver = value as SemanticsReceiver
                val description = appContext.getString(R.string.action_new_entry)
                receiver.contentDescription = description
                return Unit
            }
            else -> {
                // A null Bundle means no saved state, and a fresh controller is returned.
                val b = value as Bundle?
                val navController = Navigation.createNavController(appContext)
                if (b != null) {
                    // Must come before any nested bundle is read, so Parcelables inside it are
                    // loaded with the controller's class loader.
                    b.classLoader = navController.context.classLoader
                }
                val impl = navController.impl
                val backStackStates = impl.backStackStates
                if (b != null) {
                    impl.navigatorStateToRestore =
                        if (b.containsKey("android-support-nav:controller:navigatorState")) {
                            SavedStateReader.requireBundle("android-support-nav:controller:navigatorState", b)
                        } else {
                            null
                        }
                    impl.backStackToRestore =
                        if (b.containsKey("android-support-nav:controller:backStack")) {
                            SavedStateReader.requireBundleList("android-support-nav:controller:backStack", b)
                                .toTypedArray()
                        } else {
                            null
                        }
                    // Cleared first so states kept from before are not mixed with the restored
                    // ones.
                    backStackStates.clear()
                    if (b.containsKey("android-support-nav:controller:backStackDestIds") &&
                        b.containsKey("android-support-nav:controller:backStackIds")
                    ) {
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
                                backStackStates[id] = deque
                            }
                        }
                    }
                }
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
                return navController
            }
        }
    }

    companion object {
        const val SET_LOCALE = 0
        const val OPEN_NEW_ENTRY = 1
    }
}
