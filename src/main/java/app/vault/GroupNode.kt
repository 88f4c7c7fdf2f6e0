package app.vault

import java.util.UUID

/** A group of the open database as the screens show it. */
data class GroupNode(
    val id: UUID,
    val name: String,
    /** Names of the groups from the root down to this one, the root left out. */
    val path: List<String>,
    val parentId: UUID?,
    val isRecycleBin: Boolean,
    val isInRecycleBin: Boolean,
) {
    /** The group's id as text, which names its row in the lists (test tags). */
    val key: String get() = id.toString()

    /** The group's id as the compiled-form rows read it (SwitchingContentLambda kind 11). */
    val uuid: UUID get() = id
}
