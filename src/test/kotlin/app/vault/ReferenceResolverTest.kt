/*
 * Checks ReferenceResolver.resolvePlaceholders against one entry: its own fields, its custom
 * fields, and fields of other entries in the list, found by title or by id.
 */
package app.vault

import org.junit.Assert.assertEquals
import org.junit.Test

class ReferenceResolverTest {
    @Test
    fun resolvesFieldsCustomFieldsAndReferences() {
        val bank = vaultEntry("Bank", "bob", "s3cret")
        val trashed = vaultEntry("Old", "old-user", isTrashed = true)
        val login = vaultEntry("Login", "alice", customFields = listOf(CustomField("Account", "12-34", true)))
        val resolver = ReferenceResolver(arrayListOf(bank, trashed, login))
        // References by id take the UUID without hyphens. The lowercase "bank" and "account" in
        // the text below still match Bank and Account.
        val bankId = bank.id.toString().replace("-", "")

        assertEquals("alice at bob: s3cret / 12-34",
            resolver.resolvePlaceholders("{USERNAME} at {REF:U@T:bank}: {REF:P@I:$bankId} / {S:account}", login, 0))
        // A trashed entry is not found; a missing title falls back to the search text, other fields stay as written.
        assertEquals("{REF:U@T:Old} Nobody {S:none}", resolver.resolvePlaceholders("{REF:U@T:Old} {REF:T@U:Nobody} {S:none}", login, 0))
    }
}
