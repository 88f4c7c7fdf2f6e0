/*
 * Runs many unrelated suspend lambdas through one class: an integer kind picks the body, and each
 * instance is both the lambda and its own continuation frame. Calling k with a value and a
 * completion creates a fresh instance of the same kind. That instance either copies arg and extra
 * or puts the value into arg, and n then runs its body. Inside n the state field records where the
 * body suspended, so each resume re-enters n, branches on kind and then on state, and continues
 * after the last suspension point. n should only run on instances produced by k, since it reads
 * arg and extra as the kind's inputs and rejects states the kind never sets.
 */
package app.coroutines

// Library kinds of SuspendTask (foundation text and gestures, material3 sheet, datastore, runtime
// and others) and the app kind 18 (load on IO, then a callback) that waits for the loader it names
// (app.renlanix.tasks.i_2); moved out of the built class, where kind 14 (toast auto-dismiss) stands.

import android.view.textclassifier.TextClassifier
import app.renlanix.tasks.i_2
import tech.renlanix.android.RenlaNixApp

/**
 * Instances carry their inputs in arg and extra, the body selector in kind, and the resume point
 * in state.
 */
public class SuspendTask {
  /**
   * Supplies kind 5 itself, so k rebuilds kind-5 tasks through this form with the classifier first
   * and the block second.
   */
  public constructor(classifier: TextClassifier?, block: i8.e_2?, completion: z7.c_2?) :
      this(classifier, block, completion, 5)

  /**
   * Supplies kind 25; in n the block is read back from arg and the holder from extra.
   */
  public constructor(block: i8.e_2?, holder: u5.d_2?, completion: z7.c_2?) :
      this(block, holder, completion, 25)

  /**
   * Supplies kind 17; the sheet state comes first because n reads it from arg.
   */
  public constructor(sheetState: j2.f6_2?, target: a2.h_2?, completion: z7.c_2?) :
      this(sheetState, target, completion, 17)

  /**
   * Builds the instance that actually runs: each call returns a new task bound to completion, so
   * separate invocations keep separate state. Most kinds copy arg and extra unchanged, while kinds
   * 8, 9, 12, 15, 16, 24, 26, 28 and the fallback take their input from value instead. Example:
   * for kind 24, a call with value v returns a task whose extra is this task's list and whose arg
   * is v.
   */
  override fun k(value: Any?, completion: z7.c_2): z7.c_2 {
    val captured = extra
    when (kind) {
      0 -> return SuspendTask(arg as d2.e_2?, captured as d2.p_2?, completion, 0)
      1 -> return SuspendTask(arg as s8.t0_2?, captured as d2.l_2?, completion, 1)
      2 -> return SuspendTask(arg as d2.q_2?, captured as i_2?, completion, 2)
      3 -> return SuspendTask(arg as e4.d_2?, captured as Runnable?, completion, 3)
      // Kinds 5, 17 and 25 use the constructors above, which supply the kind number themselves.
      5 -> return SuspendTask(arg as TextClassifier?, captured as i8.e_2?, completion)
      6 -> return SuspendTask(arg as k1.i_2?, captured as k1.f_2?, completion, 6)
      7 -> return SuspendTask(arg as k1.i_2?, captured as k1.g_2?, completion, 7)
      8 -> {
        // The value passed to this call becomes the new task's arg, where n reads it as the kind's
        // input.
        val task = SuspendTask(captured as u8.g_2?, completion, 8)
        task.arg = value
        return task
      }
      9 -> {
        val task = SuspendTask(captured as c0.c1_2?, completion, 9)
        task.arg = value
        return task
      }
      10 -> return SuspendTask(arg as i1.t1_2?, captured as i8.e_2?, completion, 10)
      11 -> return SuspendTask(arg as s8.t0_2?, captured as i1.z0_2?, completion, 11)
      12 -> {
        val task = SuspendTask(captured as i2.b_2?, completion, 12)
        task.arg = value
        return task
      }
      13 -> return SuspendTask(arg as i2.m_2?, captured as e1.k_2?, completion, 13)
      15 -> {
        val task = SuspendTask(captured as i8.a_2?, completion, 15)
        task.arg = value
        return task
      }
      16 -> {
        val task = SuspendTask(captured as j2.f6_2?, completion, 16)
        task.arg = value
        return task
      }
      17 -> return SuspendTask(arg as j2.f6_2?, captured as a2.h_2?, completion)
      18 -> return SuspendTask(arg as RenlaNixApp?, captured as i8.a_2?, completion, 18)
      20 -> return SuspendTask(arg as k1.i_2?, captured as m2.b1_2?, completion, 20)
      21 -> return SuspendTask(arg as v8.e_2?, captured as m2.s1_2?, completion, 21)
      22 -> return SuspendTask(arg as r1.e_2?, captured as h9.h_2?, completion, 22)
      23 -> return SuspendTask(arg as r3.w_2?, captured as f2.f1_2?, completion, 23)
      24 -> {
        val task = SuspendTask(captured as List<*>?, completion, 24)
        task.arg = value
        return task
      }
      25 -> return SuspendTask(arg as i8.e_2?, captured as u5.d_2?, completion)
      26 -> {
        val task = SuspendTask(captured as u5.b0_2?, completion, 26)
        task.arg = value
        return task
      }
      // Kind 27 starts with [arg] null; the body reuses [arg] to park the block between suspension
      // points.
      27 -> return SuspendTask(captured as b6.v0_2?, completion, 27)
      28 -> {
        val task = SuspendTask(captured as w8.e_2?, completion, 28)
        task.arg = value
        return task
      }
      else -> {
        // Any kind without its own branch, 29 included, produces a kind-29 task.
        val task = SuspendTask(captured as w8.f_2?, completion, 29)
        task.arg = value
        return task
      }
    }
  }

  /**
   * Advances the body of kind from the resume point in state. When a called function returns the
   * COROUTINE_SUSPENDED marker, n has already set state and returns the marker, and the next call
   * continues from there. Otherwise it returns the kind's result, usually the done value. A state
   * that the kind never sets raises IllegalStateException.
   */
  override fun n(result: Any?): Any? {
    // Result for kinds that finish without a value of their own.
    val done: Any = v7.p_2.a
    val captured = extra
    when (kind) {
      0 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            if (state != 2) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            w7.y_2.r(result)
            throw b6.u_2()
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val frameCallback = g1.q0_2(1)
          state = 1
          // Waits for the frame callback first; the flow is read only after that wait, and a null
          // flow ends the task with no collection.
          if (m2.b_2.s(Q!!).h(m2.y0_2(frameCallback, 0), this) === suspended) {
            return suspended
          }
        }
        val flow = (arg as d2.e_2).i() ?: return done
        val collector = d2.a_2(0, captured as d2.p_2?)
        state = 2
        // Collection is expected not to complete normally: on resume at state 2 the kind throws
        // b6.u_2 instead of returning.
        v8.a0_2.k(flow as v8.a0_2, collector, this)
        // The return value of the collect call is not checked; this kind always reports suspension
        // once collection starts.
        return suspended
      }
      1 -> {
        val blinker = captured as d2.l_2
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        // Snapshot of [state] taken before the steps below overwrite it, so the `when` dispatches
        // on where the coroutine resumed, not on where it is about to suspend.
        val resumedAt = state
        if (resumedAt == 0) {
          w7.y_2.r(result)
          // A null job skips the wait, so the blinker is shown at once.
          val job = arg as s8.t0_2?
          if (job != null) {
            state = 1
            if (s8.w_2.d(job, this) === suspended) {
              return suspended
            }
          }
        } else if (resumedAt == 1) {
          w7.y_2.r(result)
        } else if (resumedAt !in 2..4) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Any failure or cancellation leaves the blinker at 0.0, hidden, before rethrowing.
        try {
          // 0: show, 1: wait while shown, 2: blink loop
          var step = 0
          // Example: a resume at state 4 ends a hidden half, so the blinker is shown again and the
          // 500 ms shown wait starts at state 3. A resume at state 3 goes straight to hiding it.
          when (resumedAt) {
            2 -> {
              w7.y_2.r(result)
              throw b6.u_2()
            }
            3 -> {
              w7.y_2.r(result)
              step = 2
            }
            4 -> {
              w7.y_2.r(result)
              blinker.c.i(1.0f)
              step = 1
            }
          }
          if (step == 0) {
            blinker.c.i(1.0f)
            // While blinker.a is false the coroutine suspends at state 2 with nothing to resume it
            // normally; a resume at state 2 throws b6.u_2.
            if (!blinker.a) {
              state = 2
              s8.w_2.b(this)
              return suspended
            }
            step = 1
          }
          if (step == 1) {
            state = 3
            // Shown for 500 ms, then the loop alternates 500 ms hidden (state 4) and 500 ms shown
            // (state 3), so one blink period is 1000 ms.
            if (s8.w_2.f(500L, this) === suspended) {
              return suspended
            }
          }
          do {
            blinker.c.i(0.0f)
            state = 4
            if (s8.w_2.f(500L, this) === suspended) {
              return suspended
            }
            blinker.c.i(1.0f)
            state = 3
          } while (s8.w_2.f(500L, this) !== suspended)
          return suspended
        } catch (e: Throwable) {
          blinker.c.i(0.0f)
          throw e
        }
      }
      2 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
          throw b6.u_2()
        }
        w7.y_2.r(result)
        val owner = arg as d2.q_2?
        val block = captured as i_2?
        state = 1
        // The call's return value is not checked, and a resume at state 1 throws b6.u_2, so this
        // kind never returns done.
        y3.z1_2.a(owner, block, this)
        return suspended
      }
      3 -> {
        val owner = arg as e4.d_2
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val animation = owner.f
          state = 1
          // Animates by the negative of the current value, bringing it to 0.0, before clearing the
          // flag and running the Runnable.
          if (animation.b(0.0f - animation.b, this) === suspended) {
            return suspended
          }
        }
        (owner.c.Q as m2.j1_2).setValue(false)
        (captured as Runnable).run()
        return done
      }
      5 -> {
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
          // On resume, the block's result becomes this task's result.
          return result
        }
        w7.y_2.r(result)
        // A null classifier ends the task with null, and the block is never called.
        val classifier = arg as TextClassifier? ?: return null
        val block = captured as i8.e_2
        state = 1
        // The block's return value, the suspension marker included, goes straight back to the
        // caller.
        return block.g(classifier, this)
      }
      6 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val source = arg as k1.i_2
          val interaction = captured as k1.f_2?
          state = 1
          // Kinds 6 and 7 share this body and differ only in the interaction type passed to
          // source.a.
          if (source.a(interaction, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      7 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val source = arg as k1.i_2
          val interaction = captured as k1.g_2?
          state = 1
          if (source.a(interaction, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      8 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        val job: s8.t0_2
        val received: Any?
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          // On resume, the job launched at state 0 is read back from arg.
          job = arg as s8.t0_2
          received = try {
            w7.y_2.r(result)
            result
          } catch (e: Throwable) {
            // The job started here is cancelled on every exit path: failure, a normal result, or a
            // failed cast of the received value.
            job.d(null)
            throw e
          }
        } else {
          w7.y_2.r(result)
          // The launched job is stored in [arg] before suspending so that the resume branch can
          // cancel it.
          job = s8.w_2.q(arg as s8.u_2?, null, e1.y0_2(2, null), 3)
          received = try {
            val channel: u8.q_2 = captured as u8.g_2
            arg = job
            state = 1
            channel.a(this)
          } catch (e: Throwable) {
            job.d(null)
            throw e
          }
          if (received === suspended) {
            return suspended
          }
        }
        val event = try {
          // A null event is allowed; the received value is returned after the job is cancelled.
          received as i1.r0_2?
        } catch (e: Throwable) {
          job.d(null)
          throw e
        }
        job.d(null)
        return event
      }
      9 -> {
        val node = captured as c0.c1_2
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        val scope: s8.u_2
        var received: Any? = null
        var hasReceived = false
        // Resume at state 1 carries a freshly received event into the loop, skipping the receive
        // step once; resume at state 2 continues to the next receive.
        if (state != 0) {
          if (state == 1) {
            scope = arg as s8.u_2
            try {
              w7.y_2.r(result)
              received = result
              hasReceived = true
            } catch (e: Throwable) {
              node.V = null
              throw e
            }
          } else {
            if (state != 2) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            scope = arg as s8.u_2
            try {
              w7.y_2.r(result)
            } catch (e: Throwable) {
              node.V = null
              throw e
            }
          }
        } else {
          w7.y_2.r(result)
          scope = arg as s8.u_2
        }
        try {
          while (true) {
            if (!hasReceived) {
              // Loop ends when the scope's job is no longer active; node.V is cleared on both
              // normal exit and failure.
              if (!s8.w_2.p(scope.g())) {
                break
              }
              val channel = node.U as u8.c_2
              // The scope is stored in arg before each suspension because both resume branches
              // read it back from there.
              arg = scope
              state = 1
              received = channel.a(this)
              if (received === suspended) {
                return suspended
              }
            }
            hasReceived = false
            val event = received as i1.r0_2?
            val firstPx = (node.T as u4.d_2).E(i1.q0_2.a)
            val secondPx = (node.T as u4.d_2).E(i1.q0_2.b)
            val scrollState = node.Q as i1.t1_2?
            arg = scope
            state = 2
            // After this handler finishes, the loop goes back to the active check before the next
            // receive.
            if (c0.c1_2.a(node, scrollState, event, firstPx, secondPx, this) === suspended) {
              return suspended
            }
          }
        } catch (e: Throwable) {
          node.V = null
          throw e
        }
        node.V = null
        return done
      }
      10 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val scrollState = arg as i1.t1_2
          val priority = g1.a1_2.UserInput
          val block = captured as i8.e_2?
          state = 1
          // Runs the block on the scroll state under UserInput priority; the task ends with done
          // after it.
          if (scrollState.f(priority, block, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      11 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            if (state != 2) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            w7.y_2.r(result)
            return done
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val job = arg as s8.t0_2
          state = 1
          // The job's wait must finish before target.e runs at state 2, and a resume at state 2
          // ends the task.
          if (job.l(this) === suspended) {
            return suspended
          }
        }
        val target = captured as i1.z0_2
        state = 2
        if (target.e(this) !== suspended) {
          return done
        }
        return suspended
      }
      12 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
          return done
        }
        w7.y_2.r(result)
        val scope = arg as s8.u_2?
        val owner = captured as i2.b_2
        val flow = owner.d0.a
        // The collector receives the owner and the scope taken from arg.
        val collector = f2.n0_2(3, owner, scope)
        state = 1
        // As in kind 0, the collect call's return value is ignored; only the resume at state 1
        // returns done.
        v8.a0_2.k(flow, collector, this)
        return suspended
      }
      13 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val animatable = (arg as i2.m_2).c as e1.c_2?
          val spec = captured as e1.k_2?
          state = 1
          // Animates to 0.0 using the spec from extra; a null spec is passed on as is.
          if (e1.c_2.c(animatable, 0.0f, spec, null, this, 12) === suspended) {
            return suspended
          }
        }
        return done
      }
      15 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val pointerScope = arg as r3.w_2?
          val onTap = j2.y3_2(captured as i8.a_2?, 1)
          state = 1
          // Only a tap handler is installed; the press handler slot is null.
          if (i1.e2_2.d(pointerScope, null, onTap, this, 7) === suspended) {
            return suspended
          }
        }
        return done
      }
      16 -> {
        val sheetState = captured as j2.f6_2?
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val pointerScope = arg as r3.w_2?
          val onPress = j2.c6_2(sheetState, null)
          val onTap = j2.z5_2(sheetState, 2)
          state = 1
          // Unlike kinds 15 and 23, both a press handler and a tap handler are built here, from
          // the same sheet state.
          if (i1.e2_2.d(pointerScope, onPress, onTap, this, 3) === suspended) {
            return suspended
          }
        }
        return done
      }
      17 -> {
        val sheetState = arg as j2.f6_2
        val busy = sheetState.Y
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          // The busy flag is set before the scroll and cleared only on normal completion; an
          // exception leaves it true.
          busy.setValue(true)
          val mutator = sheetState.d0
          val scrollScope = sheetState.c0
          val priority = g1.a1_2.UserInput
          val target = captured as a2.h_2?
          state = 1
          // The scroll runs under UserInput priority through the sheet's mutator and scroll scope,
          // with the target from extra.
          if (s8.w_2.e(g1.d1_2(priority, mutator, target, scrollScope, null), this) === suspended) {
            return suspended
          }
        }
        busy.setValue(false)
        return done
      }
      18 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val repository = (arg as RenlaNixApp).repository()
          state = 1
          // Loads the repository on dispatcher z8.d_2.R; the callback then runs in the original
          // context after the load finishes.
          if (s8.w_2.x(z8.d_2.R, i_2(repository, null), this) === suspended) {
            return suspended
          }
        }
        (captured as i8.a_2).a()
        return done
      }
      20 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
          return done
        }
        w7.y_2.r(result)
        // The list is created fresh on each invocation and handed to the collector, so items never
        // carry over between runs.
        val items = ArrayList<Any?>()
        val flow = (arg as k1.i_2).a
        val collector = f2.n0_2(4, items, captured as m2.b1_2?)
        state = 1
        // As in kinds 0 and 12, the task reports suspension after starting collection and ends
        // with done only on resume at state 1.
        v8.a0_2.k(flow, collector, this)
        return suspended
      }
      21 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val flow = arg as v8.e_2
          val collector = m2.q2_2(captured as m2.s1_2?, 1)
          state = 1
          // Collects arg's flow with a collector built around the value from extra.
          if (flow.a(collector, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      22 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val source = arg as r1.e_2?
          val target = captured as h9.h_2?
          state = 1
          // Passes source and target straight to c0.c_2.g; either may be null.
          if (c0.c_2.g(source, target, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      23 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val pointerScope = arg as r3.w_2?
          val onTap = f2.v0_2(captured as f2.f1_2?, 2)
          state = 1
          if (i1.e2_2.d(pointerScope, null, onTap, this, 7) === suspended) {
            return suspended
          }
        }
        return done
      }
      24 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val target = arg as u5.j_2?
          val list = captured as List<*>?
          state = 1
          // Hands the list from extra and the target from arg to t4.n_2.d, and ends with done
          // after it.
          if (t4.n_2.d(list, target, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      25 -> {
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
          return result
        }
        w7.y_2.r(result)
        val block = arg as i8.e_2
        // The block receives the holder's field b, not the holder itself.
        val value = (captured as u5.d_2).b
        state = 1
        // The block's return value, the suspension marker included, is returned as is; on resume
        // its result becomes this task's result.
        return block.g(value, this)
      }
      26 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val request = arg as u5.m0_2?
          val owner = captured as u5.b0_2?
          state = 1
          // Passes owner and request to u5.b0_2.c; both may be null.
          if (u5.b0_2.c(owner, request, this) === suspended) {
            return suspended
          }
        }
        return done
      }
      27 -> {
        val worker = captured as b6.v0_2
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            if (state != 2) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            w7.y_2.r(result)
          } else {
            // State 1 means a receive just finished: result is the item, and the block parked in
            // arg is taken back before arg is cleared.
            val block: i8.e_2 = arg as SuspendTask
            w7.y_2.r(result)
            arg = null
            state = 2
            if (block.g(result, this) === suspended) {
              return suspended
            }
          }
          // The pending counter in worker.S is decremented once per handled item; it must be
          // positive on entry, enforced by the check below. Reaching zero ends the task.
          if ((worker.S as u5.a_2).a.decrementAndGet() == 0) {
            return done
          }
        } else {
          w7.y_2.r(result)
          // Fails fast with IllegalStateException if nothing is pending when the worker starts.
          check((worker.S as u5.a_2).a.get() > 0)
        }
        // Handle received items until the pending count drops to zero.
        while (true) {
          // Throws if the worker's scope is cancelled, so the loop stops before the next receive.
          s8.w_2.g((worker.P as s8.u_2).g())
          val block: i8.e_2 = worker.Q as SuspendTask
          val channel = worker.R as u8.c_2
          // The block is kept in [arg] across the receive suspension because the resume branch for
          // state 1 needs it; it is cleared before the handler runs so the item is not kept alive
          // through [arg].
          arg = block
          state = 1
          val item = channel.a(this)
          if (item === suspended) {
            // A suspension at the receive or in the handler leaves state set, so the next resume
            // enters the matching branch above. Example: with two items pending, the first handled
            // item brings the count to 1 and the loop continues; the second brings it to 0 and the
            // task returns done.
            break
          }
          arg = null
          state = 2
          if (block.g(item, this) === suspended) {
            break
          }
          if ((worker.S as u5.a_2).a.decrementAndGet() == 0) {
            return done
          }
        }
        return suspended
      }
      28 -> {
        val suspended = a8.a_2.COROUTINE_SUSPENDED
        if (state != 0) {
          if (state != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          w7.y_2.r(result)
        } else {
          w7.y_2.r(result)
          val channel = arg as u8.p_2?
          val target = captured as w8.e_2
          state = 1
          // Passes the channel from arg to target.d; a null channel is passed on as is.
          if (target.d(channel, this) === suspended) {
            return suspended
          }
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
          val collector = arg as v8.f_2?
          val flow = captured as w8.f_2
          state = 1
          // Kind 29 hands the collector from arg to flow.h and ends with done after it.
          if (flow.h(collector, this) === suspended) {
            return suspended
          }
        }
        return done
      }
    }
  }
}
