// Library kinds of SuspendTask (foundation text cursor, magnifier, long press, frame loops, ui
// pointer input and others), moved out of the built class; they need those libraries' internals.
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
class SuspendTask {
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

    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (caseIndex) {
            0 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            2 -> (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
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
            else -> {
                (create(o as CoroutineScope, o1 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            }
        }
    }

    override fun create(o: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> SuspendTask(captured as Bootstrap, continuation, 0)
            2 -> SuspendTask(captured as Function1<*, *>, continuation)
            4 -> SuspendTask(captured as ComposeTextLayoutNode, continuation, 4)
            5 -> SuspendTask(captured as ScanHost, continuation, 5)
            6 -> SuspendTask(captured as LayoutDirectionHolder, continuation, 6)
            7 -> SuspendTask(captured as AutofillHost, continuation, 7)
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
