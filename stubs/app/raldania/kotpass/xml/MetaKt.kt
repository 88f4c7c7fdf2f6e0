// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the `Meta` element, written through dorlalia.MetaFieldNodeWriter and MetaEncodeNodeWriter.
package app.raldania.kotpass.xml

import app.raldania.kotpass.constants.MemoryProtectionFlag
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.XmlContext
import dorlalia.CustomMapNodeWriter
import dorlalia.MetaEncodeNodeWriter
import dorlalia.MetaFieldNodeWriter
import org.redundent.kotlin.xml.Node
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

object MetaKt {
    /** The `Meta` element's children in KeePass's order; unset times are left out. */
    @JvmStatic
    fun d(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply {
        fun time(name: String, value: Any?, kind: Int) {
            if (value != null) add(name, MetaEncodeNodeWriter(encode, meta, kind))
        }
        add("Generator", MetaFieldNodeWriter(meta, 0))
        encode.headerHash?.let { hash -> element("HeaderHash") { text(hash.base64()) } }
        if (encode.version.major >= 4) time("SettingsChanged", meta.settingsChanged, 1)
        add("DatabaseName", MetaFieldNodeWriter(meta, 1))
        time("DatabaseNameChanged", meta.nameChanged, 2)
        add("DatabaseDescription", MetaFieldNodeWriter(meta, 2))
        time("DatabaseDescriptionChanged", meta.descriptionChanged, 3)
        add("DefaultUserName", MetaFieldNodeWriter(meta, 3))
        time("DefaultUserNameChanged", meta.defaultUserChanged, 4)
        add("MaintenanceHistoryDays", MetaFieldNodeWriter(meta, 4))
        add("Color", MetaFieldNodeWriter(meta, 5))
        time("MasterKeyChanged", meta.masterKeyChanged, 5)
        add("MasterKeyChangeRec", MetaFieldNodeWriter(meta, 6))
        add("MasterKeyChangeForce", MetaFieldNodeWriter(meta, 7))
        add("MemoryProtection", MetaFieldNodeWriter(meta, 8))
        if (meta.customIcons.isNotEmpty()) add("CustomIcons", CustomMapNodeWriter(meta.customIcons, encode, 1))
        add("RecycleBinEnabled", MetaFieldNodeWriter(meta, 9))
        add("RecycleBinUUID", MetaFieldNodeWriter(meta, 10))
        time("RecycleBinChanged", meta.recycleBinChanged, 6)
        add("EntryTemplatesGroup", MetaFieldNodeWriter(meta, 11))
        time("EntryTemplatesGroupChanged", meta.entryTemplatesGroupChanged, 7)
        add("HistoryMaxItems", MetaFieldNodeWriter(meta, 12))
        add("HistoryMaxSize", MetaFieldNodeWriter(meta, 13))
        add("LastSelectedGroup", MetaFieldNodeWriter(meta, 14))
        add("LastTopVisibleGroup", MetaFieldNodeWriter(meta, 15))
        if (encode.binariesInMeta && encode.binaries.isNotEmpty()) element("Binaries") { h(encode, this) }
        if (meta.customData.isNotEmpty()) add("CustomData", CustomMapNodeWriter(meta.customData, encode, 0))
    }

    @JvmStatic fun a(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.settingsChanged!!)) }
    @JvmStatic fun j(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.nameChanged!!)) }
    @JvmStatic fun e(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.descriptionChanged!!)) }
    @JvmStatic fun m(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.defaultUserChanged!!)) }
    @JvmStatic fun s(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.masterKeyChanged!!)) }
    @JvmStatic fun t(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.recycleBinChanged!!)) }
    @JvmStatic fun y(encode: XmlContext.Encode, meta: Meta, node: Node) = node.apply { text(encode.instant(meta.entryTemplatesGroupChanged!!)) }

    @JvmStatic fun u(meta: Meta, node: Node) = node.apply { text(meta.generator) }
    @JvmStatic fun n(meta: Meta, node: Node) = node.apply { text(meta.name) }
    @JvmStatic fun x(meta: Meta, node: Node) = node.apply { text(meta.description) }
    @JvmStatic fun z(meta: Meta, node: Node) = node.apply { text(meta.defaultUser) }
    @JvmStatic fun g(meta: Meta, node: Node) = node.apply { text(meta.maintenanceHistoryDays.toString()) }
    @JvmStatic fun r(meta: Meta, node: Node) = node.apply { text(meta.color) }
    @JvmStatic fun f(meta: Meta, node: Node) = node.apply { text(meta.masterKeyChangeRec.toString()) }
    @JvmStatic fun w(meta: Meta, node: Node) = node.apply { text(meta.masterKeyChangeForce.toString()) }
    @JvmStatic fun b(meta: Meta, node: Node) = node.apply { text(meta.recycleBinEnabled.xml()) }
    @JvmStatic fun l(meta: Meta, node: Node) = node.apply { text((meta.recycleBinUuid ?: NIL_UUID).xml()) }
    @JvmStatic fun A(meta: Meta, node: Node) = node.apply { text((meta.entryTemplatesGroup ?: NIL_UUID).xml()) }
    @JvmStatic fun c(meta: Meta, node: Node) = node.apply { text(meta.historyMaxItems.toString()) }
    @JvmStatic fun q(meta: Meta, node: Node) = node.apply { text(meta.historyMaxSize.toString()) }
    @JvmStatic fun p(meta: Meta, node: Node) = node.apply { text((meta.lastSelectedGroup ?: NIL_UUID).xml()) }
    @JvmStatic fun v(meta: Meta, node: Node) = node.apply { text((meta.lastTopVisibleGroup ?: NIL_UUID).xml()) }

    /** `MemoryProtection`: one `Protect*` flag per standard field. */
    @JvmStatic
    fun o(meta: Meta, node: Node) = node.apply {
        MemoryProtectionFlag.entries.forEach { flag -> element(flag.xmlName) { k(meta.memoryProtection, flag, this) } }
    }

    @JvmStatic
    fun k(flags: Set<MemoryProtectionFlag>, flag: MemoryProtectionFlag, node: Node) = node.apply { text((flag in flags).xml()) }
}

/** `Meta/Binaries`: the pool, gzip-compressed and base64-encoded, indexed as the references count. */
fun h(encode: XmlContext.Encode, node: Node) = node.apply {
    encode.binaries.values.forEachIndexed { index, binary ->
        element("Binary") {
            attribute("ID", index)
            attribute("Compressed", true.xml())
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(binary.getContent()) }
            text(out.toByteArray().base64())
        }
    }
}
