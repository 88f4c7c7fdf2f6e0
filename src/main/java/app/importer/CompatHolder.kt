/*
 * Answers which columns a CSV header contains and at what position.
 */
package app.importer

/**
 * Index of a CSV header: column names, trimmed and lower-cased, to their position; a repeated name
 * keeps its first column.
 */
class CompatHolder(headerFields: List<String>) {
    /**
     * The header " Name,URL,name" maps name to 0 and url to 1; the second name is dropped.
     */
    private val columns = LinkedHashMap<String, Int>().also { map ->
        headerFields.forEachIndexed { index, name -> map.putIfAbsent(name.trim().lowercase(), index) }
    }

    /**
     * Lookups are exact: pass the name already trimmed and lower-cased, or get null back.
     */
    operator fun get(name: String): Int? = columns[name]

    fun hasAllKeys(vararg names: String): Boolean = names.all { it in columns }

    fun hasRequiredFields(format: ImportFormat): Boolean = format.requiredColumns.all { it in columns }
}
