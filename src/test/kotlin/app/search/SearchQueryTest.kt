/*
 * Tests SearchQuery, which splits a query string into terms. matches(entry, context) checks a
 * VaultEntry against every term. SearchContext supplies the current time and optional predicates
 * for weak passwords and favorites. The bank fixture fills each searchable field so that a term
 * can hit one specific place. Plain terms search all fields case-insensitively, quoted phrases
 * must appear in order, a leading minus negates, prefixes such as user: or group: narrow the
 * search, and is:/has: terms act as filters.
 */
package app.search

import app.vault.Attachment
import app.vault.CustomField
import app.vault.HashAlgorithm
import app.vault.OtpConfig
import app.vault.OtpKind
import app.vault.VaultEntry
import app.vault.vaultEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import java.time.Instant

class SearchQueryTest {
    private val now = Instant.parse("2024-01-01T00:00:00Z")
    private val bank = vaultEntry(
        title = "Home Bank", username = "Bob", url = "https://bank.example", notes = "kept in the safe",
        groupPath = listOf("Finance", "Banks"), tags = listOf("Money"),
        customFields = listOf(CustomField("Account", "12-34", false), CustomField("Pin", "9876", true)),
        attachments = listOf(Attachment("Statement.pdf", ByteArray(0))),
    )

    /**
     * The default context has only a time, so is:weak and is:favorite fail unless a test supplies
     * predicates.
     */
    private fun matches(query: String, entry: VaultEntry = bank, context: SearchContext = SearchContext(now)) =
        SearchQuery(query).matches(entry, context)

    @Test
    fun textTermsSearchEveryFieldAndFieldPrefixesOne() {
        // These match through the title, the group path joined with "/", a tag, a visible field
        // value, a field name, an attachment name, a quoted phrase, doubled spaces, a user prefix
        // and a group prefix.
        for (query in listOf("BANK", "finance/banks", "money", "12-34", "pin", "statement", "\"home bank\"", "home  bank", "user:BOB", "group:finance"))
            assertTrue(query, matches(query))
        // A hidden field's value is not searched. Phrase order matters, a field prefix searches
        // only its own field, an empty prefix value matches nothing, a negated term that is
        // present excludes the entry, and an absent word fails.
        for (query in listOf("9876", "\"bank home\"", "title:bob", "title:", "bank -bob", "alice"))
            assertTrue(query, !matches(query))
        assertTrue(matches("bank -alice"))
        // An unknown field prefix produces no match here.
        assertTrue(!matches("unknown:bank"))
        // Queries compare equal regardless of extra spaces.
        assertEquals(SearchQuery("a b"), SearchQuery(" a   b "))
        // A lone minus and empty quotes produce no terms, and an empty query matches every entry.
        assertTrue(SearchQuery(" - \"\" ").isEmpty())
        assertTrue(matches(""))
    }

    @Test
    fun specialFilters() {
        // Any OtpConfig on the entry makes is:otp true.
        val otp = OtpConfig(ByteArray(1), 6, 30, HashAlgorithm.Sha1, OtpKind.Totp, 0)
        assertTrue(matches("is:otp", vaultEntry(otp = otp)))
        assertTrue(!matches("is:otp"))
        // Filter names ignore case, and a minus in front negates a filter.
        assertTrue(matches("HAS:Attachments"))
        assertTrue(matches("-has:attachments", vaultEntry()))

        val expiry = { at: Instant -> vaultEntry(expiresAt = at) }
        // "expired" means strictly before now. "expiring" covers now through now plus 30 days
        // inclusive. An entry with no expiry is neither.
        assertTrue(matches("is:expired", expiry(now.minusSeconds(1))))
        assertTrue(!matches("is:expiring", expiry(now.minusSeconds(1))))
        assertTrue(!matches("is:expired", expiry(now)))
        assertTrue(matches("is:expiring", expiry(now)))
        assertTrue(matches("is:expiring", expiry(now.plus(Duration.ofDays(30)))))
        assertTrue(!matches("is:expiring", expiry(now.plus(Duration.ofDays(30)).plusSeconds(1))))
        assertTrue(!matches("is:expiring is:expired", vaultEntry()))

        val weak = SearchContext(now, isWeakPassword = { true }, isFavorite = { it.title == "Home Bank" })
        assertTrue(matches("is:weak", vaultEntry(password = "1234"), weak))
        // is:weak needs a non-empty password and a predicate that returns true.
        assertTrue(!matches("is:weak", vaultEntry(password = ""), weak))
        assertTrue(!matches("is:weak", vaultEntry(password = "1234")))
        assertTrue(matches("is:favorite", bank, weak))
        assertTrue(!matches("is:favorite", bank))
        // An unknown filter is a text search for the whole term.
        assertTrue(!matches("is:bank"))
        // The whole term "is:bank" is found as text in the notes.
        assertTrue(matches("is:bank", vaultEntry(notes = "this is:bank")))
    }
}
