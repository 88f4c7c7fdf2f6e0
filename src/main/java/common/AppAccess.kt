/*
 * Extension form of util.keeMacApp, the same lookup core.requireApp performs.
 */
package common

import android.content.Context
import tech.renlanix.android.RenlaNixApp

fun Context.keeMacApp(): RenlaNixApp = util.keeMacApp(this)
