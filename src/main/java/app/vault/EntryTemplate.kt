/*
 * Template with id, title, icon and a mutable ordered field list.
 */
package app.vault

import java.util.UUID

data class EntryTemplate(
    val id: UUID,
    val title: String,
    val iconId: Int,
    val fields: ArrayList<Field>
)
