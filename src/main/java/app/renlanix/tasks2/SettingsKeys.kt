package app.renlanix.tasks2

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow

/** Colour theme of the app; ordinal 0 follows the system. */
enum class ThemeMode { System, Light, Dark }

/** How a database whose file changed on disk is brought up to date. */
enum class SyncMode { Automatic, Manual }

typealias ActionClickHandler = ThemeMode
typealias UnlockMode = SyncMode
typealias SettingsFlow = Flow<AppSettings>

/** Keys of the app settings and of the recent databases in the app's preferences store. */
object OtpMode {
    val autoLockSeconds = intPreferencesKey("autoLockSeconds")
    val lockOnScreenOff = booleanPreferencesKey("lockOnScreenOff")
    val clipboardSeconds = intPreferencesKey("clipboardSeconds")
    val syncMode = stringPreferencesKey("syncMode")
    val findConflictCopies = booleanPreferencesKey("findConflictCopies")
    val theme = stringPreferencesKey("theme")
    val offerToSaveLogins = booleanPreferencesKey("offerToSaveLogins")
    val showSubgroupEntries = booleanPreferencesKey("showSubgroupEntries")
    val recentDatabases = stringPreferencesKey("recentDatabases")
}
