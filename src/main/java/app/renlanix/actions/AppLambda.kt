package app.renlanix.actions

import android.app.Activity
import android.app.LocaleManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import androidx.compose.ui.semantics.SemanticsPropertyReceiver as SemanticsReceiver
import androidx.compose.ui.semantics.contentDescription
import tech.renlanix.android.R

/**
 * Small lambdas sharing one class, picked by [kind]:
 *
 * - [SET_LOCALE] -- applies a BCP-47 language tag (empty for the system default) to the first
 *   activity behind the context: through the LocaleManager on API 33 and later, otherwise by
 *   storing the tag in SharedPreferences and recreating the activity.
 * - [OPEN_NEW_ENTRY] -- sets the "new entry" action text as content description.
 * - anything else -- creates a navigation controller and restores its state from a saved Bundle
 *   (navigation-runtime's own code; it stands in AppLambdaLib.kt, out of the build).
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
                        activity.getSystemService(LocaleManager::class.java)!!.applicationLocales =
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
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    companion object {
        const val SET_LOCALE = 0
        const val OPEN_NEW_ENTRY = 1
    }
}
