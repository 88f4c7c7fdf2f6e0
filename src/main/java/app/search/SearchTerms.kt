package app.search

import app.vault.VaultEntry
import java.util.Locale

// Lower-cased values of the given field that a search term is matched against.
fun buildSearchTerms(field: EntryField, entry: VaultEntry, context: SearchContext): List<String> =
    when (field.ordinal) {
        0 -> listOf(entry.title.lowercase(Locale.ROOT))
        1 -> listOf(entry.username.lowercase(Locale.ROOT))
        2 -> listOf(entry.url.lowercase(Locale.ROOT))
        3 -> listOf(entry.notes.lowercase(Locale.ROOT))
        4 -> {
            val path = entry.groupPath
            val rootPath = context.rootPath
            // The path is made relative to the root path when it starts with it.
            val relativePath = if (rootPath.isNotEmpty() && path.size >= rootPath.size &&
                path.subList(0, rootPath.size) == rootPath
            ) {
                path.drop(rootPath.size)
            } else {
                path
            }
            listOf(relativePath.joinToString("/").lowercase(Locale.ROOT))
        }
        5 -> entry.tags.map { it.lowercase(Locale.ROOT) }
        6 -> {
            // Protected custom fields contribute only their name.
            val customValues = entry.customFields.flatMap { customField ->
                if (customField.isProtected) {
                    listOf(customField.key.lowercase(Locale.ROOT))
                } else {
                    listOf(
                        customField.key.lowercase(Locale.ROOT),
                        customField.value.lowercase(Locale.ROOT)
                    )
                }
            }
            // Attachment names are appended after the custom field names and values, so
            // the list may be empty when the entry has neither.
            customValues + entry.attachments.map { it.name.lowercase(Locale.ROOT) }
        }
        else -> throw NoWhenBranchMatchedException()
    }
