/*
 * Holds an Entry with a changeable link to its owning GroupNode.
 */
package app.merge

import app.raldania.kotpass.models.Entry

internal class EntryNode(entry: Entry, parent: GroupNode) {
    var entry: Entry = entry
    var parent: GroupNode = parent
}
