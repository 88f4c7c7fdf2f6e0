/*
 * Gathers static helpers used around search, plus an abstract handler contract. The helpers cover
 * packed-int geometry, a Compose host that exposes a ViewState through a composition local,
 * combining camera state callbacks, building a SafeFuture from a Resolver, lazy factories, and
 * flushing characters into query tokens. Subclasses decide whether they accept an InputData value,
 * convert it, and receive either an error or a Payload result.
 */
package app.search

import android.hardware.camera2.CameraDevice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntRect

import camera.CompositeStateCallback
import camera.EmptyStateCallback

import core.Payload

import futures.Completer
import futures.ResolvableFuture
import futures.Resolver
import futures.SafeFuture

import input.InputData

import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow

import locals.LocalStateNoWatcher

import app.vault.VaultEntry

import viewstate.ViewState
import viewstate.ViewStateContent

abstract class SearchUtils {
    companion object {
        // Receiver holds x and y packed into one long, other holds width and height.
        @JvmStatic
        fun Long.sumPackedInts(other: Long): IntRect {
            // The high 32 bits give x and the low 32 bits give y; the other long gives width and
            // height the same way. For example, this = (5 shl 32) or 7 and other = (10 shl 32) or
            // 20 give IntRect(5, 7, 15, 27).
            val x = (this shr 32).toInt()
            val y = this.toInt()
            return IntRect(x, y, (other shr 32).toInt() + x, other.toInt() + y)
        }

        @Composable
        @JvmStatic
        fun SearchHost(
            modifier: Modifier,
            content: @Composable () -> Unit
        ) {
            SearchContent(modifier, content)
        }

        @Composable
        @JvmStatic
        fun SearchContent(
            modifier: Modifier,
            content: @Composable () -> Unit
        ) {
            // The reset callback clears this state to null, so the ViewState can blank the content
            // it shows.
            val state = remember { mutableStateOf<Any?>(null) }
            val viewState = rememberViewState { state.value = null }

            // Descendants read this ViewState through LocalStateNoWatcher rather than receiving it
            // as a parameter.
            CompositionLocalProvider(LocalStateNoWatcher provides viewState) {
                ViewStateContent(modifier, state, content)
            }
        }

        @JvmStatic
        fun combineStateCallbacks(callbacks: ArrayList<CameraDevice.StateCallback>): CameraDevice.StateCallback {
            // No callbacks gives an empty one, a single callback is returned unwrapped, and two or
            // more are wrapped together.
            if (callbacks.isEmpty()) {
                return EmptyStateCallback()
            }
            if (callbacks.size == 1) {
                return callbacks[0]
            }
            return CompositeStateCallback(callbacks)
        }

        @JvmStatic
        suspend fun <T> collectEach(flow: Flow<T>, action: suspend (T) -> Unit) {
            // Suspends until the flow completes, running each action fully before the next value
            // is taken.
            flow.collect { action(it) }
        }

        @JvmStatic
        fun <T> createFuture(resolver: Resolver<T>): SafeFuture<T> {
            // The completer is linked to the future before the resolver runs, so the resolver can
            // complete it straight away.
            val completer = Completer<T>()
            completer.cancellationFuture = ResolvableFuture<Void>()
            val future = SafeFuture(completer)
            completer.future = future
            // The resolver's class is the default tag, and a non-null value returned by
            // attachCompleter replaces it.
            completer.tag = resolver.javaClass
            try {
                val tag = resolver.attachCompleter(completer)
                if (tag != null) {
                    completer.tag = tag
                }
            } catch (e: Exception) {
                // An Exception thrown by the resolver becomes the future's failure instead of
                // reaching the caller; an Error is not caught.
                future.delegate.setException(e)
            }
            return future
        }

        @JvmStatic
        fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> =
            lazy(mode, initializer)

        @JvmStatic
        fun <T> synchronizedLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

        @Composable
        @JvmStatic
        fun rememberViewState(onReset: () -> Unit): ViewState {
            val view = LocalView.current
            // Keyed on the view, so a new ViewState is made when LocalView changes, and the effect
            // disposes the old one then or when leaving composition.
            val viewState = remember(view) { ViewState(view, null, onReset) }

            DisposableEffect(viewState) {
                onDispose {
                    viewState.dispose()
                }
            }
            return viewState
        }

        @JvmStatic
        fun Rect.toRoundedIntRect(): IntRect =
            IntRect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom))

        // Adds the collected text as a token, then resets the builder and both flags.
        @JvmStatic
        fun flushToken(
            builder: StringBuilder,
            forceEmit: Ref.BooleanRef,
            tokens: ArrayList<QueryToken>,
            tokenFlag: Ref.BooleanRef
        ) {
            // Empty text is skipped unless forceEmit is set, which lets an empty token still be
            // added.
            if (builder.length > 0 || forceEmit.element) {
                tokens.add(QueryToken(builder.toString(), tokenFlag.element))
            }
            // Resetting everything after each flush keeps text and flags from carrying over into
            // the next token.
            builder.setLength(0)
            forceEmit.element = false
            tokenFlag.element = false
        }
    }

    /**
     * Callers test accepts before passing the same value to convert.
     */
    abstract fun accepts(value: InputData): Boolean

    abstract fun convert(value: InputData): Any?

    abstract fun onError(error: Throwable)

    abstract fun onResult(result: Payload)
}
