package app.search

/**
 * Searchable parts of an entry; buildSearchTerms selects by ordinal, so the order is fixed.
 */
enum class EntryField {
    Title,
    Username,
    Url,
    Notes,
    Group,
    Tag,
    CustomFields
}
