/*
 * Builds an AppSettings updater that copies settings with one boolean changed. Labels 0 and 1 pick
 * specific flags.
 */
package app.renlanix.actions

import app.renlanix.tasks2.AppSettings

class SettingsCopyFunction(
    private val label: Int, private val accentColor: Boolean
) : (AppSettings) -> AppSettings {
    override fun invoke(item: AppSettings): AppSettings =
        when (label) {
            0 -> item.copy(offerToSaveLogins = accentColor)
            1 -> item.copy(showSubgroupEntries = accentColor)
            else -> item.copy(lockOnScreenOff = accentColor)
        }
}
