/*
 * Turns a setting change from the UI into a settings update. Each kind casts the incoming value to
 * the type its setting takes and wraps it in a transformation. updateSettings then launches that
 * transformation on the given scope as SuspendTask kind 19.
 */
package app.renlanix.actions

import app.core.adapter.SwitchedLambda
import app.coroutines.SuspendTask
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.SyncMode
import app.renlanix.tasks2.ThemeMode as ColorMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.RenlaNixApp

class SettingChangeHandler(
    val scope: CoroutineScope,
    val app: RenlaNixApp,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Kinds 0, 1 and 2 map to SettingsCopyFunction indices 1, 2 and 0, not to matching
            // numbers. A non-Boolean value makes the cast throw ClassCastException.
            0 -> updateSettings(scope, app, SettingsCopyFunction(1, value as Boolean))
            1 -> updateSettings(scope, app, SettingsCopyFunction(2, value as Boolean))
            2 -> updateSettings(scope, app, SettingsCopyFunction(0, value as Boolean))
            // Kind 3 passes its Int to IndexedAction with index 1; any other unlisted kind uses
            // index 0.
            3 -> updateSettings(scope, app, IndexedAction(value as Int, 1))
            4 -> updateSettings(scope, app, SwitchedLambda(15, value as ColorMode))
            5 -> updateSettings(scope, app, SwitchedLambda(16, value as SyncMode))
            else -> updateSettings(scope, app, IndexedAction(value as Int, 0))
        }
        // Returns at once, because the update runs later in the launched coroutine.
        return Unit
    }
}

/** Stores the settings that [transform] makes of the current ones, on [scope] (SuspendTask kind 19). */
@Suppress("UNCHECKED_CAST")
fun updateSettings(scope: CoroutineScope, app: RenlaNixApp, transform: (AppSettings) -> Any?) =
    scope.launch(block = SuspendTask(app, transform, null, 19) as suspend CoroutineScope.() -> Unit)
