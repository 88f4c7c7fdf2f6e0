/*
 * DefaultInstance holds one shared no-op semantics block, usable wherever a semantics lambda is
 * required but none applies.
 */
package components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver as SemanticsReceiver

/** Semantics block that leaves the receiver unchanged. */
class DefaultSemanticsLambda : (SemanticsReceiver) -> Unit {
    override fun invoke(arg: SemanticsReceiver) {
    }

    companion object {
        val DefaultInstance: (SemanticsReceiver) -> Unit = DefaultSemanticsLambda()
    }
}
