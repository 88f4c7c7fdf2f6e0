// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// what reading or writing the KDBX XML needs beside the model: version, inner stream, attachments.
package app.raldania.kotpass.models

import app.raldania.kotpass.cryptography.EncryptionSaltGenerator
import okio.ByteString

sealed class XmlContext {
    abstract val version: FormatVersion
    /** Masks protected values; null for a plain XML export, which writes them as `ProtectInMemory` text. */
    abstract val saltGenerator: EncryptionSaltGenerator?
    abstract val binaries: Map<ByteString, BinaryData>

    class Encode(
        override val version: FormatVersion,
        override val saltGenerator: EncryptionSaltGenerator?,
        override val binaries: Map<ByteString, BinaryData>,
        /** Whether `Meta/Binaries` is written (KDBX 3.1 and XML export). */
        val binariesInMeta: Boolean,
        /** The KDBX 3.1 `Meta/HeaderHash`. */
        val headerHash: ByteString? = null,
    ) : XmlContext() {
        private val binaryIndex = binaries.keys.withIndex().associate { it.value to it.index }
        fun indexOf(hash: ByteString) = binaryIndex[hash]
    }

    /** [binaryList] holds the attachments in file order, as `Ref` indices count them. */
    class Decode(
        override val version: FormatVersion,
        override val saltGenerator: EncryptionSaltGenerator?,
        val binaryList: List<BinaryData>,
    ) : XmlContext() {
        override val binaries = binaryList.associateBy { it.hash }
    }
}
