// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the `Entry` element, written through dorlalia.EntryNodeWriter, EntryValueNodeWriter and
// app.raldania.dispatch.EntryNodeMapper.
package app.raldania.kotpass.xml

import app.raldania.dispatch.EntryNodeMapper
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.XmlContext
import dorlalia.AutoTypeDataNodeWriter
import dorlalia.CustomMapNodeWriter
import dorlalia.EntryNodeWriter
import dorlalia.EntryValueNodeWriter
import dorlalia.TimeDataEncodeNodeWriter
import org.redundent.kotlin.xml.Node
import org.redundent.kotlin.xml.TextElement

object EntryKt {
    /** The `Entry` element's children; a current entry's history comes last. */
    @JvmStatic
    fun m(entry: Entry, encode: XmlContext.Encode, node: Node) = node.apply {
        val kdbx41 = encode.version.major >= 4 && encode.version.minor >= 1
        add("UUID", EntryNodeMapper(entry, 2))
        add("IconID", EntryNodeMapper(entry, 3))
        if (entry.customIconUuid != null) add("CustomIconUUID", EntryNodeMapper(entry, 4))
        add("ForegroundColor", EntryNodeMapper(entry, 5))
        add("BackgroundColor", EntryNodeMapper(entry, 6))
        add("OverrideURL", EntryNodeMapper(entry, 7))
        if (kdbx41 && !entry.qualityCheck) add("QualityCheck", EntryNodeMapper(entry, 8))
        add("Tags", EntryNodeMapper(entry, 9))
        if (kdbx41 && entry.previousParentGroup != null) add("PreviousParentGroup", EntryNodeMapper(entry, 10))
        entry.times?.let { add("Times", TimeDataEncodeNodeWriter(encode, it, 0)) }
        entry.fields.forEach { (key, value) -> add("String", EntryValueNodeWriter(value, encode, key)) }
        entry.binaries.forEach { reference ->
            encode.indexOf(reference.hash)?.let { index -> element("Binary") { BinaryReferenceKt.appendReference(reference, index, this) } }
        }
        entry.autoType?.let { add("AutoType", AutoTypeDataNodeWriter(it, 0)) }
        if (encode.version.major >= 4 && entry.customData.isNotEmpty()) {
            add("CustomData", CustomMapNodeWriter(entry.customData, encode, 0))
        }
        if (entry.history.isNotEmpty()) add("History", EntryNodeWriter(entry, encode, 1))
    }

    /** `History`: the earlier versions of the entry. */
    @JvmStatic
    fun n(entry: Entry, encode: XmlContext.Encode, node: Node) = node.apply {
        entry.history.forEach { add("Entry", EntryNodeWriter(it, encode, 0)) }
    }

    /** `String`: the field's key and value. */
    @JvmStatic
    fun d(value: EntryValue, encode: XmlContext.Encode, key: String, node: Node) = node.apply {
        element("Key") { c(key, this) }
        add("Value", EntryValueNodeWriter(key, value, encode))
    }

    /** `Value`: masked with the inner stream when protected, or plain text marked `ProtectInMemory` in an export. */
    @JvmStatic
    fun g(value: EntryValue, encode: XmlContext.Encode, key: String, node: Node) = node.apply {
        val salt = encode.saltGenerator
        when {
            value !is EntryValue.Encrypted -> text(value.content)
            salt == null -> {
                attribute("ProtectInMemory", true.xml())
                text(value.content)
            }
            else -> {
                attribute("Protected", true.xml())
                text(salt.process(value.value.getBinary()).base64())
            }
        }
    }

    @JvmStatic
    fun c(key: String, node: Node) = node.apply { text(key) }
}

fun f(entry: Entry, node: Node) = node.apply { text(entry.uuid.xml()) }
fun k(entry: Entry, node: Node) = node.apply { text(entry.icon.index.toString()) }
fun h(entry: Entry, node: Node) = node.apply { text(entry.customIconUuid!!.xml()) }
fun e(entry: Entry, node: Node) = node.apply { text(entry.foregroundColor.orEmpty()) }
fun b(entry: Entry, node: Node) = node.apply { text(entry.backgroundColor.orEmpty()) }
fun l(entry: Entry, node: Node) = node.apply { text(entry.overrideUrl) }
fun a(entry: Entry, node: Node) = node.apply { text(entry.qualityCheck.xml()) }
fun j(entry: Entry, node: Node) = node.apply { text(entry.tags.joinToString(";")) }
fun i(entry: Entry, node: Node) = node.apply { text(entry.previousParentGroup!!.xml()) }

/** Leaves out of an exported entry node the `String` fields whose keys are in [excludedKeys]. */
fun i(excludedKeys: Set<String>, node: Node) = node.apply {
    removeElements(filter { field -> field.nodeName == "String" && field.firstOrNull("Key")?.children?.any { it is TextElement && it.text in excludedKeys } == true })
}
