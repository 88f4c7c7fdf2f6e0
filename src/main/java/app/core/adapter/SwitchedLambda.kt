/*
 * Runs one of several one-argument callbacks, picked by the integer kind, each casting captured
 * and the argument to the types it needs. Some kinds build an ActionRunnable around the captured
 * object, some return a copy of a ViewState or Entry, and one counts into a shared IntRef.
 */
package app.core.adapter

import app.content.DialogState
import app.fields.ActionRunnable
import app.raldania.kotpass.models.DatabaseElement
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.TimeData
import java.time.Instant
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref
import panel.PanelState
import screen.PrimaryOption
import screen.SecondaryOption
import screen.ViewState
import units.DpValue

/**
 * One-argument callbacks chosen by [kind]; [captured] holds the value each kind closes over. The
 * kinds that are not built yet stand in SwitchedLambdaLib.kt.
 */
class SwitchedLambda(
    val kind: Int,
    val captured: Any?
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        // A captured value or argument of the wrong type fails with ClassCastException at the
        // cast; kind 18 and any other unlisted kind throw IllegalArgumentException.
        return when (kind) {
            14 -> {
                ActionRunnable(4, captured as ExecutorService)
            }
            15 -> {
                val option = captured as PrimaryOption
                val state = arg as ViewState
                state.copy(theme = option)
            }
            16 -> {
                val option = captured as SecondaryOption
                val state = arg as ViewState
                state.copy(syncMode = option)
            }
            17 -> {
                val panelState = captured as PanelState
                // The height is set on every call, before the runnable is built.
                panelState.height.value = DpValue(72)
                ActionRunnable(5, panelState)
            }
            19 -> {
                val stats = captured as Ref.IntRef
                val element = arg as DatabaseElement
                // Only entries are counted, so running this over all elements leaves the entry
                // count in the IntRef.
                if (element is Entry) {
                    stats.element++
                }
                Unit
            }
            20 -> {
                val instant = captured as Instant
                val entry = arg as Entry
                val times = entry.times
                // With no times, the data is created from the same instant; a usageCount of 3
                // becomes 4.
                val data = times ?: TimeData.create(instant)
                entry.copy(times = data.copy(lastAccessTime = instant, usageCount = data.usageCount + 1))
            }
            else -> throw IllegalArgumentException("kind " + kind)
        }
    }
}
