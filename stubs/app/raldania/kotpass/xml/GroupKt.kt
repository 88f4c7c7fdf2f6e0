// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the `Group` element, its simple children written through app.raldania.dispatch.GroupNodeMapper.
package app.raldania.kotpass.xml

import app.raldania.dispatch.GroupNodeMapper
import app.raldania.kotpass.constants.GroupOverride
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.XmlContext
import dorlalia.CustomMapNodeWriter
import dorlalia.EntryNodeWriter
import dorlalia.TimeDataEncodeNodeWriter
import org.redundent.kotlin.xml.Node

object GroupKt {
    /** The `Group` element's children, then its entries and subgroups. */
    @JvmStatic
    fun h(group: Group, encode: XmlContext.Encode, node: Node): Node = node.apply {
        val kdbx41 = encode.version.major >= 4 && encode.version.minor >= 1
        add("UUID", GroupNodeMapper(group, 1))
        add("Name", GroupNodeMapper(group, 2))
        add("Notes", GroupNodeMapper(group, 3))
        add("IconID", GroupNodeMapper(group, 4))
        if (group.customIconUuid != null) add("CustomIconUUID", GroupNodeMapper(group, 5))
        group.times?.let { add("Times", TimeDataEncodeNodeWriter(encode, it, 0)) }
        add("IsExpanded", GroupNodeMapper(group, 6))
        add("DefaultAutoTypeSequence", GroupNodeMapper(group, 7))
        add("EnableAutoType", GroupNodeMapper(group, 8))
        add("EnableSearching", GroupNodeMapper(group, 9))
        add("LastTopVisibleEntry", GroupNodeMapper(group, 10))
        if (kdbx41 && group.previousParentGroup != null) add("PreviousParentGroup", GroupNodeMapper(group, 11))
        if (kdbx41 && group.tags.isNotEmpty()) add("Tags", GroupNodeMapper(group, 12))
        if (encode.version.major >= 4 && group.customData.isNotEmpty()) {
            add("CustomData", CustomMapNodeWriter(group.customData, encode, 0))
        }
        group.entries.forEach { add("Entry", EntryNodeWriter(it, encode, 0)) }
        group.groups.forEach { child -> element("Group") { h(child, encode, this) } }
    }
}

fun b(group: Group, node: Node) = node.apply { text(group.uuid.xml()) }
fun f(group: Group, node: Node) = node.apply { text(group.name) }
fun k(group: Group, node: Node) = node.apply { text(group.notes) }
fun a(group: Group, node: Node) = node.apply { text(group.icon.index.toString()) }
fun c(group: Group, node: Node) = node.apply { text(group.customIconUuid!!.xml()) }
fun j(group: Group, node: Node) = node.apply { text(group.expanded.xml()) }
fun m(group: Group, node: Node) = node.apply { text(group.defaultAutoTypeSequence.orEmpty()) }
fun g(group: Group, node: Node) = node.apply { text(group.enableAutoType.xml()) }
fun d(group: Group, node: Node) = node.apply { text(group.enableSearching.xml()) }
fun i(group: Group, node: Node) = node.apply { text((group.lastTopVisibleEntry ?: NIL_UUID).xml()) }
fun e(group: Group, node: Node) = node.apply { text(group.previousParentGroup!!.xml()) }
fun l(group: Group, node: Node) = node.apply { text(group.tags.joinToString(";")) }

internal fun GroupOverride.xml() = when (this) {
    GroupOverride.Inherit -> "null"
    GroupOverride.Enabled -> "True"
    GroupOverride.Disabled -> "False"
}
