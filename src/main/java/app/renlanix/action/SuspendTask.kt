/*
 * A suspend lambda with four bodies chosen by caseIndex: read the app settings and lock the vaults
 * on screen-off when enabled; return the offer-to-save-logins flag; poll every five seconds and
 * lock an idle database session; or write the current Instant into a Compose state once per
 * second. invoke builds a fresh instance through create and runs invokeSuspend from label 0. Each
 * suspending call stores the next resume point in label and returns COROUTINE_SUSPENDED when it
 * actually suspends. The runtime later calls invokeSuspend again with the resumed value, and label
 * routes it to the branch after that call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.renlanix.action

import android.content.Context
import androidx.compose.runtime.MutableState
import app.renlanix.coroutines.CoroutineUtils
import app.renlanix.flow.FlowUtils
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.DatabaseSession
import app.renlanix.tasks2.SessionEvent
import app.renlanix.tasks2.SettingsFlow
import java.time.Instant
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import util.keeMacApp

/**
 * Suspend lambda whose body is selected by [caseIndex]; [captured] holds the object the body works on.
 */
class SuspendTask private constructor(
    arity: Int,
    continuation: Continuation<*>?,
    val caseIndex: Int,
    var captured: Any?
) : SuspendLambda(arity, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the state machine: 0 is a fresh start, and 1 or 2 means execution continues
     * after the first or second suspending call. It is set before each such call so that a later
     * resume enters the right branch.
     */
    var label = 0

    /**
     * Fixes arity at 2 (scope plus continuation), matching the Function2 that invoke implements.
     */
    constructor(o: Any?, continuation: Continuation<*>?, i1: Int) : this(2, continuation, i1, o)

    /**
     * Each call runs a new instance made by create, so label starts at 0 and no state carries over
     * from an earlier run.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (caseIndex) {
            1 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
            3 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            8 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
        }
    }

    /**
     * The cast checks that captured has the type the chosen body expects. Any caseIndex other than
     * 1, 3 or 8 produces an instance with index 9, which then runs the else body.
     */
    override fun create(o: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            1 -> SuspendTask(captured as RenlaNixApp, continuation, 1)
            3 -> SuspendTask(captured as Context, continuation, 3)
            8 -> SuspendTask(captured as DatabaseSession, continuation, 8)
            else -> SuspendTask(captured as MutableState<*>, continuation, 9)
        } as Continuation<Unit>
    }

    override fun invokeSuspend(o: Result<Any?>): Any? {
        when (caseIndex) {
            1 -> {
                val app = captured as RenlaNixApp
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                val settings: Any?
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Rethrows if the coroutine was resumed with a failure instead of a value.
                    o.getOrThrow()
                    settings = o.getOrNull()
                } else {
                    o.getOrThrow()
                    val flowable = app.settings
                    label = 1
                    // Returns the marker if the flow has not emitted yet; otherwise it returns the
                    // first AppSettings directly.
                    settings = FlowUtils.first(flowable.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                // Locks only when the setting is true; otherwise the body finishes without side
                // effects.
                if ((settings as AppSettings).lockOnScreenOff) {
                    app.vaults.lock(SessionEvent.ScreenOff)
                }
                return Unit
            }
            3 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                val settings: Any?
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                    settings = o.getOrNull()
                } else {
                    o.getOrThrow()
                    val flowable = keeMacApp(captured as Context).settings
                    label = 1
                    settings = FlowUtils.first(flowable.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                // This Boolean becomes the lambda's result when first did not suspend.
                return (settings as AppSettings).offerToSaveLogins
            }
            8 -> {
                val session = captured as DatabaseSession
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                var settings: Any? = null
                run block@{
                    if (i1 != 0) {
                        if (i1 != 1) {
                            if (i1 != 2) {
                                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            }
                            o.getOrThrow()
                            // Resumed at label 2, the value from first is the settings, so the
                            // block exits straight into the check loop.
                            settings = o.getOrNull()
                            return@block
                        }
                        o.getOrThrow()
                    } else {
                        o.getOrThrow()
                        this.label = 1
                        // Waits 5000 ms before the first idle check.
                        if (CoroutineUtils.delay(5000L, this) == sa) {
                            return sa
                        }
                    }
                    val repository = session.store
                    this.label = 2
                    settings = FlowUtils.first(repository.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                do {
                    // Example: with autoLockSeconds 300, a session idle for 301000 ms exceeds
                    // 300000 and is locked. A value of 0 or less turns the timeout off.
                    val timeoutSeconds = (settings as AppSettings).autoLockSeconds
                    // Lock an open database once it has been idle longer than the configured timeout
                    if (timeoutSeconds > 0 && session.database != null &&
                        System.currentTimeMillis() - session.lastActivity > timeoutSeconds * 1000L
                    ) {
                        session.lock(SessionEvent.Timeout)
                    }
                    // A resume at label 1 re-enters through the earlier branch, reloads settings
                    // and then rejoins this loop.
                    this.label = 1
                    if (CoroutineUtils.delay(5000L, this) == sa) {
                        // Leaving the loop here returns the marker, because the delay is still
                        // pending.
                        break
                    }
                    val repository = session.store
                    this.label = 2
                    settings = FlowUtils.first(repository.settings as SettingsFlow, this)
                } while (settings != sa)
                return sa
            }
            else -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                } else if (i1 == 1) {
                    o.getOrThrow()
                    (captured as MutableState<Any?>).value = Instant.now()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    val millis = 1000L
                    // Wait until the start of the next whole second
                    val wait = millis - System.currentTimeMillis() % millis
                    this.label = 1
                    // Suspends until the boundary; the write below runs only when the delay
                    // finished without suspending.
                    if (CoroutineUtils.delay(wait, this) == sa) {
                        return sa
                    }
                    (captured as MutableState<Any?>).value = Instant.now()
                }
            }
        }
    }
}
