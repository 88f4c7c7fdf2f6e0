/*
 * Holds one vault entry as a set of read-only properties: its group and group path, trash flag,
 * credentials and notes, custom fields, tags, attachments, OTP settings, entry type and template,
 * icon and colours, timestamps, usage count and revision history. Equality, hashing and the string
 * form are written by hand over all 27 constructor values in one shared order, so a property added
 * to the constructor must be added to all three to keep equal entries hashing alike. The lists are
 * ArrayLists, so their contents can still change after construction.
 */
package app.vault

import java.time.Instant
import java.util.UUID

class VaultEntry(
    val id: UUID,
    val groupId: UUID,
    groupPath: List<String>,
    val isTrashed: Boolean,
    val title: String,
    val username: String,
    val password: String,
    val url: String,
    val notes: String,
    val customFields: ArrayList<CustomField>,
    val tags: ArrayList<String>,
    val attachments: ArrayList<Attachment>,
    val otp: OtpConfig?,
    val otpStorageStyle: OtpSource?,
    type: EntryType,
    hasStoredType: Boolean,
    templateName: String?,
    val iconId: Int,
    val hasCustomIcon: Boolean,
    val foregroundColor: String?,
    val backgroundColor: String?,
    val createdAt: Instant?,
    val modifiedAt: Instant?,
    val accessedAt: Instant?,
    val usageCount: Int,
    val expiresAt: Instant?,
    val history: ArrayList<EntryRevision>,
) {
    /**
     * These four values arrive as plain constructor parameters and are assigned here, which makes
     * them public read-only properties just like the val parameters.
     */
    val groupPath=groupPath
    val type=type
    val hasStoredType=hasStoredType
    val templateName=templateName
    /** A trashed entry is not edited: the history list offers no Revert for it. */
    val readOnly: Boolean get() = isTrashed
    /**
     * Scans the custom fields in list order and returns the value of the first whose key matches
     * exactly, case included; when keys repeat the earliest wins, and an empty list or no match
     * gives null.
     */
    fun getCustomFieldValue(fieldName: String): String? {
        for (cF in customFields)
            if(cF.key==fieldName)return cF.value
        return null
    }
    /**
     * Two entries are equal only when every stored value matches; the lists compare element by
     * element in order, so the same tags in another order make entries unequal. Changing a list's
     * contents changes this result and the hash, so an entry used as a set member or map key
     * should keep its lists unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VaultEntry) return false

        if (id != other.id) return false
        if (groupId != other.groupId) return false
        if (groupPath != other.groupPath) return false
        if (isTrashed != other.isTrashed) return false
        if (title != other.title) return false
        if (username != other.username) return false
        if (password != other.password) return false
        if (url != other.url) return false
        if (notes != other.notes) return false
        if (customFields != other.customFields) return false
        if (tags != other.tags) return false
        if (attachments != other.attachments) return false
        if (otp != other.otp) return false
        if (otpStorageStyle != other.otpStorageStyle) return false
        if (type != other.type) return false
        if (hasStoredType != other.hasStoredType) return false
        if (templateName != other.templateName) return false
        if (iconId != other.iconId) return false
        if (hasCustomIcon != other.hasCustomIcon) return false
        if (foregroundColor != other.foregroundColor) return false
        if (backgroundColor != other.backgroundColor) return false
        if (createdAt != other.createdAt) return false
        if (modifiedAt != other.modifiedAt) return false
        if (accessedAt != other.accessedAt) return false
        if (usageCount != other.usageCount) return false
        if (expiresAt != other.expiresAt) return false
        if (history != other.history) return false

        return true
    }

    /**
     * Folds each value into the running result as 31 * result + hash, with null values adding 0
     * and the Int fields added as they are; Int arithmetic wraps silently on overflow. After two
     * steps the result is 31 * id.hashCode() + groupId.hashCode().
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + groupId.hashCode()
        result = 31 * result + groupPath.hashCode()
        result = 31 * result + isTrashed.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + customFields.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + attachments.hashCode()
        result = 31 * result + (otp?.hashCode() ?: 0)
        result = 31 * result + (otpStorageStyle?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + hasStoredType.hashCode()
        result = 31 * result + (templateName?.hashCode() ?: 0)
        result = 31 * result + iconId
        result = 31 * result + hasCustomIcon.hashCode()
        result = 31 * result + (foregroundColor?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (modifiedAt?.hashCode() ?: 0)
        result = 31 * result + (accessedAt?.hashCode() ?: 0)
        result = 31 * result + usageCount
        result = 31 * result + (expiresAt?.hashCode() ?: 0)
        result = 31 * result + history.hashCode()
        return result
    }

    /**
     * Prints every constructor value in declaration order, the password and notes included as
     * stored, and the lists through their own toString.
     */
    override fun toString(): String {
        return "VaultEntry(id=$id, groupId=$groupId, groupPath=$groupPath, " +
                "isTrashed=$isTrashed, title=$title, username=$username, password=$password, " +
                "url=$url, notes=$notes, customFields=$customFields, tags=$tags, " +
                "attachments=$attachments, otp=$otp, otpStorageStyle=$otpStorageStyle, " +
                "type=$type, hasStoredType=$hasStoredType, templateName=$templateName, " +
                "iconId=$iconId, hasCustomIcon=$hasCustomIcon, foregroundColor=$foregroundColor, " +
                "backgroundColor=$backgroundColor, createdAt=$createdAt, modifiedAt=$modifiedAt, " +
                "accessedAt=$accessedAt, usageCount=$usageCount, expiresAt=$expiresAt, " +
                "history=$history)"
    }
}
