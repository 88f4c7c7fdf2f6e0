/*
 * Holds the app settings and their defaults, such as autoLockSeconds of 300, clipboardSeconds of
 * 30 and the automatic sync mode.
 */
package app.renlanix.tasks2

data class AppSettings(
    val autoLockSeconds: Int = 300,
    val lockOnScreenOff: Boolean = true,
    val clipboardSeconds: Int = 30,
    val syncMode: SyncMode = SyncMode.Automatic,
    val findConflictCopies: Boolean = true,
    val theme: ThemeMode = ThemeMode.System,
    val offerToSaveLogins: Boolean = true,
    val showSubgroupEntries: Boolean = true,
)
