/*
 * Turns a free-text search string into terms and tests vault entries against them. The constructor
 * splits the input into tokens. parseToken classifies each token as a plain text match, a match
 * limited to one field, or a special filter. matches then requires every term to hold, and a
 * negated term holds only when its condition fails. The parsed terms are fixed at construction,
 * while the SearchContext supplies the clock, expiry window, favourites and weak-password check at
 * match time.
 */
package app.search

import app.vault.VaultEntry
import java.time.Duration

class SearchQuery(input: String) {
    private val tokens: List<Term>

    init {
        val pairs = mutableListOf<Pair<String, Boolean>>()
        val current = StringBuilder()
        // quoted stops a '-' right after an opening quote, as in "-x", from negating, because the
        // quote mark itself adds nothing to current.
        var quoted = false
        var negated = false
        var insideQuote = false

        // Emits the token with its negation flag and resets per-token state, dropping empty tokens
        // such as a lone '-' or "". insideQuote is not reset, so an unclosed quote gathers the
        // rest of the input into one token.
        fun flush() {
            val token = current.toString()
            if (token.isNotEmpty()) {
                pairs.add(token to negated)
            }
            current.setLength(0)
            quoted = false
            negated = false
        }

        // Terms are split on whitespace outside quotes; a leading '-' negates a term.
        for (ch in input) {
            when {
                ch == '"' -> {
                    // Quote marks are never appended, so -"foo bar" baz yields the terms (foo bar,
                    // negated) and (baz, not negated).
                    insideQuote = !insideQuote
                    quoted = true
                }
                ch.isWhitespace() && !insideQuote -> flush()
                ch == '-' && current.isEmpty() && !quoted && !negated && !insideQuote -> negated = true
                else -> current.append(ch)
            }
        }
        // Emits the last token, which has no trailing whitespace to flush it.
        flush()

        tokens = pairs.mapNotNull { (token, isNegated) ->
            parseToken(token).let { condition -> condition?.let { Term(it, isNegated) } }
        }
    }

    fun isEmpty() = tokens.isEmpty()

    /**
     * A negated term holds when its condition fails. With no terms, all() is true, so every entry
     * matches.
     */
    fun matches(entry: VaultEntry, context: SearchContext) =
        tokens.all { it.isNegated != matchesCondition(it.condition, entry, context) }

    // "is:"/"has:" pick a special filter, known field prefixes limit the match to that field.
    private fun parseToken(raw: String): SearchCondition? {
        if (raw.isEmpty()) return null

        val colon = raw.indexOf(':')
        if (colon >= 0) {
            val key = raw.substring(0, colon).lowercase()
            val value = raw.substring(colon + 1)

            if (key == "is" || key == "has") {
                val kind = SpecialKind.entries.find { kind -> kind.key == value.lowercase() }
                // An unknown is:/has: value falls through. Since is and has are not field aliases,
                // a token like is:foo becomes a text match on the whole string.
                if (kind != null) return SpecialCondition(kind)
            }

            fieldAliases[key]?.let { field ->
                if (value.isNotEmpty()) return FieldMatch(field, value.lowercase())
            }
        }

        return TextMatch(raw.lowercase())
    }

    private fun matchesCondition(
        condition: SearchCondition,
        entry: VaultEntry,
        context: SearchContext
    ): Boolean = when (condition) {
        is TextMatch -> EntryField.entries.any { field ->
            buildSearchTerms(field, entry, context).any { it.contains(condition.text) }
        }
        is FieldMatch -> buildSearchTerms(condition.field, entry, context)
            .any { it.contains(condition.text) }
        is SpecialCondition -> matchesSpecial(condition.kind, entry, context)
    }

    private fun matchesSpecial(
        kind: SpecialKind,
        entry: VaultEntry,
        context: SearchContext
    ) =
        when (kind) {
            SpecialKind.HasOtp -> entry.otp != null
            SpecialKind.Expired -> {
                val expiresAt = entry.expiresAt
                // Strictly before now, so an entry expiring exactly at now counts as ExpiringSoon,
                // not Expired.
                expiresAt != null && expiresAt < context.now
            }
            SpecialKind.ExpiringSoon -> {
                val expiresAt = entry.expiresAt
                expiresAt != null &&
                    expiresAt >= context.now &&
                    expiresAt <= context.now.plus(Duration.ofDays(context.expiringWithinDays.toLong()))
            }
            SpecialKind.WeakPassword -> {
                val password = entry.password

                // An empty password is never reported weak, and the context check is skipped for
                // it.
                password.isNotEmpty() && context.isWeakPassword(entry)
            }
            SpecialKind.HasAttachments -> entry.attachments.isNotEmpty()
            SpecialKind.Favorite -> context.isFavorite(entry)
        }

    /**
     * Equality and hash use the parsed terms, not the raw input, so inputs differing only in extra
     * spaces parse to the same term list.
     */
    override fun equals(other: Any?) = other is SearchQuery && other.tokens == tokens
    override fun hashCode() = tokens.hashCode()

    companion object {
        // Keys are lowercase to match the lowercased key, and user/username and note/notes map to
        // the same field.
        private val fieldAliases = mapOf(
            "title" to EntryField.Title,
            "user" to EntryField.Username,
            "username" to EntryField.Username,
            "url" to EntryField.Url,
            "notes" to EntryField.Notes,
            "note" to EntryField.Notes,
            "group" to EntryField.Group,
            "tag" to EntryField.Tag,
            "field" to EntryField.CustomFields
        )
    }
}
