/*
 * compat gives a column's index by name, and the row's list is read with getOrNull. For example,
 * firstOf("Login", "User") returns the User cell when Login is blank.
 */
package csv

import app.importer.CompatHolder

/**
 * Reads the cells of one CSV row by column name; a column the header lacks or the row does not
 * reach reads as "".
 */
class RowAccessor(private val compat: CompatHolder, private val fields: List<String>) {
    operator fun invoke(name: String): String = compat[name]?.let { fields.getOrNull(it) } ?: ""

    /**
     * The first of the named cells that is not blank, or "".
     */
    fun firstOf(vararg names: String): String = names.map { invoke(it) }.firstOrNull { it.isNotBlank() } ?: ""
}
