/*
 * Runs one of three suspend bodies, chosen by kind. Kind 4 calls checkAutoLock on the app's vaults
 * with the captured id. Kind 14 clears a stored i9.k0_2 value after passing a duration to
 * s8.w_2.f. Any other kind passes a settings transform to updateSettings. g builds a copy through
 * k and drives that copy's n, whose two-step state machine starts the work at state 0 and finishes
 * it at state 1.
 */
@file:Suppress("UNCHECKED_CAST")

package app.coroutines

import app.renlanix.tasks2.AppSettings
import i9.a
import i9.e
import i9.f
import i9.getValue
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import tech.renlanix.android.RenlaNixApp

/**
 * Suspend lambda shared by several call sites: [kind] selects the body that runs,
 * [arg] and [extra] hold the captured values and [state] is the resume point.
 */
public class SuspendTask(
  @JvmField public var arg: Any?,
  @JvmField public val extra: Any?,
  completion: z7.c_2?,
  @JvmField public val kind: Int
) : b8.j_2(2, completion), i8.e_2 {
  /**
   * This is 0 before the first n call and 1 once the work has been started. n throws on any other
   * value.
   */
  @JvmField public var state: Int = 0

  public constructor(extra: Any?, completion: z7.c_2?, kind: Int) :
      this(null, extra, completion, kind)

  /**
   * For kinds 1 and 2 the copy's result is dropped and COROUTINE_SUSPENDED is returned even if the
   * copy finished. Other kinds return the copy's result.
   */
  override fun g(value: Any?, completion: Any?): Any? {
    when (kind) {
      1, 2 -> {
        (k(value, completion as z7.c_2) as SuspendTask).n(v7.p_2.a)
        return a8.a_2.COROUTINE_SUSPENDED
      }
      else -> return (k(value, completion as z7.c_2) as SuspendTask).n(v7.p_2.a)
    }
  }

  /**
   * Kinds 4 and 14 keep their kind. Every other kind, including 1 and 2, yields a kind-19 copy
   * that runs the else body of n. The value parameter is not used.
   */
  override fun k(value: Any?, completion: z7.c_2): z7.c_2 {
    val captured = extra
    when (kind) {
      4 -> return SuspendTask(arg as RenlaNixApp?, captured as Long?, completion, 4)
      14 -> return SuspendTask(arg as i9.j0_2?, captured as i9.k0_2?, completion, 14)
      else -> return SuspendTask(arg as RenlaNixApp?, captured as i8.c_2?, completion, 19)
    }
  }

  override fun n(result: Any?): Any? {
    val done: Any = v7.p_2.a
    val captured = extra
    when (kind) {
      4 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        // State 1 means the work already suspended once, so it is not started again and only the
        // result passed in is handled.
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val repository = (arg as RenlaNixApp).vaults
          val id = captured as Long?
          state = 1
          if ((suspend { repository.checkAutoLock(id) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
            return suspended
          }
        }
        return done
      }
      14 -> {
        val holder = captured as i9.k0_2
        val message = arg as i9.j0_2?
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          if (message == null) {
            return done
          }
          // A message whose e is non-null gets 6000. Any other message gets 2500.
          val duration = if (message.e != null) 6000L else 2500L
          state = 1
          if (s8.w_2.f(duration, this) === suspended) {
            return suspended
          }
        }
        // The holder is cleared only if it still holds a message with the same f. A different
        // message stored in the meantime is kept.
        val current = holder.a.getValue() as i9.j0_2?
        if (current != null && current.f == message!!.f) {
          holder.a(null)
        }
        return done
      }
      else -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val preferences = (arg as RenlaNixApp).settings
          val transform = captured as i8.c_2?
          state = 1
          // The transform is the captured extra, cast to a function from AppSettings to
          // AppSettings.
          if ((suspend { preferences.updateSettings(transform as (AppSettings) -> AppSettings) }).startCoroutineUninterceptedOrReturn(this) === suspended) {
            return suspended
          }
        }
        return done
      }
    }
  }
}

