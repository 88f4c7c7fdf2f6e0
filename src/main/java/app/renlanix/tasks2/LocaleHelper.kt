package app.renlanix.tasks2

import android.app.LocaleManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Applies a per-app locale on API < 33.
 */
object LocaleHelper {

    /**
     * Returns [context] configured with the locale saved in the "language" SharedPreferences
     * file, or [context] unchanged if no locale is stored.
     *
     * On API 33+ returns [context] unchanged (no-op).
     */
    fun applySavedLocale(context: Context): Context {
        // From API 33 the platform applies the per-app locale itself, so no wrapping is done here.
        if (Build.VERSION.SDK_INT >= 33) return context
        val tag = context.getSharedPreferences("language", Context.MODE_PRIVATE)
            .getString("tag", "") ?: ""
        // An empty tag means the system locale is kept, matching the empty entry in
        // supportedLanguages.
        if (tag.isEmpty()) return context
        // Copying the configuration keeps every other setting and changes only the locales.
        val config = Configuration(context.resources.configuration)
        config.setLocales(LocaleList(Locale.forLanguageTag(tag)))
        return context.createConfigurationContext(config)
    }

    /** The language tag chosen in the settings; empty when the app follows the system. */
    fun savedLanguage(context: Context): String =
        if (Build.VERSION.SDK_INT >= 33) context.getSystemService(LocaleManager::class.java)!!.applicationLocales.toLanguageTags()
        else context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("tag", "") ?: ""

    /**
     * Selectable language tags. The empty string keeps the system locale.
     */
    val supportedLanguages = listOf("", "en", "ru")
}
