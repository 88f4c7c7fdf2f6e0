package app.raldania.dispatch

import app.raldania.kotpass.models.Group
import app.raldania.kotpass.xml.i
import app.vault.EntryFields2
import org.redundent.kotlin.xml.Node

// mode selects the work: 0 filters a group, 1 tests a field entry, anything else filters a node.
class KeePassExportFilter(
    val excludedKeys: Set<String>,
    val mode: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (mode) {
            // Each mode casts its input differently, so the argument type has to match the mode.
            0 -> filterGroup(value as Group, excludedKeys)
            1 -> {
                // Keeps a field only if it is neither reserved nor in excludedKeys.
                val key = (value as Map.Entry<*, *>).key as String
                key !in EntryFields2.standardFieldNames && key !in excludedKeys
            }
            else -> i(excludedKeys, value as Node)
        }
    }
}
