/*
 * Sync result emitted when a save merged changes, carrying their MergeSummary.
 */
package app.renlanix.tasks2

import app.merge.MergeSummary

data class Merged(val summary: MergeSummary) : SyncResult()
