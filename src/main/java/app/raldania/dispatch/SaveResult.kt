package app.raldania.dispatch

import app.merge.MergeSummary

/** Result of a save. */
data class SaveResult(
    val merged: MergeSummary?,
    val wrote: Boolean = true,
)
