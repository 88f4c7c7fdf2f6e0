/*
 * Click handler for a single choice row.
 */
package app.handlers

import app.renlanix.actions.Choice

/** A choice row's click (kind 9): hands the choice's value to [onSelect], then closes the dialog. */
class SelectChoiceAction(
    private val onSelect: Function1<*, *>?,
    private val choice: Choice,
    private val onDismiss: Function0<*>?,
    private val kind: Int,
) : () -> Unit {
    /**
     * onSelect runs before onDismiss; either may be null, in which case it is skipped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onSelect as ((Any?) -> Any?)?)?.invoke(choice.value)
        onDismiss?.invoke()
    }
}
