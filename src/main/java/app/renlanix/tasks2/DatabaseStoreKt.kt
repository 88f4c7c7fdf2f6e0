package app.renlanix.tasks2

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** App-wide data store, created on first access. */
val Context.store by preferencesDataStore("settings", produceMigrations = { emptyList() }, scope = CoroutineScope(Dispatchers.IO + SupervisorJob()))
