// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// how the KDBX XML writes times, UUIDs, booleans and binary data, and small node helpers.
package app.raldania.kotpass.xml

import app.raldania.kotpass.database.header.uuidBytes
import app.raldania.kotpass.database.header.uuidOf
import app.raldania.kotpass.models.XmlContext
import okio.Buffer
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.toByteString
import org.redundent.kotlin.xml.Node
import org.w3c.dom.Element
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import javax.xml.parsers.DocumentBuilderFactory

/** Seconds from 0001-01-01 to 1970-01-01, the KDBX 4 time origin. */
private const val EPOCH_OFFSET = 62135596800L

internal val NIL_UUID = UUID(0, 0)

/** KDBX 4 writes base64 seconds since year 1, KDBX 3.1 ISO-8601 text. */
internal fun XmlContext.instant(value: Instant): String =
    if (version.major >= 4) Buffer().writeLongLe(value.epochSecond + EPOCH_OFFSET).readByteString().base64()
    else DateTimeFormatter.ISO_INSTANT.format(value.truncatedTo(ChronoUnit.SECONDS))

internal fun parseInstant(text: String?): Instant? = when {
    text.isNullOrBlank() -> null
    '-' in text -> Instant.parse(text.trim())
    else -> text.trim().decodeBase64()?.let { Instant.ofEpochSecond(Buffer().write(it).readLongLe() - EPOCH_OFFSET) }
}

internal fun UUID.xml(): String = uuidBytes(this).toByteString().base64()

internal fun parseUuid(text: String?): UUID? =
    text?.trim()?.decodeBase64()?.takeIf { it.size == 16 }?.let { uuidOf(it.toByteArray()) }

internal fun Boolean.xml() = if (this) "True" else "False"

internal fun parseBoolean(text: String?) = text?.trim().equals("True", ignoreCase = true)

internal fun ByteArray.base64() = toByteString().base64()

/** Adds the child [name] and fills it with [body], a `Node.() -> Unit` the first commit's writers implement. */
@Suppress("UNCHECKED_CAST")
internal fun Node.add(name: String, body: Any): Node = element(name, null, body as Node.() -> Unit)

/** Reads XML with the platform's DOM parser, which keeps the text of values as it is. */
internal fun parseXml(bytes: ByteArray): Element =
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(bytes.inputStream()).documentElement

internal fun Element.nodes(name: String): List<Element> =
    (0 until childNodes.length).map(childNodes::item).filterIsInstance<Element>().filter { it.tagName == name }

internal fun Element.node(name: String) = nodes(name).firstOrNull()

internal fun Element.textOf(name: String): String? = node(name)?.textContent

internal fun Element.isTrue(attribute: String) = getAttribute(attribute).equals("True", ignoreCase = true)
