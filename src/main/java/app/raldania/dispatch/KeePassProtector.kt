package app.raldania.dispatch

import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.database.KeePassDatabase
import app.raldania.kotpass.models.Entry
import app.raldania.kotpass.models.EntryFields
import app.raldania.kotpass.models.EntryValue
import app.raldania.kotpass.models.Group

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Base64
import java.util.LinkedHashMap
import java.util.UUID

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import org.w3c.dom.Element

object KeePassProtector {

    /**
     * Maps [mapper] over the root group of a parsed database, preserving
     * every other field.
     */
    internal inline fun mapRootGroup(
        db: KeePassDatabase,
        mapper: (Group) -> Group,
    ) = when (db) {
        is KeePassDatabase.Ver3x -> {
            // Both branches are written out because each variant has its own copy method; a shared
            // branch would not compile.
            db.copy(content = db.content.copy(group = mapper(db.content.group)))
        }

        is KeePassDatabase.Ver4x -> {
            db.copy(content = db.content.copy(group = mapper(db.content.group)))
        }
    }

    /**
     * Recursively re-wraps the plain entry fields listed in [fields] as
     * [EntryValue.Encrypted], in entries and in their history. Each element
     * of [fields] is an `(entryUuid, fieldKey)` pair, as returned by
     * [stripProtectInMemory].
     */
    internal fun Group.protectGroup(fields: Set<Pair<UUID, String>>): Group {

        // Entries and their history snapshots are rebuilt separately, since protectEntry leaves an
        // entry's history list untouched.
        val entries = entries.map { entry ->
            val entryProtected = entry.protectEntry(fields)
            val historyProtected = entry.history.map { historyEntry ->
                historyEntry.protectEntry(fields)
            }
            // The current entry's fields are protected first, then its history is replaced with
            // the separately protected snapshots.
            entryProtected.copy(history = historyProtected)
        }
        // Recursion follows the nesting depth, so every subgroup at any level gets the same field
        // set.
        val groups = groups.map { subGroup -> subGroup.protectGroup(fields) }
        return copy(groups = groups, entries = entries)
    }


    /**
     * Only Plain values whose (entry uuid, key) pair is in the set are wrapped; values already
     * Encrypted or not listed pass through as they are.
     */
    internal fun Entry.protectEntry(fields: Set<Pair<UUID, String>>): Entry {
        // associate keeps key order, and copying into a LinkedHashMap keeps the fields in their
        // original order.
        val protected = this.fields.entries.associate { (key, original) ->
            if (original is EntryValue.Plain && Pair(uuid, key) in fields) {
                key to EntryValue.Encrypted(EncryptedValue.fromString(original.content))
            } else {
                key to original
            }
        }
        return copy(fields = EntryFields(LinkedHashMap(protected)))
    }

    /**
     * Removes the `ProtectInMemory` attribute from every `<Value>` of an
     * entry's `<String>` where it is `true` (in any case). Returns the
     * (possibly rewritten) bytes alongside the set of `(entryUuid, fieldKey)`
     * pairs whose attribute was removed.
     */
    internal fun stripProtectInMemory(
        bytes: ByteArray,
    ): Pair<ByteArray, Set<Pair<UUID, String>>> {
        val factory = DocumentBuilderFactory.newInstance()
        // Block DTDs and entity expansion; features the parser doesn't
        // support are ignored.
        runCatching { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        // Each feature is set on its own so that one the parser rejects does not stop the other
        // from being applied.
        runCatching { factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true) }
        factory.isExpandEntityReferences = false
        val document = factory.newDocumentBuilder().parse(ByteArrayInputStream(bytes))

        val protectedFields = mutableSetOf<Pair<UUID, String>>()
        // getElementsByTagName searches the whole tree, so entries nested in History are visited
        // as well as top-level ones.
        val entryList = document.getElementsByTagName("Entry")
        for (i in 0 until entryList.length) {
            val entryEl = entryList.item(i) as Element
            // Resolve the entry's UUID so each protected field can be
            // attributed to it.
            val uuidText = entryEl.childNodes
                .let { children ->
                    (0 until children.length)
                        .mapNotNull { children.item(it) as? Element }
                        .firstOrNull { it.tagName == "UUID" }
                }
                ?.textContent
                ?.trim()
            // The UUID is stored as 16 Base64 bytes; any other length, or text that is not Base64,
            // gives null instead of an exception.
            val entryUuid: UUID? = uuidText?.let {
                runCatching {
                    val bytes = Base64.getDecoder().decode(it)
                    require(bytes.size == 16)
                    val buf = ByteBuffer.wrap(bytes)
                    // The first 8 bytes form the most significant half and the next 8 the least
                    // significant half, read big-endian.
                    UUID(buf.long, buf.long)
                }.getOrNull()
            }
            // Only direct String children are checked, so the String elements of a nested History
            // entry are not credited to this entry.
            val children = entryEl.childNodes
            for (j in 0 until children.length) {
                val child = children.item(j) as? Element ?: continue
                if (child.tagName != "String") continue
                val keyText = child.getElementsByTagName("Key").item(0)?.textContent ?: continue
                val valueEl = child.getElementsByTagName("Value").item(0) as? Element ?: continue
                // A missing attribute reads as an empty string, so such values are skipped the
                // same way as "false".
                if (!valueEl.getAttribute("ProtectInMemory").equals("true", ignoreCase = true)) continue
                valueEl.removeAttribute("ProtectInMemory")
                // The attribute is removed even when the UUID could not be read, but that field is
                // then not recorded for later protection.
                entryUuid?.let { protectedFields += Pair(it, keyText) }
            }
        }

        // Nothing was rewritten and no Value carries the attribute:
        // the original bytes are returned unchanged.
        if (protectedFields.isEmpty()) {
            // Reached only when nothing was recorded; a leftover attribute, for example "false",
            // or one stripped from an entry with no readable UUID, still forces the tree to be
            // written back out.
            if (!document.getElementsByTagName("Value").let { list ->
                    (0 until list.length).any { (list.item(it) as Element).hasAttribute("ProtectInMemory") }
                }) {
                return Pair(bytes, protectedFields)
            }
        }
        val out = ByteArrayOutputStream()
        // The default transformer copies the tree with no indentation, so formatting may differ
        // from the input bytes.
        val transformer = TransformerFactory.newInstance().newTransformer()
        transformer.transform(
            DOMSource(document),
            StreamResult(out),
        )
        return Pair(out.toByteArray(), protectedFields)
    }
}
