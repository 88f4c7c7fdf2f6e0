package app.renlanix.tasks2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** App-wide data store, created on first access. */
val Context.store by w5.b_2(w5.a_2.Q, CoroutineScope(Dispatchers.IO + SupervisorJob()))
