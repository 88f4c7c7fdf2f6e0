/*
 * Groups a merge's added, updated, deleted and moved items; isEmpty holds when all four are empty.
 */
package app.merge

import app.raldania.kotpass.models.Entry

data class MergeSummary(
    val added: List<Entry>,
    val updated: List<Entry>,
    val deleted: List<MergeItem>,
    val moved: List<MergeItem>
) {
    val isEmpty: Boolean
        get() = added.isEmpty() && updated.isEmpty() && deleted.isEmpty() && moved.isEmpty()
}
