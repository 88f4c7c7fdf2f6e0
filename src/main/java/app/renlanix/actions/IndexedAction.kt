package app.renlanix.actions

import app.renlanix.tasks2.AppSettings

/**
 * kind picks the behaviour: 0 sets the auto-lock seconds, 1 sets the clipboard seconds, 2
 * prefetches nested items and any other value delegates to b (those two are library code; they
 * stand in IndexedActionLib.kt, out of the build).
 */
class IndexedAction(
    val value: Int,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val current: AppSettings = p1 as AppSettings
                current.copy(autoLockSeconds = value)
            }
            1 -> {
                val current2: AppSettings = p1 as AppSettings
                current2.copy(clipboardSeconds = value)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
