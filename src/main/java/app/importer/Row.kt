/*
 * Holds one parsed CSV record's fields and the line where it starts.
 */
package app.importer

data class Row(val line: Int, val fields: List<String>)
