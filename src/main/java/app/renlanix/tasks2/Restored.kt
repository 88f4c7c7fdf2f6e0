/*
 * SyncResult variant that carries a MergeSummary as its single value.
 */
package app.renlanix.tasks2

import app.merge.MergeSummary

data class Restored(val summary: MergeSummary) : SyncResult()
