// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the `Meta/CustomIcons` element, its icons written through dorlalia.CustomIconNodeWriter.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.CustomIcon
import app.raldania.kotpass.models.XmlContext
import dorlalia.CustomIconNodeWriter
import org.redundent.kotlin.xml.Node
import java.util.UUID

object CustomIcons {
    /** `CustomIcons`: one `Icon` per UUID. */
    @JvmStatic
    fun e(map: Map<UUID, CustomIcon>, encode: XmlContext.Encode, node: Node) = node.apply {
        map.forEach { (uuid, icon) -> element("Icon") { b(encode, uuid, icon, this) } }
    }

    /** `Icon`: UUID, image data and, from KDBX 4.1, name and change time. */
    @JvmStatic
    fun b(encode: XmlContext.Encode, uuid: UUID, icon: CustomIcon, node: Node) = node.apply {
        element("UUID") { text(uuid.xml()) }
        add("Data", CustomIconNodeWriter(icon, 0))
        if (encode.version.major >= 4 && encode.version.minor >= 1) {
            if (icon.name != null) add("Name", CustomIconNodeWriter(icon, 1))
            if (icon.lastModified != null) element("LastModificationTime") { f(encode, icon, this) }
        }
    }

    @JvmStatic fun a(icon: CustomIcon, node: Node) = node.apply { text(icon.data.base64()) }
    @JvmStatic fun c(icon: CustomIcon, node: Node) = node.apply { text(icon.name!!) }
    @JvmStatic fun f(encode: XmlContext.Encode, icon: CustomIcon, node: Node) = node.apply { text(encode.instant(icon.lastModified!!)) }
}
