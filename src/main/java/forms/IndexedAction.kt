/*
 * invoke removes rows[index] from the state list, so index must still be in range when the button
 * is pressed.
 */
package forms

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Takes the row at [index] out of [rows] (the remove button of a custom-field card; kind 1). */
class IndexedAction(private val index: Int, private val kind: Int, private val rows: SnapshotStateList<*>) : () -> Unit {
    override fun invoke() {
        rows.removeAt(index)
    }
}
