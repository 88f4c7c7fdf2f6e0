/*
 * Turns the CSV text of a password-manager export into imported entries plus a list of failed
 * rows. parseImport first splits the text into Rows with a quote-aware character loop. It then
 * picks the export format from the header names through CompatHolder and maps each data row into
 * an ImportedEntry, reading format-specific columns with RowAccessor. Every mapped entry goes
 * through toImportResult, which fills in a missing title or rejects an entry that has no content.
 * Results are sorted into entries and RowError records keyed by the line where each row starts;
 * importDuplicateKey and isDuplicate compare imported entries against existing vault entries.
 */
package app.importer

import csv.RowAccessor
import java.net.URI
import results.ImportResult
import app.vault.CustomField
import app.vault.VaultEntry

internal fun toImportResult(imported: ImportedEntry): ImportResult {
    val title = imported.title
    val notes = imported.notes
    val password = imported.password
    val url = imported.url
    val username = imported.username

    if (!title.isBlank()) return EntryWrapper(imported)

    // java.net.URI throws on malformed text such as embedded spaces, and the catch turns that into
    // "no host" so the fallbacks still apply. A value without a scheme, such as "example.com",
    // parses with a null host and also falls through.
    val host = try {
        URI(url.trim().toString()).host
    } catch (e: Exception) {
        null
    }
    val displayTitle = if (!host.isNullOrEmpty()) {
        host.removePrefix("www.")
    } else if (username.length > 0) {
        username
    } else if (password.isNotEmpty() || notes.isNotEmpty()) {
        "Untitled"
    } else {
        return ImportFailure(FailureReason.Empty)
    }

    return EntryWrapper(
        ImportedEntry(
            title = displayTitle,
            username = username,
            password = password,
            url = url,
            notes = notes,
            otpUri = imported.otpUri,
            groupPath = imported.groupPath,
            tags = imported.tags,
            customFields = imported.customFields,
            favorite = imported.favorite,
            isSecureNote = imported.isSecureNote,
        ),
    )
}

/**
 * Each piece is trimmed and empty pieces are dropped, so "a//b/" split on '/' gives [a, b].
 */
internal fun String.splitNonEmpty(separator: Char): List<String> =
    split(separator).map { it.trim() }.filter { it.length > 0 }

// Joins the identifying fields with a unit separator so entries can be compared.
internal fun importDuplicateKey(title: String, username: String, url: String): String =
    listOf(title, username, url).joinToString("\u001f") { it.trim().lowercase() }

/**
 * Trashed vault entries are skipped, so an entry that exists only in the trash is not reported as
 * a duplicate. Because of the key, matching ignores case and surrounding whitespace.
 */
internal fun isDuplicate(imported: ImportedEntry, existing: List<VaultEntry>): Boolean {
    val key = importDuplicateKey(imported.title, imported.username, imported.url)
    return existing.any { !it.isTrashed && importDuplicateKey(it.title, it.username, it.url) == key }
}

/**
 * Only "1", "true" or "yes", in any case and with any surrounding spaces, count as true; an empty
 * string is false.
 */
internal fun String.isTruthy(): Boolean =
    trim().lowercase() in setOf("1", "true", "yes")

/**
 * Throws ImportException when the header is unreadable or matches no known format. Problems in
 * individual rows never throw; they are collected as RowError values.
 */
internal fun parseImport(text: String): VaultEntryEncryptedExtras {
    val rows = mutableListOf<Row>()
    var fields = mutableListOf<String>()
    val current = StringBuilder()
    // line follows the current physical line, while rowLine keeps the line where the current row
    // began, so errors in multi-line quoted rows point at the row's first line.
    var line = 1
    var rowLine = 1
    var inQuotes = false
    // This flag lets a final row made only of a quoted empty field, such as "", still be emitted
    // at end of input.
    var wasQuoted = false

    fun endField() {
        fields += current.toString()
        current.setLength(0)
        wasQuoted = false
    }
    // The line counter moves past the line break that ends the row, and the next row starts on
    // that new line.
    fun endRow() {
        endField()
        rows += Row(rowLine, fields)
        fields = mutableListOf()
        line += 1
        rowLine = line
    }

    // Strips a leading Unicode byte order mark so it does not become part of the first header
    // name.
    val src = text.removePrefix("\uFEFF")

    var i = 0
    while (i < src.length) {
        val c = src[i]
        if (inQuotes) {
            // Inside quotes, a doubled quote is one literal quote, and the second quote is
            // skipped.
            if (c == '"' && src.getOrNull(i + 1) == '"') {
                current.append('"')
                i += 1
            } else if (c == '"') {
                inQuotes = false
            } else {
                // A CRLF inside a quoted value is kept as-is and counted as a single line.
                if (c == '\r' && src.getOrNull(i + 1) == '\n') {
                    current.append("\r\n")
                    line += 1
                    i += 2
                    continue
                }
                if (c == '\n' || c == '\r') line += 1
                current.append(c)
            }
        } else {
            when (c) {
                '\n', '\r' -> {
                    // Outside quotes, CRLF, a lone CR or a lone LF each end one row. A blank line
                    // yields a row with one empty field, which the data loop later skips.
                    if (c == '\r' && src.getOrNull(i + 1) == '\n') i += 1
                    endRow()
                }
                ',' -> endField()
                '"' -> {
                    // A quote opens quoting only at the start of a field. A quote in mid-field, or
                    // after a closing quote, is kept as a literal character, so "ab"c reads as
                    // abc.
                    if (current.isEmpty()) {
                        inQuotes = true
                    } else {
                        current.append(c)
                    }
                }
                else -> current.append(c)
            }
            if (c == '"') wasQuoted = true
        }
        i += 1
    }
    // Flushes a last row that has no trailing line break; the check stops input that ends in a
    // newline from adding an extra empty row.
    if (current.isNotEmpty() || wasQuoted || fields.isNotEmpty()) endRow()

    val headerRow = rows.firstOrNull()
    // An empty input, or a header with fewer than two columns, is rejected as Unreadable.
    val header = headerRow?.takeIf { it.fields.size > 1 }
        ?: throw ImportException(ParseFailureKind.Unreadable.name)
    val compat = CompatHolder(header.fields)

    // Formats are tried in order and the first match wins, so header sets that overlap resolve to
    // the earlier format; some formats also need a distinguishing extra column.
    var fmt: ImportFormat? = null
    if (compat.hasRequiredFields(ImportFormat.Bitwarden)) {
        fmt = ImportFormat.Bitwarden
    } else if (compat.hasRequiredFields(ImportFormat.LastPass) && compat.hasAllKeys("extra")) {
        fmt = ImportFormat.LastPass
    } else if (compat.hasRequiredFields(ImportFormat.KeePassXC)) {
        fmt = ImportFormat.KeePassXC
    } else if (compat.hasRequiredFields(ImportFormat.Firefox) &&
        (compat.hasAllKeys("httprealm") || compat.hasAllKeys("formactionorigin") || compat.hasAllKeys("guid"))
    ) {
        fmt = ImportFormat.Firefox
    } else if (compat.hasRequiredFields(ImportFormat.OnePassword) &&
        (
            compat.hasAllKeys("otpauth") &&
                (compat.hasAllKeys("favorite") || compat.hasAllKeys("archived") || compat.hasAllKeys("tags")) ||
                compat.hasAllKeys("website") ||
                compat.hasAllKeys("notesplain")
            )
    ) {
        fmt = ImportFormat.OnePassword
    } else if (compat.hasRequiredFields(ImportFormat.Safari)) {
        fmt = ImportFormat.Safari
    } else if (compat.hasRequiredFields(ImportFormat.Chrome)) {
        fmt = ImportFormat.Chrome
    }
    val format = fmt ?: throw ImportException("Unrecognized")

    val entries = mutableListOf<ImportedEntry>()
    val failures = mutableListOf<RowError>()

    val required = when (format) {
        ImportFormat.Bitwarden -> listOf("name", "login_uri", "login_username", "login_password")
        ImportFormat.OnePassword -> listOf("title", "username", "password")
        ImportFormat.Chrome -> listOf("name", "url", "username", "password")
        ImportFormat.Firefox -> listOf("url", "username", "password")
        ImportFormat.Safari -> listOf("title", "url", "username", "password")
        ImportFormat.LastPass -> listOf("url", "username", "password", "name")
        ImportFormat.KeePassXC -> listOf("group", "title", "username", "password")
    }
    // One more than the largest number CompatHolder returns for the required names, or 1 if none
    // resolve. If those values are 0, 1, 2 and 3, rows need at least 4 fields, or they fail as
    // MissingColumns before any cell is read.
    val minColumns = (required.mapNotNull { compat[it] }.maxOrNull() ?: 0) + 1

    for (row in rows.drop(1)) {
        val rowFields = row.fields
        val lineNo = row.line
        // Rows whose fields are all blank are skipped silently and produce no failure.
        if (rowFields.all { it.isBlank() }) continue
        if (rowFields.size < minColumns) {
            failures.add(RowError(lineNo, FailureReason.MissingColumns))
            continue
        }
        val cell = RowAccessor(compat, rowFields)
        val result: ImportResult = when (format) {
            ImportFormat.Bitwarden -> {
                val type = cell("type").lowercase()
                // An empty type is handled as a login; any type other than login or note fails as
                // UnsupportedType.
                if (type.length > 0 && type != "login" && type != "note") ImportFailure(FailureReason.UnsupportedType)
                else {
                    val title = cell("name")
                    val username = cell("login_username")
                    val password = cell("login_password")
                    // Only the first non-blank URI is kept from a list separated by commas or line
                    // breaks.
                    val url = cell("login_uri").split(',', '\n', '\r').firstOrNull { !it.isBlank() }?.trim() ?: ""
                    val notes = cell("notes")
                    val otpauth = cell("login_totp").takeIf { it.isNotEmpty() }
                    // Each non-blank line is split at its first colon, so "pin: 12:34" gives key
                    // "pin" and value "12:34". Lines with no colon or a blank key are dropped.
                    val customFields = cell("fields").lines().filter { it.isNotBlank() }.mapNotNull { value ->
                        val idx = value.indexOf(':')
                        if (idx < 0) null
                        else {
                            val key = value.substring(0, idx).trim()
                            if (key.trim().isEmpty()) null
                            else CustomField(key, value.substring(idx + 1).trim(), false)
                        }
                    }
                    toImportResult(
                        ImportedEntry(
                            title = title,
                            username = username,
                            password = password,
                            url = url,
                            notes = notes,
                            otpUri = otpauth,
                            groupPath = cell("folder").splitNonEmpty('/'),
                            customFields = customFields,
                            favorite = cell("favorite").isTruthy(),
                            isSecureNote = type == "note",
                        ),
                    )
                }
            }
            ImportFormat.OnePassword -> {
                val title = cell("title")
                val username = cell("username")
                val password = cell("password")
                val url = cell.firstOf("url", "website", "urls")
                val notes = cell.firstOf("notes", "notesplain")
                val otpauth = cell.firstOf("otpauth", "one-time password").takeIf { it.isNotEmpty() }
                val tags = cell("tags").split(',').map { it.trim() }.filter { it.length > 0 }
                toImportResult(
                    ImportedEntry(
                        title = title,
                        username = username,
                        password = password,
                        url = url,
                        notes = notes,
                        otpUri = otpauth,
                        tags = tags,
                        favorite = cell("favorite").isTruthy(),
                    ),
                )
            }
            ImportFormat.Chrome -> toImportResult(
                ImportedEntry(
                    title = cell("name"),
                    username = cell("username"),
                    password = cell("password"),
                    url = cell("url"),
                    notes = cell.firstOf("note", "notes"),
                ),
            )
            ImportFormat.Firefox -> {
                val url = cell("url")
                if (url.startsWith("chrome://")) ImportFailure(FailureReason.Internal)
                else toImportResult(
                    ImportedEntry(
                        title = "",
                        username = cell("username"),
                        password = cell("password"),
                        url = url,
                    ),
                )
            }
            ImportFormat.Safari -> toImportResult(
                ImportedEntry(
                    title = cell("title"),
                    username = cell("username"),
                    password = cell("password"),
                    url = cell("url"),
                    notes = cell("notes"),
                    otpUri = cell("otpauth").takeIf { it.isNotEmpty() },
                ),
            )
            ImportFormat.LastPass -> {
                val url = cell("url")
                val isNote = url == "http://sn"
                toImportResult(
                    ImportedEntry(
                        title = cell("name"),
                        username = cell("username"),
                        password = cell("password"),
                        url = if (isNote) "" else url,
                        notes = cell("extra"),
                        otpUri = cell("totp").takeIf { it.isNotEmpty() },
                        groupPath = cell("grouping").splitNonEmpty('\\'),
                        favorite = cell("fav").isTruthy(),
                        isSecureNote = isNote,
                    ),
                )
            }
            ImportFormat.KeePassXC -> toImportResult(
                ImportedEntry(
                    title = cell("title"),
                    username = cell("username"),
                    password = cell("password"),
                    url = cell("url"),
                    notes = cell("notes"),
                    otpUri = cell("totp").takeIf { it.isNotEmpty() },
                    groupPath = cell("group").splitNonEmpty('/').drop(1),
                ),
            )
        }
        // Successful rows become entries; failures keep the row's starting line together with the
        // reason.
        when (result) {
            is EntryWrapper -> entries.add(result.entry)
            is ImportFailure -> failures.add(RowError(lineNo, result.reason))
        }
    }

    return VaultEntryEncryptedExtras(format, entries, failures)
}
