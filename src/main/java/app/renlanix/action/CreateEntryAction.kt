/*
 * Each click writes busy and error before launching, so the screen already shows busy and no error
 * while the file picker is open.
 */
package app.renlanix.action

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * The create-database button's click (kind 1): marks the screen busy, clears its error and asks
 * where to write the new database, named after it.
 */
class CreateEntryAction(
    private val launcher: ActivityResultLauncher<String>,
    private val busy: State<Boolean>,
    private val error: MutableState<String?>,
    private val name: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    /**
     * busy arrives typed as State and is cast to MutableState, so the caller must pass a mutable
     * state.
     */
    override fun invoke() {
        (busy as MutableState<Boolean>).value = true
        error.value = null
        // Only outer whitespace is trimmed, so a name of " Work " suggests Work.kdbx.
        launcher.launch(name.value.trim() + ".kdbx")
    }
}
