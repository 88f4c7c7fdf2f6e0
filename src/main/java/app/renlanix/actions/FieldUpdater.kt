/*
 * Routes an edited value into a SettingEntry: kind 0 writes keyState and 1 writes valueState, both
 * as Strings, and any other kind writes flagState as a Boolean.
 */
package app.renlanix.actions

class FieldUpdater(
    val value: SettingEntry,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val it: String = p1 as String
                value.keyState.value = it
            }
            1 -> {
                val it2: String = p1 as String
                value.valueState.value = it2
            }
            else -> {
                val it3: Boolean = p1 as Boolean
                value.flagState.value = it3
            }
        }
    }
}
