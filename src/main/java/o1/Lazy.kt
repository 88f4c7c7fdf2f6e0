/*
 * Lets lazy-list item content arrive as a bare object: item and items wrap it in a composable that
 * casts it and invokes it under the current composer, adding the index for items. The file-wide
 * suppression covers those casts.
 */
@file:Suppress("UNCHECKED_CAST")

package o1

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda

/** LazyListScope.item under the compiled-form name o1.i_2.n (its content a composable lambda object). */
object i_2 {
    @JvmStatic fun n(scope: LazyListScope, content: Any) = scope.item { invokeContent(content, this, null) }
}

/** LazyListScope.items(count, key, contentType, itemContent) under the compiled-form name o. */
fun LazyListScope.o(count: Int, key: (Int) -> Any, contentType: (Int) -> Any?, itemContent: Any) =
    items(count, key, contentType) { invokeContent(itemContent, this, it) }

/** Runs item content given as a composable lambda object (with the index for items) under the current composer. */
@Composable
private fun invokeContent(content: Any, scope: LazyItemScope, index: Int?) {
    // Content for a single item takes scope, composer and flags, while items content also takes
    // the index, so items with count 3 calls it with 0, 1 and 2. A plain function of another arity
    // fails the cast with ClassCastException.
    when {
        index == null && content is ComposableLambda -> content.invoke(scope, currentComposer, 0)
        index == null -> (content as Function3<Any?, Any?, Any?, Any?>).invoke(scope, currentComposer, 0)
        content is ComposableLambda -> content.invoke(scope, index, currentComposer, 0)
        else -> (content as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(scope, index, currentComposer, 0)
    }
}
