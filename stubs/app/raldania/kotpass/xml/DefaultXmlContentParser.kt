// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the KDBX XML document (KeePassFile, Meta, Root, DeletedObjects) written through the first commit's
// dorlalia/*NodeWriter lambdas, and read back.
package app.raldania.kotpass.xml

import app.raldania.kotpass.errors.FormatError
import app.raldania.kotpass.models.DatabaseContent
import app.raldania.kotpass.models.XmlContext
import dorlalia.DatabaseContentNodeWriter
import dorlalia.DeletedObjectNodeWriter
import dorlalia.MetaEncodeNodeWriter
import okio.ByteString
import org.redundent.kotlin.xml.Node
import org.redundent.kotlin.xml.PrintOptions
import org.redundent.kotlin.xml.XmlVersion
import org.redundent.kotlin.xml.xml

object DefaultXmlContentParser {

    fun marshal(content: DatabaseContent, context: XmlContext.Encode): String =
        xml("KeePassFile", "UTF-8", XmlVersion.V10) { DatabaseContentNodeWriter(content, context, 0).invoke(this) }
            .toString(PrintOptions(pretty = true, singleLineTextElements = true))

    /** Reads the XML; for KDBX 3.1 the `Meta/HeaderHash`, when present, must match [headerHash]. */
    fun unmarshal(xml: ByteArray, context: XmlContext.Decode, headerHash: ByteString?): DatabaseContent {
        val root = try {
            parseXml(xml)
        } catch (e: Exception) {
            throw FormatError.InvalidContent("The database XML is damaged: ${e.message}")
        }
        return XmlReader(context).content(root, headerHash)
    }

    /** The `KeePassFile` element. */
    @JvmStatic
    fun b(content: DatabaseContent, encode: XmlContext.Encode, node: Node) = node.apply {
        add("Meta", MetaEncodeNodeWriter(encode, content.meta, 0))
        add("Root", DatabaseContentNodeWriter(content, encode, 1))
    }

    /** The `Root` element: the root group, then the deleted objects. */
    @JvmStatic
    fun c(content: DatabaseContent, encode: XmlContext.Encode, node: Node) = node.apply {
        element("Group") { GroupKt.h(content.group, encode, this) }
        add("DeletedObjects", DatabaseContentNodeWriter(content, encode, 2))
    }

    /** The `DeletedObjects` element. */
    @JvmStatic
    fun a(content: DatabaseContent, encode: XmlContext.Encode, node: Node) = node.apply {
        content.deletedObjects.forEach { add("DeletedObject", DeletedObjectNodeWriter(it, encode)) }
    }
}
