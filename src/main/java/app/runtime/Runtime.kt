@file:OptIn(InternalComposeApi::class)

package app.runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState

// Compose runtime under the readable names of the package app.runtime.
typealias Composer2 = Composer
typealias LocalValues = CompositionLocalMap
typealias StateHolder = MutableState<Any?>

fun Composer.shouldExecute(flags: Int, parametersChanged: Boolean) = shouldExecute(parametersChanged, flags)
fun Composer.currentLocals(): CompositionLocalMap = currentCompositionLocalMap
/** Ends the group opened by startReplaceableGroup, or the node when isNode. */
@Suppress("DEPRECATION")
fun Composer.endReplaceableGroup(isNode: Boolean) = if (isNode) endNode() else endReplaceableGroup()

object ComposeUtils {
    /** Updater.set: applies value to the node when it is inserted or the value changed. */
    @JvmStatic fun update(setter: Function2<*, *, *>, value: Any?, composer: Composer) = m2.b_2.y(setter, value, composer)
}

object ComposerEmpty {
    @JvmField val value: Any = Composer.Empty
    @JvmField val EMPTY: Any = Composer.Empty
}
