// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// an entry's `Binary` element: an attachment's name and its index in the pool.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.BinaryReference
import org.redundent.kotlin.xml.Node

object BinaryReferenceKt {
    /** An entry's `Binary`: the attachment's name and the index of its data in the pool. */
    @JvmStatic
    fun appendReference(reference: BinaryReference, index: Int, node: Node) = node.apply {
        element("Key") { a(reference, this) }
        element("Value") { b(index, this) }
    }
}

fun a(reference: BinaryReference, node: Node) = node.apply { text(reference.name) }

fun b(index: Int, node: Node) = node.apply { attribute("Ref", index) }
