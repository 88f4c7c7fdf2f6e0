/*
 * Reaches the application object by casting the application context. In a process whose
 * application is another class, this throws ClassCastException.
 */
package util

import android.content.Context
import tech.renlanix.android.RenlaNixApp

/** The application object of this process. */
fun keeMacApp(context: Context): RenlaNixApp = context.applicationContext as RenlaNixApp

val Context.keeMacApp: RenlaNixApp get() = keeMacApp(this)

object AppContexts {
    fun app(context: Context): RenlaNixApp = keeMacApp(context)
}
