// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the KDBX XML read into the model; protected values are unmasked first, in document order.
package app.raldania.kotpass.xml

import app.raldania.kotpass.constants.GroupOverride
import app.raldania.kotpass.constants.MemoryProtectionFlag
import app.raldania.kotpass.constants.PredefinedIcon
import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.errors.FormatError
import app.raldania.kotpass.models.AutoTypeData
import app.raldania.kotpass.models.AutoTypeItem
import app.raldania.kotpass.models.BinaryData
import app.raldania.kotpass.models.BinaryReference
import app.raldania.kotpass.models.CustomDataValue
import app.raldania.kotpass.models.CustomIcon
import app.raldania.kotpass.models.DatabaseContent
import app.raldania.kotpass.models.DeletedObject
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group
import app.raldania.kotpass.models.Meta
import app.raldania.kotpass.models.TimeData
import app.raldania.kotpass.models.XmlContext
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import org.w3c.dom.Element
import java.util.IdentityHashMap
import java.util.UUID
import java.util.zip.GZIPInputStream

internal class XmlReader(private val context: XmlContext.Decode) {
    private val protected = IdentityHashMap<Element, EncryptedValue>()
    private var binaryList = context.binaryList

    fun content(root: Element, headerHash: ByteString?): DatabaseContent {
        if (root.tagName != "KeePassFile") throw FormatError.InvalidContent("Not a KeePass XML document")
        unmask(root)
        val metaNode = root.node("Meta") ?: throw FormatError.InvalidContent("Meta is missing")
        val storedHash = metaNode.textOf("HeaderHash")?.trim()?.decodeBase64()
        if (headerHash != null && storedHash != null && storedHash != headerHash) {
            throw FormatError.InvalidContent("Header hash does not match")
        }
        metaNode.node("Binaries")?.let { pool -> binaryList = pool.nodes("Binary").map(::binary) }
        val rootNode = root.node("Root") ?: throw FormatError.InvalidContent("Root is missing")
        return DatabaseContent(
            meta = meta(metaNode),
            group = group(rootNode.node("Group") ?: throw FormatError.InvalidContent("Root group is missing")),
            deletedObjects = rootNode.node("DeletedObjects")?.nodes("DeletedObject").orEmpty().map {
                DeletedObject(parseUuid(it.textOf("UUID")) ?: NIL_UUID, parseInstant(it.textOf("DeletionTime")) ?: java.time.Instant.EPOCH)
            },
        )
    }

    /** Every `Protected` value takes the next bytes of the inner stream, in document order. */
    private fun unmask(node: Element) {
        when {
            node.isTrue("Protected") -> {
                val masked = node.textContent.trim().decodeBase64()?.toByteArray() ?: ByteArray(0)
                protected[node] = EncryptedValue.fromBinary(context.saltGenerator?.process(masked) ?: masked)
            }
            node.isTrue("ProtectInMemory") -> protected[node] = EncryptedValue.fromString(node.textContent)
        }
        (0 until node.childNodes.length).map(node.childNodes::item).filterIsInstance<Element>().forEach(::unmask)
    }

    private fun binary(node: Element): BinaryData {
        val raw = protected[node]?.getBinary() ?: node.textContent.trim().decodeBase64()?.toByteArray() ?: ByteArray(0)
        val compressed = node.isTrue("Compressed")
        return BinaryData(protected.containsKey(node), if (compressed) GZIPInputStream(raw.inputStream()).use { it.readBytes() } else raw)
    }

    private fun customData(node: Element?): Map<String, CustomDataValue> = node?.nodes("Item").orEmpty().associate {
        it.textOf("Key").orEmpty() to CustomDataValue(it.textOf("Value").orEmpty(), parseInstant(it.textOf("LastModificationTime")))
    }

    private fun meta(node: Element) = Meta(
        generator = node.textOf("Generator").orEmpty(),
        settingsChanged = parseInstant(node.textOf("SettingsChanged")),
        name = node.textOf("DatabaseName").orEmpty(),
        nameChanged = parseInstant(node.textOf("DatabaseNameChanged")),
        description = node.textOf("DatabaseDescription").orEmpty(),
        descriptionChanged = parseInstant(node.textOf("DatabaseDescriptionChanged")),
        defaultUser = node.textOf("DefaultUserName").orEmpty(),
        defaultUserChanged = parseInstant(node.textOf("DefaultUserNameChanged")),
        maintenanceHistoryDays = node.textOf("MaintenanceHistoryDays")?.trim()?.toIntOrNull() ?: 365,
        color = node.textOf("Color").orEmpty(),
        masterKeyChanged = parseInstant(node.textOf("MasterKeyChanged")),
        masterKeyChangeRec = node.textOf("MasterKeyChangeRec")?.trim()?.toIntOrNull() ?: -1,
        masterKeyChangeForce = node.textOf("MasterKeyChangeForce")?.trim()?.toIntOrNull() ?: -1,
        memoryProtection = node.node("MemoryProtection")?.let { flags ->
            MemoryProtectionFlag.entries.filter { parseBoolean(flags.textOf(it.xmlName)) }.toSet()
        } ?: setOf(MemoryProtectionFlag.Password),
        customIcons = node.node("CustomIcons")?.nodes("Icon").orEmpty().associate {
            (parseUuid(it.textOf("UUID")) ?: NIL_UUID) to CustomIcon(
                it.textOf("Data")?.trim()?.decodeBase64()?.toByteArray() ?: ByteArray(0),
                it.textOf("Name"),
                parseInstant(it.textOf("LastModificationTime")),
            )
        },
        recycleBinEnabled = node.textOf("RecycleBinEnabled")?.let(::parseBoolean) ?: true,
        recycleBinUuid = parseUuid(node.textOf("RecycleBinUUID")),
        recycleBinChanged = parseInstant(node.textOf("RecycleBinChanged")),
        entryTemplatesGroup = parseUuid(node.textOf("EntryTemplatesGroup")),
        entryTemplatesGroupChanged = parseInstant(node.textOf("EntryTemplatesGroupChanged")),
        historyMaxItems = node.textOf("HistoryMaxItems")?.trim()?.toIntOrNull() ?: 10,
        historyMaxSize = node.textOf("HistoryMaxSize")?.trim()?.toIntOrNull() ?: (6 * 1024 * 1024),
        lastSelectedGroup = parseUuid(node.textOf("LastSelectedGroup")),
        lastTopVisibleGroup = parseUuid(node.textOf("LastTopVisibleGroup")),
        binaries = if (node.node("Binaries") != null) binaryList.associateBy { it.hash } else emptyMap(),
        customData = customData(node.node("CustomData")),
    )

    private fun times(node: Element?) = node?.let {
        TimeData(
            creationTime = parseInstant(it.textOf("CreationTime")),
            lastAccessTime = parseInstant(it.textOf("LastAccessTime")),
            lastModificationTime = parseInstant(it.textOf("LastModificationTime")),
            locationChanged = parseInstant(it.textOf("LocationChanged")),
            expiryTime = parseInstant(it.textOf("ExpiryTime")),
            expires = parseBoolean(it.textOf("Expires")),
            usageCount = it.textOf("UsageCount")?.trim()?.toIntOrNull() ?: 0,
        )
    }

    private fun icon(node: Element) = PredefinedIcon(node.textOf("IconID")?.trim()?.toIntOrNull() ?: 0)

    private fun tags(node: Element) = node.textOf("Tags").orEmpty().split(';', ',').map { it.trim() }.filter { it.isNotEmpty() }

    private fun override(text: String?) = when (text?.trim()?.lowercase()) {
        "true" -> GroupOverride.Enabled
        "false" -> GroupOverride.Disabled
        else -> GroupOverride.Inherit
    }

    private fun group(node: Element): Group = Group(
        uuid = parseUuid(node.textOf("UUID")) ?: UUID.randomUUID(),
        name = node.textOf("Name").orEmpty(),
        notes = node.textOf("Notes").orEmpty(),
        icon = icon(node),
        customIconUuid = parseUuid(node.textOf("CustomIconUUID")),
        times = times(node.node("Times")),
        expanded = node.textOf("IsExpanded")?.let(::parseBoolean) ?: true,
        defaultAutoTypeSequence = node.textOf("DefaultAutoTypeSequence")?.takeIf { it.isNotEmpty() },
        enableAutoType = override(node.textOf("EnableAutoType")),
        enableSearching = override(node.textOf("EnableSearching")),
        lastTopVisibleEntry = parseUuid(node.textOf("LastTopVisibleEntry")),
        previousParentGroup = parseUuid(node.textOf("PreviousParentGroup")),
        tags = tags(node),
        customData = customData(node.node("CustomData")),
        groups = node.nodes("Group").map(::group),
        entries = node.nodes("Entry").map(::entry),
    )

    private fun entry(node: Element): Entry = Entry(
        uuid = parseUuid(node.textOf("UUID")) ?: UUID.randomUUID(),
        icon = icon(node),
        customIconUuid = parseUuid(node.textOf("CustomIconUUID")),
        foregroundColor = node.textOf("ForegroundColor")?.takeIf { it.isNotEmpty() },
        backgroundColor = node.textOf("BackgroundColor")?.takeIf { it.isNotEmpty() },
        overrideUrl = node.textOf("OverrideURL").orEmpty(),
        qualityCheck = node.textOf("QualityCheck")?.let(::parseBoolean) ?: true,
        tags = tags(node),
        previousParentGroup = parseUuid(node.textOf("PreviousParentGroup")),
        times = times(node.node("Times")),
        fields = EntryFields(
            node.nodes("String").associateTo(LinkedHashMap()) { field ->
                val value = field.node("Value")
                field.textOf("Key").orEmpty() to
                    (value?.let { protected[it] }?.let { EntryValue.Encrypted(it) } ?: EntryValue.Plain(value?.textContent.orEmpty()))
            },
        ),
        binaries = node.nodes("Binary").mapNotNull { reference ->
            val index = reference.node("Value")?.getAttribute("Ref")?.toIntOrNull()
            index?.let { binaryList.getOrNull(it) }?.let { BinaryReference(it.hash, reference.textOf("Key").orEmpty()) }
        },
        autoType = node.node("AutoType")?.let { autoType ->
            AutoTypeData(
                enabled = autoType.textOf("Enabled")?.let(::parseBoolean) ?: true,
                obfuscation = autoType.textOf("DataTransferObfuscation")?.trim() == "1",
                defaultSequence = autoType.textOf("DefaultSequence"),
                items = autoType.nodes("Association").map {
                    AutoTypeItem(it.textOf("Window").orEmpty(), it.textOf("KeystrokeSequence").orEmpty())
                },
            )
        },
        customData = customData(node.node("CustomData")),
        history = node.node("History")?.nodes("Entry").orEmpty().map(::entry),
    )
}
