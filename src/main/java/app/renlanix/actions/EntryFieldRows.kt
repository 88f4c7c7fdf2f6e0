package app.renlanix.actions

import androidx.compose.runtime.MutableState

/** Helpers of the entry screens as the compiled-form code calls them. */
object EntryFieldRows {
    /** Sets a shown flag held in [state] (the setter of a `var shown by state`). */
    @JvmStatic
    fun setShown(state: MutableState<*>, shown: Boolean) {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Boolean>).value = shown
    }
}
