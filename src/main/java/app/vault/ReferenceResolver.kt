/*
 * Expands brace placeholders in a field value from one entry and a list of other entries.
 * resolvePlaceholders is the entry point: each token becomes a field of the current entry, a
 * custom field, a %-code, or, for REF tokens, a field of another entry found by findEntry and read
 * through referenceField. Scans walk the entries list in order, while UUID lookups use
 * entriesByUuid, built once at construction, so entries added to the list later are seen by scans
 * but not by the map.
 */
package app.vault

import java.util.UUID

class ReferenceResolver(val entries: ArrayList<VaultEntry>) {
    /**
     * associateByTo keeps the later entry when two share an id, and keys follow list order.
     */
    val entriesByUuid: LinkedHashMap<UUID, VaultEntry> =
        entries.associateByTo(LinkedHashMap()) { it.id }

    companion object {
        /**
         * Matches one brace pair with no brace inside, so in nested text only the innermost pair
         * matches.
         */
        val placeholderPattern = "\\{([^\\{\\}]+)\\}".toRegex()
        /**
         * Matches the body after "REF:": wanted field code, '@', search field code, ':' and the
         * search value, ignoring case.
         */
        private val referencePattern =
            Regex("([TUPANI])@([TUPANIO]):(.+)", RegexOption.IGNORE_CASE)
        /**
         * The full brace-and-REF form, reached only through REFERENCE_PATTERN.
         */
        private val braceReferencePattern =
            Regex("\\{REF:([TUPANI])@([TUPANIO]):([^\\}]+)\\}", RegexOption.IGNORE_CASE)
        /** The {REF:...} pattern as the entry screen reads it. */
        val REFERENCE_PATTERN: Regex get() = braceReferencePattern
    }

    // Finds the first non-deleted entry whose field, given by its reference code, matches the value;
    // "I" looks the entry up by its UUID written as 32 hex digits.
    fun findEntry(field: String, value: String): VaultEntry? = when (field) {
        "T" -> entries.firstOrNull { !it.isTrashed && it.title.equals(value, ignoreCase = true) }
        "U" -> entries.firstOrNull { !it.isTrashed && it.username.equals(value, ignoreCase = true) }
        "P" -> entries.firstOrNull { !it.isTrashed && it.password == value }
        "A" -> entries.firstOrNull { !it.isTrashed && it.url.equals(value, ignoreCase = true) }
        "N" -> entries.firstOrNull { !it.isTrashed && it.notes == value }
        "I" -> {
            // Removing dashes reduces both the 36-character and the 32-digit UUID forms to 32 hex
            // digits.
            val hex = value.replace("-", "").trim()
            // Each 16-digit half is parsed as unsigned into the high and low bits, and non-hex
            // text yields null; 00000000000000010000000000000002 gives
            // 00000000-0000-0001-0000-000000000002.
            val uuid = if (hex.length != 32) null else runCatching {
                UUID(
                    java.lang.Long.parseUnsignedLong(hex.substring(0, 16), 16),
                    java.lang.Long.parseUnsignedLong(hex.substring(16), 16)
                )
            }.getOrNull()
            // Unlike the scans above, this map lookup does not check isTrashed.
            if (uuid != null) entriesByUuid[uuid] else null
        }
        else -> null
    }

    // The field of the referenced entry that a reference code asks for.
    fun referenceField(entry: VaultEntry, code: String): String? = when (code) {
        "T" -> entry.title
        "U" -> entry.username
        "P" -> entry.password
        "A" -> entry.url
        "N" -> entry.notes
        "I" -> entry.id.toString().replace("-", "").uppercase()
        else -> null
    }

    /**
     * Replaces every token in one pass; past depth 10, or with no '{', the value comes back
     * unchanged, and unknown tokens or failed lookups keep their text.
     */
    fun resolvePlaceholders(value: String, entry: VaultEntry, depth: Int): String =
        if (depth > 10 || !value.contains('{')) value
        else placeholderPattern.replace(value) { placeholderMatch ->
            val key = placeholderMatch.groupValues[1]
            // Keys ignore case, so {title} and {Title} both give the entry's title.
            when {
                key.equals("TITLE", true) -> entry.title
                key.equals("USERNAME", true) -> entry.username
                key.equals("PASSWORD", true) -> entry.password
                key.equals("URL", true) -> entry.url
                key.equals("NOTES", true) -> entry.notes
                key.equals("UUID", true) -> entry.id.toString().replace("-", "").uppercase()
                // Character-class tokens become short %-codes, such as {NUMERIC} giving "%d%".
                key.equals("ALPHA", true) -> "%x%"
                key.equals("ALPHA-LOWER", true) -> "%l%"
                key.equals("ALPHA-UPPER", true) -> "%u%"
                key.equals("NUMERIC", true) -> "%d%"
                key.equals("HEX", true) -> "%h%"
                key.equals("PUNCT", true) -> "%p%"
                // {NEWPASSWORD} is removed outright.
                key.equals("NEWPASSWORD", true) -> ""
                key.equals("TIMEOFFSET", true) -> "%t%"
                // {S:name} gives the first custom field whose key matches name ignoring case, or
                // keeps the token.
                key.regionMatches(0, "S:", 0, 2, true) -> entry.customFields.find {
                        field -> field.key.equals(key.substring(2), ignoreCase = true)
                }?.value ?: placeholderMatch.value
                // {C:...} tokens are left as written.
                key.regionMatches(0, "C:", 0, 2, true) -> placeholderMatch.value
                key.regionMatches(0, "REF:", 0, 4, true) -> {
                    // For "{REF:P@T:Mail}" the groups are P, T and Mail: find the entry titled
                    // Mail and take its password.
                    val refMatch = referencePattern.matchEntire(key.substring(4))
                    if (refMatch == null) placeholderMatch.value else {
                        val targetEntry =
                            findEntry(refMatch.groupValues[2], refMatch.groupValues[3])
                        // With no target, a title request returns the search value itself and any
                        // other request keeps the token.
                        if (targetEntry == null) {
                            if (refMatch.groupValues[1].equals("T", true))
                                refMatch.groupValues[3] else placeholderMatch.value
                        } else {
                            // The search value is expanded against the current entry, not the
                            // target, and that expansion wins only if it differs; for "Mail" it
                            // does not, so the target's requested field is used.
                            val resolvedValue =
                                resolvePlaceholders(refMatch.groupValues[3], entry, depth + 1)
                                    .takeUnless { r -> r == refMatch.groupValues[3] }
                                    ?: referenceField(
                                        targetEntry,
                                        refMatch.groupValues[1].uppercase()
                                    )
                            // A null or empty result falls back to the target's title for T
                            // requests and otherwise keeps the token.
                            if (!resolvedValue.isNullOrEmpty()) resolvedValue
                            else if (refMatch.groupValues[1].equals("T", true)) targetEntry.title
                            else placeholderMatch.value
                        }
                    }
                }

                else -> placeholderMatch.value
            }
        }
}
