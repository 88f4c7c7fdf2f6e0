package app.vault

import java.time.Instant
import java.util.UUID

/** A VaultEntry with the fields a test names; the rest empty. */
fun vaultEntry(
    title: String = "", username: String = "", password: String = "", url: String = "", notes: String = "",
    groupPath: List<String> = emptyList(), isTrashed: Boolean = false, customFields: List<CustomField> = emptyList(),
    tags: List<String> = emptyList(), attachments: List<Attachment> = emptyList(), otp: OtpConfig? = null,
    expiresAt: Instant? = null,
) = VaultEntry(
    UUID.randomUUID(), UUID.randomUUID(), groupPath, isTrashed, title, username, password, url, notes,
    ArrayList(customFields), ArrayList(tags), ArrayList(attachments), otp, null, EntryType.Login, false, null, 0,
    false, null, null, null, null, null, 0, expiresAt, ArrayList(),
)
