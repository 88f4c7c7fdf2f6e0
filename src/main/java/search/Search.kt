package search

import app.search.SearchContext
import app.search.SearchQuery
import app.vault.VaultEntry
import java.time.Instant

/** The search context the vault list matches entries in: the time now and its favourites. */
@Suppress("UNUSED_PARAMETER")
fun MatchContext(now: Instant, title: (VaultEntry) -> String, isFavorite: (VaultEntry) -> Boolean, mask: Int) =
    SearchContext(now, isFavorite = isFavorite)

fun SearchQuery.isBlank() = isEmpty()
