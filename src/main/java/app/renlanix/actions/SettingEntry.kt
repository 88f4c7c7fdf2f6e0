/*
 * Holds one key, one value and one boolean flag as separate Compose states, each starting from its
 * constructor argument so the UI can edit them independently.
 */
package app.renlanix.actions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SettingEntry(key: String, value: String, protected: Boolean) {
    val keyState: MutableState<String> = mutableStateOf<String>(key)
    val valueState: MutableState<String> = mutableStateOf<String>(value)
    val flagState: MutableState<Boolean> = mutableStateOf<Boolean>(protected)
}
