package app.renlanix.tasks2

/** Saving failed with [message]. */
data class SaveFailed(val message: String) : SyncResult()
