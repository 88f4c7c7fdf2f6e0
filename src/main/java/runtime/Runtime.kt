@file:Suppress("INVISIBLE_REFERENCE")

package runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Compose runtime under the readable names of the package runtime.
typealias Composer2 = Composer
typealias Composer = androidx.compose.runtime.Composer
typealias MutableState<T> = MutableState<T>
typealias ComposeState<T> = State<T>

/** shouldExecute with the arguments in the order the callers give them (flags, parametersChanged). */
@OptIn(InternalComposeApi::class)
fun Composer.shouldExecute(flags: Int, parametersChanged: Boolean) = shouldExecute(parametersChanged, flags)

object ComposeUtils {
    @JvmStatic fun updateChangedFlags(flags: Int) = androidx.compose.runtime.updateChangedFlags(flags)
    @JvmStatic fun changedFlags(flags: Int) = updateChangedFlags(flags)
    @JvmStatic fun compositeKey(flags: Int) = updateChangedFlags(flags)
    @JvmStatic fun mutableStateOf(value: Any?): MutableState<Any?> = androidx.compose.runtime.mutableStateOf(value)
}

/** Composer.Empty under the name the menu code reads it by. */
object ComposerDefaults { @JvmField val empty: Any = Composer.Empty }

object ComposerEmpty {
    @JvmField val value: Any = Composer.Empty
    @JvmField val INSTANCE: Any = Composer.Empty
}

/** Ends the group or node the caller opened last (end(false) a replace group, end(true) a node). */
fun Composer.end(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
