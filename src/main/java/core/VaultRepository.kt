/*
 * VaultRepository names DatabaseSession; requireApp reaches the application through
 * util.keeMacApp.
 */
package core

import android.content.Context
import tech.renlanix.android.RenlaNixApp

typealias VaultRepository = app.renlanix.tasks2.DatabaseSession

fun requireApp(context: Context): RenlaNixApp = util.keeMacApp(context)
