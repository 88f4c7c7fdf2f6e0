/*
 * Carries every value of an entry being created or edited.
 */
package app.vault

import java.time.Instant
import java.util.UUID

/**
 * Only title, username, password and url need to be given; the others default to Login, empty,
 * null or zero, and attachments are kept apart from newly added ones.
 */
data class EntryForm(
    val type: EntryType = EntryType.Login,
    val templateName: String? = null,
    val title: String,
    val username: String,
    val password: String,
    val url: String,
    val notes: String = "",
    val customFields: List<CustomField> = emptyList(),
    val tags: List<String> = emptyList(),
    val groupId: UUID? = null,
    val otpUri: String? = null,
    val expiresAt: Instant? = null,
    val iconId: Int = 0,
    val backgroundColor: String? = null,
    val keptAttachments: List<BinarySnapshot> = emptyList(),
    val newAttachments: List<BinarySnapshot> = emptyList()
)
