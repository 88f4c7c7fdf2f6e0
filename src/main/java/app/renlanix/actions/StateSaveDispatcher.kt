package app.renlanix.actions

import m2.*

/**
 * Two-argument lambdas merged into one class; [id] selects which body runs. Ids 0-4 are built; the
 * others stand in StateSaveDispatcherLib.kt.
 */
class StateSaveDispatcher(val id: Int, marker: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (id) {
            0, 1, 2, 3, 4 -> {
                val composer = first as m2.s_2
                // Bit 0 of the changed mask says whether any argument changed; a value of 2 in the
                // low two bits means nothing changed, so the composer may skip.
                val changed = second as Int
                if (!composer.R(changed and 1, (changed and 3) != 2)) {
                    // Runs only when the composer reports the group can be skipped, so no content
                    // is emitted for unchanged input.
                    composer.U()
                }
                Unit
            }
            else -> throw IllegalArgumentException("id " + id)
        }
    }
}
