package app.merge

import java.util.UUID

/**
 * A change detected between two versions of a database.
 *
 * @param isConflict whether this change is a conflict.
 */
data class ChangedItem(
    val uuid: UUID,
    val title: String,
    val groupPath: List<String>,
    val isGroup: Boolean,
    val changedFields: List<String>,
    val previousGroupPath: List<String>?,
    val isConflict: Boolean,
)
