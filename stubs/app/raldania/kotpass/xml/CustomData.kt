// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// `CustomData` elements of the meta, groups and entries.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.XmlContext
import org.redundent.kotlin.xml.Node

object CustomData {
    /** `CustomData`: one `Item` per key. */
    @JvmStatic
    fun b(map: Map<String, CustomDataValue>, encode: XmlContext.Encode, node: Node) = node.apply {
        map.forEach { (key, value) -> element("Item") { a(encode, key, value, this) } }
    }

    /** `Item`: key, value and, from KDBX 4.1, the time it changed. */
    @JvmStatic
    fun a(encode: XmlContext.Encode, key: String, value: CustomDataValue, node: Node) = node.apply {
        element("Key") { d(key, this) }
        element("Value") { e(value, this) }
        if (encode.version.major >= 4 && encode.version.minor >= 1 && value.lastModified != null) {
            element("LastModificationTime") { c(encode, value, this) }
        }
    }

    @JvmStatic fun c(encode: XmlContext.Encode, value: CustomDataValue, node: Node) = node.apply { text(encode.instant(value.lastModified!!)) }
    @JvmStatic fun d(key: String, node: Node) = node.apply { text(key) }
    @JvmStatic fun e(value: CustomDataValue, node: Node) = node.apply { text(value.value) }
}
