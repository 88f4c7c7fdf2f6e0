/*
 * Outcome types for CSV import: per-row results, failure reasons, the whole-file error and the
 * final summary.
 */
package app.importer

import results.ImportResult

/**
 * A row that was read successfully, holding its entry.
 */
class EntryWrapper(val entry: ImportedEntry) : ImportResult

/**
 * A row that could not be read, with the reason.
 */
class ImportFailure(val reason: FailureReason) : ImportResult

enum class FailureReason {
    Empty,
    MissingColumns,
    UnsupportedType,
    Internal
}

/**
 * A data row that was not imported, with the line it starts on.
 */
data class RowError(val line: Int, val reason: FailureReason)

enum class ParseFailureKind {
    Unreadable
}

/**
 * The whole file could not be imported: its header is unreadable or names no known exporter.
 */
class ImportException(message: String) : Exception(message)

/**
 * Result of parseImport: the detected exporter, the entries read and the rows skipped.
 */
data class VaultEntryEncryptedExtras(
    val format: ImportFormat,
    val entries: List<ImportedEntry>,
    val skipped: List<RowError>
)
