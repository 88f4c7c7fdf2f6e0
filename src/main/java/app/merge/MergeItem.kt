/*
 * Describes a merged entry or group: its path, parent, recycle-bin flag and data.
 */
package app.merge

import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.Group
import java.util.UUID

class MergeItem(
    val uuid: UUID,
    val title: String,
    val locations: List<String>?,
    val parentUuid: UUID?,
    val flagged: Boolean,
    val entry: Entry?,
    val group: Group?,
)
