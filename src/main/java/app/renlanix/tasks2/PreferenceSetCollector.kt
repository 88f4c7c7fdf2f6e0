/*
 * Maps each emitted Preferences value to the stored value of key and emits that downstream: mode 0
 * reads a string set, while any other mode reads one string, splits it at commas and drops the
 * empty parts.
 */
package app.renlanix.tasks2

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import settings.SettingsRepository

class PreferenceSetCollector(private val downstream: FlowCollector<Any?>, private val store: SettingsRepository, private val key: String, private val mode: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        return when (mode) {
            // A key with no value gives an empty set, and in the other mode an empty list.
            0 -> downstream.emit((value as Preferences)[SettingsRepository.stringSetKey(store, key)] as Set<*>? ?: emptySet<Any>())
            else -> downstream.emit(((value as Preferences)[SettingsRepository.stringKey(store, key)] as String?)
                ?.split(',')
                ?.filter { it.isNotEmpty() }
                ?: emptyList<Any>())
        }
    }
}
