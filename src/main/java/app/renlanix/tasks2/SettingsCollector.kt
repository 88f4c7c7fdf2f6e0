package app.renlanix.tasks2

import data.CanvasContext
import u5.s0_2
import u5.t0_2

class SettingsCollector : v8.f_2<Any?> {
    @JvmField
    val variant: Int

    @JvmField
    val downstream: v8.f_2<Any?>

    constructor(downstream: v8.f_2<Any?>) {
        this.variant = 1
        this.downstream = downstream
    }

    // The repository is accepted but not used.
    constructor(downstream: v8.f_2<Any?>, repository: CanvasContext) {
        this.variant = 0
        this.downstream = downstream
    }

    override suspend fun h(value: Any?) {
        when (variant) {
            0 -> {
                val preferences = value as x5.b_2
                // These fallbacks apply to each missing key on its own, so a partly written store
                // still yields full settings: 300 and 30 when the timeouts are absent.
                val autoLockTimeout = preferences.c(OtpMode.autoLockTimeout) ?: 300
                val lockOnBackground = preferences.c(OtpMode.lockOnBackground) ?: true
                val clipboardTimeout = preferences.c(OtpMode.clipboardTimeout) ?: 30
                val unlockMode = preferences.c(OtpMode.unlockMode)?.let {
                    // A stored name that no longer matches an enum constant falls back to the
                    // default instead of failing the flow.
                    runCatching { UnlockMode.valueOf(it) }.getOrNull()
                } ?: UnlockMode.Automatic
                val autofillEnabled = preferences.c(OtpMode.autofillEnabled) ?: true
                val themeMode = preferences.c(OtpMode.themeMode)?.let {
                    runCatching { ThemeMode.valueOf(it) }.getOrNull()
                } ?: ThemeMode.System
                val dynamicColors = preferences.c(OtpMode.dynamicColors) ?: true
                val secureScreen = preferences.c(OtpMode.secureScreen) ?: true
                downstream.h(
                    AppSettings(
                        autoLockTimeout,
                        lockOnBackground,
                        clipboardTimeout,
                        unlockMode,
                        autofillEnabled,
                        themeMode,
                        dynamicColors,
                        secureScreen
                    )
                )
            }
            else -> {
                val state = value as s0_2
                // A failed read rethrows its stored cause into the collector.
                if (state is u5.n0_2) {
                    throw state.b
                }
                if (state !is u5.d_2) {
                    // These states are not expected here, so they are treated as an internal
                    // error.
                    if (state is u5.l0_2 || state is t0_2) {
                        throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    throw b6.u_2()
                }
                // Only the data state carries a value, so only it is passed downstream.
                downstream.h(state.b)
            }
        }
    }
}
