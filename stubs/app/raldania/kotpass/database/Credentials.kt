// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// the composite key of a database from a passphrase, a key file or both, and key files read and written.
package app.raldania.kotpass.database

import app.raldania.kotpass.cryptography.Crypto
import app.raldania.kotpass.cryptography.EncryptedValue
import app.raldania.kotpass.errors.KeyfileError
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.toByteString
import app.raldania.kotpass.xml.node
import app.raldania.kotpass.xml.parseXml
import app.raldania.kotpass.xml.textOf
import okio.ByteString.Companion.decodeBase64
import org.redundent.kotlin.xml.PrintOptions
import org.redundent.kotlin.xml.XmlVersion
import org.redundent.kotlin.xml.xml
import org.w3c.dom.Element

class Credentials private constructor(private val passphrase: EncryptedValue?, private val key: EncryptedValue?) {

    /** SHA-256 over SHA-256(passphrase) and the key file's key, each when present. */
    internal val compositeKey: ByteArray
        get() = Crypto.sha256(*listOfNotNull(passphrase?.let { Crypto.sha256(it.getBinary()) }, key?.getBinary()).toTypedArray())

    override fun equals(other: Any?) = other is Credentials && passphrase == other.passphrase && key == other.key

    override fun hashCode() = passphrase.hashCode() * 31 + key.hashCode()

    companion object {
        fun from(passphrase: EncryptedValue) = Credentials(passphrase, null)

        fun from(keyData: ByteArray) = Credentials(null, EncryptedValue.fromBinary(keyfileKey(keyData)))

        fun from(passphrase: EncryptedValue, keyData: ByteArray) =
            Credentials(passphrase, EncryptedValue.fromBinary(keyfileKey(keyData)))

        /** A version 2.0 XML key file holding [key]. */
        fun createKeyfile(key: ByteArray): String = xml("KeyFile", "utf-8", XmlVersion.V10) {
            "Meta" { "Version" { -"2.0" } }
            "Key" {
                "Data" {
                    attribute("Hash", Crypto.sha256(key).toByteString().substring(0, 4).hex().uppercase())
                    -key.toByteString().hex().uppercase().chunked(8).joinToString(" ")
                }
            }
        }.toString(PrintOptions(pretty = true, singleLineTextElements = true))

        /**
         * The key of a key file: an XML key file (version 1.0 with base64 data, 2.0 with checked hex data),
         * 32 raw bytes, 64 hex characters, or else the SHA-256 of the whole file.
         */
        private fun keyfileKey(data: ByteArray): ByteArray {
            val text = String(data, Charsets.UTF_8).trimStart('\uFEFF').trim()
            if (text.startsWith("<")) {
                val root = runCatching { parseXml(data) }.getOrNull()
                if (root?.tagName == "KeyFile") return xmlKey(root)
            }
            if (data.size == 32) return data
            if (data.size == 64 && text.length == 64 && text.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                return text.decodeHex().toByteArray()
            }
            return Crypto.sha256(data)
        }

        private fun xmlKey(root: Element): ByteArray {
            val version = root.node("Meta")?.textOf("Version")?.trim()
            val dataNode = root.node("Key")?.node("Data") ?: throw KeyfileError("Key file without data")
            val data = dataNode.textContent.filterNot { it.isWhitespace() }
            return try {
                when {
                    version == "2.0" -> {
                        val key = data.decodeHex()
                        val hash = dataNode.getAttribute("Hash")
                        if (hash.isNotEmpty() && !key.sha256().substring(0, 4).hex().equals(hash, ignoreCase = true)) {
                            throw KeyfileError("Key file hash does not match")
                        }
                        key.toByteArray()
                    }
                    version == "1.0" || version == "1.00" ->
                        data.decodeBase64()?.toByteArray() ?: throw KeyfileError("Damaged key file")
                    else -> throw KeyfileError("Unsupported key file version $version")
                }
            } catch (e: IllegalArgumentException) {
                throw KeyfileError("Damaged key file: ${e.message}")
            }
        }
    }
}
