/*
 * Behaviour depends only on the kind given at construction.
 */
package i4

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading

/**
 * The small lambdas the compiled-form screens remember, chosen by kind: 17 and 23 mark a title as a heading,
 * 18 and 19 slide a toast in from and out to its full height below.
 */
class x_2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Any kind other than 17 and 23 returns its argument as an Int, so slide lambdas move by
        // the full height; a non-Int argument throws.
        17, 23 -> (p1 as SemanticsPropertyReceiver).heading()
        else -> p1 as Int
    }
}
