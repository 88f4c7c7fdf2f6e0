/*
 * Short names for Compose runtime types and Composer calls, each extension forwarding one call
 * unchanged. Group calls must be balanced: Z opens a replace group closed by p(false), and a0
 * opens a restart group closed by t. A node is emitted as c0, then k with a factory while S
 * reports inserting or m0 otherwise, then p(true). composeWith runs a composable lambda under a
 * given composer with change flags 1. The opt-in covers Composer members marked
 * InternalComposeApi.
 */
@file:OptIn(InternalComposeApi::class)

package m2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.State

// Compose runtime names as the compiled-form code spells them (one line each).
typealias s_2 = Composer
typealias b1_2 = MutableState<Any?>
typealias s2_2 = State<Any?>
typealias MutableState<T> = androidx.compose.runtime.MutableState<T>
typealias State<T> = androidx.compose.runtime.State<T>
typealias q1_2 = CompositionLocalMap
typealias w0_2 = Any
typealias u1_2 = ScopeUpdateScope
typealias c0_2 = ProvidableCompositionLocal<Any?>
typealias t2_2 = ProvidableCompositionLocal<Any?>
typealias g1_2 = MutableIntState

/** Composer.Empty, the value rememberedValue() gives for an empty slot. */
object n_2 { @JvmField val a: Any = Composer.Empty }

/** DisposableEffectResult whose dispose is named a. */
interface h0_2 : DisposableEffectResult { fun a(); override fun dispose() = a() }

fun Composer.Z(key: Int) = startReplaceGroup(key)
/**
 * The flag picks which kind of group is closed, so it must match the call that opened it: true
 * after c0, false after Z.
 */
fun Composer.p(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
fun Composer.a0(key: Int): Composer = startRestartGroup(key)
fun Composer.t(): ScopeUpdateScope? = endRestartGroup()
/**
 * O gives n_2.a, that is Composer.Empty, when the slot holds nothing yet; j0 then stores a value
 * there for later reads.
 */
fun Composer.O(): Any? = rememberedValue()
fun Composer.j0(value: Any?) = updateRememberedValue(value)
fun Composer.f(value: Any?) = changed(value)
/**
 * h asks changedInstance, which compares by identity, while f, d, e and g use changed for their
 * argument's type.
 */
fun Composer.h(value: Any?) = changedInstance(value)
fun Composer.d(value: Int) = changed(value)
fun Composer.e(value: Long) = changed(value)
fun Composer.g(value: Boolean) = changed(value)
/**
 * R swaps the argument order: callers pass flags first, while shouldExecute receives
 * parametersChanged first.
 */
fun Composer.R(flags: Int, parametersChanged: Boolean) = shouldExecute(parametersChanged, flags)
fun Composer.U() = skipToGroupEnd()
fun Composer.W() = startDefaults()
fun Composer.q() = endDefaults()
fun Composer.A() = defaultsInvalid
fun Composer.D() = skipping
fun Composer.l(): CompositionLocalMap = currentCompositionLocalMap
fun Composer.c0() = startReusableNode()
fun <T> Composer.k(factory: () -> T) = createNode(factory)
fun Composer.m0() = useNode()
fun <T> Composer.j(local: CompositionLocal<T>): T = consume(local)
val Composer.S: Boolean get() = inserting
val Composer.T: Long get() = compositeKeyHashCode

/** The restart block of a scope: setting it hands the compiled-form restart lambda to updateScope. */
@Suppress("UNCHECKED_CAST")
var ScopeUpdateScope.d: Any?
    get() = null
    set(block) = updateScope(block as (Composer, Int) -> Unit)

/** Runs composable content under an explicit composer: the body of a plain function that stands for a composable. */
@Suppress("UNCHECKED_CAST")
fun composeWith(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, 1)
}
