/*
 * Gives composables a clock that recomposes them as time passes. The explicit-composer overload
 * simply calls the composable one.
 */
package util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.renlanix.action.SuspendTask
import kotlinx.coroutines.CoroutineScope
import java.time.Instant

/** The time now, moved on at each whole second (SuspendTask kind 9 ticks it). */
@Composable
fun rememberNow(): Instant {
    // remember keeps the same state across recompositions, so the ticking effect keyed on it
    // starts once and is not restarted.
    val now = remember { mutableStateOf(Instant.now()) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(now, SuspendTask(now, null, 9) as suspend CoroutineScope.() -> Unit)
    // Reading value here subscribes the caller, so each tick recomposes it.
    return now.value
}

/** rememberNow as the compiled-form screens call it, with an explicit composer. */
@Suppress("UNCHECKED_CAST")
@JvmName("rememberNowWithComposer")
fun rememberNow(composer: androidx.compose.runtime.Composer): Instant {
    val now: @Composable () -> Instant = { rememberNow() }
    // Composable lambdas compile to functions that also take a Composer and an Int. The cast lets
    // this plain function call one with the composer it was given.
    return (now as (androidx.compose.runtime.Composer, Int) -> Instant)(composer, 1)
}
