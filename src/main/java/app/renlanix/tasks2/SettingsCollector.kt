/*
 * Turns each preferences snapshot that reaches it into an `AppSettings` value and emits that
 * downstream. Every absent key is replaced by a default. Only variant 0 has a body, and the
 * constructor always sets that variant.
 */
package app.renlanix.tasks2

import androidx.datastore.preferences.core.Preferences
import data.CanvasContext
import kotlinx.coroutines.flow.FlowCollector

class SettingsCollector : FlowCollector<Any?> {
    @JvmField
    val variant: Int

    @JvmField
    val downstream: FlowCollector<Any?>

    // The repository is accepted but not used.
    constructor(downstream: FlowCollector<Any?>, repository: CanvasContext) {
        this.variant = 0
        this.downstream = downstream
    }

    override suspend fun emit(value: Any?) {
        when (variant) {
            0 -> {
                val preferences = value as Preferences
                // These are the defaults when a key is absent: 300 seconds for auto-lock, lock on
                // screen off, 30 seconds for the clipboard, and true for the remaining flags.
                val autoLockSeconds = preferences[OtpMode.autoLockSeconds] ?: 300
                val lockOnScreenOff = preferences[OtpMode.lockOnScreenOff] ?: true
                val clipboardSeconds = preferences[OtpMode.clipboardSeconds] ?: 30
                // An unrecognised stored name makes `valueOf` throw. `runCatching` turns that into
                // null, so the setting falls back to `Automatic` instead of failing the
                // collection.
                val syncMode = preferences[OtpMode.syncMode]?.let {
                    runCatching { SyncMode.valueOf(it) }.getOrNull()
                } ?: SyncMode.Automatic
                val findConflictCopies = preferences[OtpMode.findConflictCopies] ?: true
                // The theme uses the same fallback, defaulting to `System`.
                val theme = preferences[OtpMode.theme]?.let {
                    runCatching { ThemeMode.valueOf(it) }.getOrNull()
                } ?: ThemeMode.System
                val offerToSaveLogins = preferences[OtpMode.offerToSaveLogins] ?: true
                val showSubgroupEntries = preferences[OtpMode.showSubgroupEntries] ?: true
                // The `AppSettings` arguments are positional, so this order must match its
                // parameter order.
                downstream.emit(
                    AppSettings(
                        autoLockSeconds,
                        lockOnScreenOff,
                        clipboardSeconds,
                        syncMode,
                        findConflictCopies,
                        theme,
                        offerToSaveLogins,
                        showSubgroupEntries
                    )
                )
            }
        }
    }
}
