/*
 * Carries the inputs that search evaluation needs: the current time, a fixed expiry window, a root
 * path, and two predicates that flag weak-password and favorite entries. Equality covers every
 * property, so two contexts match only when they share the same instant and the same predicate
 * objects.
 */
package app.search

import java.time.Instant

import app.vault.VaultEntry

class SearchContext(
    val now: Instant = Instant.now(),
    val isWeakPassword: (VaultEntry) -> Boolean = { false },
    val isFavorite: (VaultEntry) -> Boolean = { false }
) {
    // Fixed for every instance, so it never makes two contexts differ; the same holds for
    // rootPath, which always leaves paths unchanged in buildSearchTerms.
    val expiringWithinDays: Int = 30
    val rootPath: List<String> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchContext) return false

        // Two contexts built with the default now at different moments are unequal even if all
        // else matches.
        if (now != other.now) return false
        if (expiringWithinDays != other.expiringWithinDays) return false
        if (rootPath != other.rootPath) return false
        // Function values use their own equals, which for ordinary lambdas is identity, so two
        // separately written but identical predicates make contexts unequal.
        if (isWeakPassword != other.isWeakPassword) return false
        if (isFavorite != other.isFavorite) return false

        return true
    }

    override fun hashCode(): Int {
        var result = now.hashCode()
        result = 31 * result + expiringWithinDays
        result = 31 * result + rootPath.hashCode()
        result = 31 * result + isWeakPassword.hashCode()
        result = 31 * result + isFavorite.hashCode()
        return result
    }

    override fun toString(): String {
        return "Context(now=$now, expiringWithinDays=$expiringWithinDays, rootPath=$rootPath, isWeakPassword=$isWeakPassword, isFavorite=$isFavorite)"
    }
}
