@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.renlanix.action

import android.widget.Magnifier
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.renlanix.box.ResultBox
import app.renlanix.channels.UpdateChannel
import app.renlanix.collect.ConnectorCollector
import app.renlanix.connect.Connector
import app.renlanix.core.HolderSupport
import app.renlanix.core.ViewModelHolder
import app.renlanix.coroutines.CoroutineUtils
import app.renlanix.flow.EventFlow
import app.renlanix.flow.FlowUtils
import app.raldania.ui.AutofillHost
import app.renlanix.foundation.CollectorAdapter
import app.raldania.ui.ComposeTextLayoutNode
import app.raldania.ui.LayoutDirectionHolder
import app.raldania.ui.Refresher
import app.raldania.ui.ScanHost
import app.renlanix.input.PointerNode
import app.renlanix.loader.Loader
import app.renlanix.node.ComposeRuntimeUtil
import app.renlanix.notify.ConsumerHolderTask
import app.coroutines.Notifier
import app.coroutines.NotifierAction
import app.renlanix.platform.Clock
import app.renlanix.platform.ClockSource
import app.renlanix.rows.RowAccessor
import app.renlanix.runtime.ComposeUtils
import app.renlanix.runtime.FrameMillisAdapter
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.DatabaseSession
import app.renlanix.tasks2.SessionEvent
import app.renlanix.tasks2.SettingsFlow
import app.renlanix.util.ConnectorFactory
import java.time.Instant
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.autofill.RenlaNixAutofillService

/**
 * Suspend lambda whose body is selected by [caseIndex]; [captured] holds the object the body works on.
 */
class SuspendTask private constructor(
    arity: Int,
    continuation: Continuation<*>?,
    val caseIndex: Int,
    var captured: Any?
) : SuspendLambda(arity, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    var label = 0

    /**
     * Selects case 10. Captured stays null here and is filled with the receiver when create runs,
     * because the body of case 10 runs on its own scope rather than on a captured object.
     */
    constructor(arity: Int, continuation: Continuation<*>?) : this(arity, continuation, 10, null)
    /**
     * Selects case 2. The captured lambda must itself be a SuspendLambda, because case 2 invokes
     * it with this coroutine as its continuation.
     */
    constructor(c: Function1<*, *>, continuation: Continuation<*>?) : this(2, continuation, 2, c as SuspendLambda)
    constructor(o: Any?, continuation: Continuation<*>?, i1: Int) : this(2, continuation, i1, o)

    /**
     * Every branch makes a new instance through create and runs it from the start. The instance
     * that receives invoke is never resumed itself. Branches 7 to 9 return COROUTINE_SUSPENDED
     * even when the new instance returned something else.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (caseIndex) {
            0 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            1 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
            2 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            3 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            4 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
            5 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
            6 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
            7 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            8 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            9 -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
                COROUTINE_SUSPENDED
            }
            else -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
        }
    }

    /**
     * Each case builds a new instance with the same caseIndex and the same captured object, and
     * label starts at 0. The cast in each case is a precondition: a captured value of any other
     * type throws ClassCastException here, not later in the body.
     */
    override fun create(o: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> SuspendTask(captured as Bootstrap, continuation, 0)
            1 -> SuspendTask(captured as RenlaNixApp, continuation, 1)
            2 -> SuspendTask(captured as Function1<*, *>, continuation)
            3 -> SuspendTask(captured as RenlaNixAutofillService, continuation, 3)
            4 -> SuspendTask(captured as ComposeTextLayoutNode, continuation, 4)
            5 -> SuspendTask(captured as ScanHost, continuation, 5)
            6 -> SuspendTask(captured as LayoutDirectionHolder, continuation, 6)
            7 -> SuspendTask(captured as AutofillHost, continuation, 7)
            8 -> SuspendTask(captured as DatabaseSession, continuation, 8)
            9 -> SuspendTask(captured as MutableState<*>, continuation, 9)
            // Only this case uses the receiver o. It is stored in captured so that invokeSuspend
            // can read the CoroutineScope back on every resume.
            10 -> {
                val obj = SuspendTask(2, continuation)
                obj.captured = o
                obj
            }
            11 -> SuspendTask(captured as ViewModelHolder, continuation, 11)
            12 -> SuspendTask(captured as Loader, continuation, 12)
            13 -> SuspendTask(captured as RowAccessor, continuation, 13)
            14 -> SuspendTask(captured as PointerNode, continuation, 14)
            15 -> SuspendTask(captured as Notifier, continuation, 15)
            else -> SuspendTask(captured as Connector, continuation, 16)
        } as Continuation<Unit>
    }

    /**
     * Every case follows the same rule. It rethrows a failed result before doing any work, and any
     * label it never sets throws IllegalStateException.
     */
    override fun invokeSuspend(o: Result<Any?>): Any? {
        when (caseIndex) {
            0 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                } else {
                    o.getOrThrow()
                    val bootstrap = captured as Bootstrap
                    label = 1
                    // label is set to 1 before the call, so a later resume skips the start and
                    // returns Unit.
                    if (Bootstrap.start(bootstrap, this) == sa) {
                        return sa
                    }
                }
                return Unit
            }
            1 -> {
                val app = captured as RenlaNixApp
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
                    val flowable = app.settingsRepository()
                    label = 1
                    // This reads only the first settings value, so a change made later to
                    // lockOnScreenOff does not affect this run.
                    settings = FlowUtils.first(flowable.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                // The session is locked only if the setting is on at the moment the first value
                // arrives.
                if ((settings as AppSettings).lockOnScreenOff) {
                    app.session().lock(SessionEvent.ScreenOff)
                }
                return Unit
            }
            2 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                } else {
                    o.getOrThrow()
                    val consumer = captured as SuspendLambda
                    label = 1
                    if ((consumer as Function1<Continuation<Any?>, Any?>).invoke(this) == sa) {
                        return sa
                    }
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
                    val flowable = ConnectorFactory.app(captured as RenlaNixAutofillService).settingsRepository()
                    label = 1
                    settings = FlowUtils.first(flowable.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                // This returns the autofill setting itself instead of Unit. The caller receives
                // this value as the result of the coroutine.
                return (settings as AppSettings).autofillSetting
            }
            4 -> {
                val node = captured as ComposeTextLayoutNode
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                } else {
                    o.getOrThrow()
                    // The delay length comes from the Clock found through the composition at this
                    // node when the task starts. A later change to the configuration does not
                    // shorten a delay that is already running.
                    val timeout = (ComposeRuntimeUtil.currentValueOf(node, ClockSource.configuration) as Clock).timeoutMillis()
                    label = 1
                    if (CoroutineUtils.delay(timeout, this) == sa) {
                        return sa
                    }
                }
                // This is read after the delay and not before, so the action current at that time
                // runs. If the action has been cleared by then, nothing runs.
                val action = node.longPressAction
                action?.invoke()
                return Unit
            }
            5 -> {
                val i1 = this.label
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                    return Unit
                }
                o.getOrThrow()
                val firstRef = Ref.ObjectRef<Any?>()
                val secondRef = Ref.ObjectRef<Any?>()
                val thirdRef = Ref.ObjectRef<Any?>()
                val host = captured as ScanHost
                val flow = host.events.flow
                val refresher = Refresher(firstRef, secondRef, thirdRef, host, 0)
                label = 1
                // Whatever collect returns, this reports suspension. The refs let the Refresher
                // keep state from one event to the next.
                EventFlow.collect(flow, refresher, this)
                return COROUTINE_SUSPENDED
            }
            6 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 != 0) {
                    if (i1 != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    o.getOrThrow()
                } else {
                    o.getOrThrow()
                    val holder = captured as LayoutDirectionHolder
                    label = 1
                    if (HolderSupport.process(holder, null, this) == sa) {
                        return sa
                    }
                }
                return Unit
            }
            7 -> {
                val host = captured as AutofillHost
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                // Resume with label 1 means a receive has finished and goes straight to the loop.
                // Resume with label 2 means a frame has finished, so the magnifier is updated
                // first and then waits on updates.
                run block@{
                    if (i1 != 0) {
                        if (i1 == 1) {
                            o.getOrThrow()
                            return@block
                        }
                        if (i1 != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        o.getOrThrow()
                        val handle = host.magnifierHandle
                        if (handle != null) {
                            (handle.magnifier as Magnifier).update()
                        }
                    } else {
                        o.getOrThrow()
                    }
                    val updates = host.updates
                    if (updates != null) {
                        this.label = 1
                        if (updates.receive(this) == sa) {
                            return sa
                        }
                    }
                }
                // Each pass waits for one frame and refreshes the magnifier while a handle exists.
                // It then waits for the next update. If updates is null, the loop keeps going
                // without suspending on it.
                while (true) {
                    if (host.magnifierHandle != null) {
                        val collectorAdapter = CollectorAdapter(1)
                        this.label = 2
                        // withFrame is given label 2, so the update right after the frame also
                        // runs on the resume path.
                        if (ComposeUtils.frameClock(context).withFrame(FrameMillisAdapter(collectorAdapter, 0), this) == sa) {
                            break
                        }
                        val handle = host.magnifierHandle
                        if (handle != null) {
                            (handle.magnifier as Magnifier).update()
                        }
                    }
                    val updates = host.updates
                    if (updates != null) {
                        this.label = 1
                        if (updates.receive(this) == sa) {
                            break
                        }
                    }
                }
                return sa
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
                            settings = o.getOrNull()
                            return@block
                        }
                        o.getOrThrow()
                    } else {
                        o.getOrThrow()
                        this.label = 1
                        // The first check waits 5000 ms after start.
                        if (CoroutineUtils.delay(5000L, this) == sa) {
                            return sa
                        }
                    }
                    val repository = session.settingsRepository
                    this.label = 2
                    settings = FlowUtils.first(repository.settings as SettingsFlow, this)
                    if (settings == sa) {
                        return sa
                    }
                }
                // This polls every 5000 ms and reads the settings again each time, so a new
                // timeout takes effect at the next check. For example, a timeout of 60 s becomes
                // 60000 ms, so locking happens between 60 and about 65 s after the last
                // interaction. A timeout of 0 or below turns locking off.
                do {
                    val timeoutSeconds = (settings as AppSettings).lockTimeoutSeconds
                    // Lock an open database once it has been idle longer than the configured timeout
                    if (timeoutSeconds > 0 && session.currentDatabase != null &&
                        System.currentTimeMillis() - session.lastInteraction > timeoutSeconds * 1000L
                    ) {
                        session.lock(SessionEvent.Timeout)
                    }
                    // label 1 means a resume repeats the delay and then the settings read. label 2
                    // means a resume goes on with the settings just read.
                    this.label = 1
                    if (CoroutineUtils.delay(5000L, this) == sa) {
                        break
                    }
                    val repository = session.settingsRepository
                    this.label = 2
                    settings = FlowUtils.first(repository.settings as SettingsFlow, this)
                } while (settings != sa)
                return sa
            }
            9 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                } else if (i1 == 1) {
                    // On a resume after the delay, the state gets the current time before the next
                    // wait is worked out.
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
                    if (CoroutineUtils.delay(wait, this) == sa) {
                        return sa
                    }
                    (captured as MutableState<Any?>).value = Instant.now()
                }
            }
            10 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                val scope: CoroutineScope
                if (i1 == 0) {
                    o.getOrThrow()
                    scope = captured as CoroutineScope
                } else if (i1 == 1) {
                    scope = captured as CoroutineScope
                    o.getOrThrow()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // One frame is awaited on each pass until the scope's job is no longer active.
                // Cancellation ends the loop only at this check or inside withFrame.
                while (CoroutineUtils.isActive(scope.coroutineContext)) {
                    val collectorAdapter = CollectorAdapter(1)
                    // captured is set again before each suspension so that the resume path can
                    // read the scope.
                    captured = scope
                    label = 1
                    if (ComposeUtils.frameClock(context).withFrame(collectorAdapter, this) == sa) {
                        return sa
                    }
                }
                return Unit
            }
            11 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                var result: Any? = sa
                if (i1 == 0) {
                    o.getOrThrow()
                    val channel = (captured as ViewModelHolder).channel as UpdateChannel
                    label = 1
                    // Whatever the scope returns is passed back as the result. COROUTINE_SUSPENDED
                    // is passed back only while it is still running.
                    val scopeResult = CoroutineUtils.coroutineScope(ConsumerHolderTask(channel, null, 8), this)
                    if (scopeResult != sa) {
                        result = scopeResult
                    }
                } else if (i1 != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                    result = o.getOrNull()
                }
                return result
            }
            12 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                    val loader = captured as Loader
                    label = 1
                    if (loader.load(this) == sa) {
                        return sa
                    }
                } else if (i1 != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                }
                return Unit
            }
            13 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                    val accessor = captured as RowAccessor
                    // The target must be a DatabaseEntry, or this throws before the animation
                    // starts.
                    val databaseEntry = accessor.target as DatabaseEntry
                    val f1 = 0.0f
                    val toolbarAct = MenuActionLambda.spec(1, 0.5f)
                    label = 1
                    if (MenuActionLambda.animate(databaseEntry, f1, toolbarAct, true, null, this, 8) == sa) {
                        return sa
                    }
                } else if (i1 != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                }
                return Unit
            }
            14 -> {
                val pointerNode = captured as PointerNode
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                    val gestureKey: PointerInputEventHandler = pointerNode.pointerInputHandler
                    // label is set to 2, but a resume with label 1 or 2 finishes the same way.
                    label = 2
                    if (gestureKey.invoke(pointerNode, this) == sa) {
                        return sa
                    }
                } else if (i1 != 1 && i1 != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                }
                return Unit
            }
            15 -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                val done = Unit
                if (i1 == 0) {
                    o.getOrThrow()
                    val notifier = captured as Notifier
                    label = 1
                    val scopeResult = CoroutineUtils.coroutineScope(NotifierAction(notifier, null, 0), this)
                    // A finished scope gives Unit. Only a scope that is still running causes
                    // suspension.
                    if ((if (scopeResult != sa) done else scopeResult) == sa) {
                        return sa
                    }
                } else if (i1 != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                }
                return done
            }
            else -> {
                val sa = COROUTINE_SUSPENDED
                val i1 = this.label
                if (i1 == 0) {
                    o.getOrThrow()
                    val connector = captured as Connector
                    label = 1
                    // A new ResultBox is made for each run and shared only with this collector.
                    val resultBox = ResultBox()
                    val flowable = connector.handler.flow
                    val collector = ConnectorCollector(5, resultBox, connector)
                    // Suspension is reported whatever collect returns. Finishing comes only
                    // through a resume with label 1.
                    EventFlow.collect(flowable, collector, this)
                    return sa
                } else if (i1 != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    o.getOrThrow()
                    return Unit
                }
            }
        }
    }
}
