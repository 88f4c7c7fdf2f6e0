package app.core.adapter

import app.functions.Consumer1
import app.functions.Producer
import app.renlanix.tasks2.SessionEvent
import dialogs.ResultSink
import dialogs.complete
import tech.renlanix.android.RenlaNixApp

/**
 * No-argument actions chosen by [kind]; [target] is the object each kind acts on. The kinds that are
 * not built yet stand in ActionDispatcherLib.kt.
 */
class ActionDispatcher(
    val kind: Int,
    val target: Any?,
) : Producer {
    override fun invoke(): Any? {
        return when (kind) {
            17 -> {
                (target as ResultSink).complete(null)
                Unit
            }
            20 -> {
                (target as Consumer1).invoke("")
                Unit
            }
            21 -> {
                (target as RenlaNixApp).vaults.lock(SessionEvent.User)
                Unit
            }
            else -> throw IllegalArgumentException("kind " + kind)
        }
    }
}
