/*
 * Listener whose behaviour depends on kind. Kind 0 passes a fetch result to a ResultHandler. Kind
 * 1 completes every listener queued under a request key. Any other kind forwards the payload to
 * the ValueListener held in target.
 */
package app.renlanix.events

import callbacks.ValueListener
import support.ResultHandler
import java.util.ArrayList

class DispatchListener(
  val kind: Int,
  var target: Any?,
) : ValueListener<Any?> {

  constructor() : this(2, null)

  override fun accept(payload: Any?) {
    when (kind) {
      0 -> {
        // A null payload becomes FetchResult(-3).
        val result = payload as FetchResult? ?: FetchResult(-3)
        (target as ResultHandler).onResult(result)
      }
      1 -> {
        val result = payload as FetchResult?
        // take the listeners waiting on this request, then hand each one the result
        val queues = synchronized(PendingRequests.lock) {
          val pending = PendingRequests.pending
          // With no queue for the key, for example after an earlier delivery removed it, nothing
          // is notified.
          val queue = pending.get(target as String) as ArrayList<*>? ?: return
          pending.remove(target as String)
          queue
        }

        // Listeners run outside the lock, in queue order.
        for (index in queues.indices) {
          (queues[index] as ValueListener<Any?>).accept(result)
        }
      }
      else -> {
        // The no-argument constructor leaves target null, so it must be set before accept.
        val listener = target ?: throw NullPointerException("Listener is not set.")
        (listener as ValueListener<Any?>).accept(payload)
      }
    }
  }
}
