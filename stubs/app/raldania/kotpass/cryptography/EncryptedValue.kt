// Replacement for the KeePass library `app.raldania.kotpass` that no registry serves (stubs/, README):
// a secret held in memory XOR-ed with a random pad, as protected fields and passphrases are kept.
package app.raldania.kotpass.cryptography

import java.security.SecureRandom

class EncryptedValue private constructor(private val pad: ByteArray, private val masked: ByteArray) {

    val text: String get() = String(getBinary(), Charsets.UTF_8)

    fun getBinary(): ByteArray = ByteArray(masked.size) { (masked[it].toInt() xor pad[it].toInt()).toByte() }

    /** Two values are equal when they hold the same secret, whatever their pads. */
    override fun equals(other: Any?) = other is EncryptedValue && getBinary().contentEquals(other.getBinary())

    override fun hashCode() = getBinary().contentHashCode()

    override fun toString() = "EncryptedValue(***)"

    companion object {
        fun fromString(text: String) = fromBinary(text.toByteArray(Charsets.UTF_8))

        fun fromBinary(bytes: ByteArray): EncryptedValue {
            val pad = ByteArray(bytes.size).also { SecureRandom().nextBytes(it) }
            return EncryptedValue(pad, ByteArray(bytes.size) { (bytes[it].toInt() xor pad[it].toInt()).toByte() })
        }
    }
}
