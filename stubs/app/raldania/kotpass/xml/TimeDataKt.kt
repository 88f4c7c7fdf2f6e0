// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the `Times` element, written through dorlalia.TimeDataEncodeNodeWriter and TimeDataNodeWriter.
package app.raldania.kotpass.xml

import app.raldania.kotpass.models.TimeData
import app.raldania.kotpass.models.XmlContext
import dorlalia.TimeDataEncodeNodeWriter
import dorlalia.TimeDataNodeWriter
import org.redundent.kotlin.xml.Node

object TimeDataKt {
    /** `Times`: unset times are left out. */
    @JvmStatic
    fun c(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply {
        if (data.creationTime != null) add("CreationTime", TimeDataEncodeNodeWriter(encode, data, 1))
        if (data.lastModificationTime != null) add("LastModificationTime", TimeDataEncodeNodeWriter(encode, data, 2))
        if (data.lastAccessTime != null) add("LastAccessTime", TimeDataEncodeNodeWriter(encode, data, 3))
        if (data.expiryTime != null) add("ExpiryTime", TimeDataEncodeNodeWriter(encode, data, 4))
        add("Expires", TimeDataNodeWriter(data, 0))
        add("UsageCount", TimeDataNodeWriter(data, 1))
        if (data.locationChanged != null) add("LocationChanged", TimeDataEncodeNodeWriter(encode, data, 5))
    }

    @JvmStatic fun f(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply { text(encode.instant(data.creationTime!!)) }
    @JvmStatic fun d(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply { text(encode.instant(data.lastModificationTime!!)) }
    @JvmStatic fun a(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply { text(encode.instant(data.lastAccessTime!!)) }
    @JvmStatic fun e(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply { text(encode.instant(data.expiryTime!!)) }
    @JvmStatic fun h(encode: XmlContext.Encode, data: TimeData, node: Node) = node.apply { text(encode.instant(data.locationChanged!!)) }
    @JvmStatic fun b(data: TimeData, node: Node) = node.apply { text(data.expires.xml()) }
    @JvmStatic fun g(data: TimeData, node: Node) = node.apply { text(data.usageCount.toString()) }
}
