// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the body of a `DeletedObject` element and of its children.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.XmlContext
import dorlalia.DeletedObjectNodeWriter
import org.redundent.kotlin.xml.Node

object DeletedObjectKt {
    /** `DeletedObject`: its UUID and deletion time. */
    @JvmStatic
    fun b(deletedObject: DeletedObject, encode: XmlContext.Encode, node: Node) = node.apply {
        element("UUID") { c(deletedObject, this) }
        add("DeletionTime", DeletedObjectNodeWriter(encode, deletedObject))
    }

    /** `DeletionTime`. */
    @JvmStatic
    fun a(deletedObject: DeletedObject, encode: XmlContext.Encode, node: Node) =
        node.apply { text(encode.instant(deletedObject.deletionTime)) }
}

/** A deleted object's `UUID`. */
fun c(deletedObject: DeletedObject, node: Node) = node.apply { text(deletedObject.id.xml()) }
