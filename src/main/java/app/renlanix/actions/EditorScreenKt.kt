package app.renlanix.actions

import androidx.compose.runtime.MutableState

/** The entry editor's helpers as the compiled-form code reaches them by their file's class name. */
object EditorScreenKt {
    /** Whether the password [visible] stands for is hidden: its state is not true. */
    @JvmStatic fun isHidden(visible: MutableState<*>): Boolean = visible.value != true
}
