/*
 * Casts its argument to ViewParent, throwing if it isn't one, and returns that view's parent.
 */
package app.viewbridge

import android.view.ViewParent

object ViewParentGetter : (Any) -> Any? {
    override fun invoke(arg: Any): Any? {
        val viewParent = arg as ViewParent
        return viewParent.parent
    }
}
