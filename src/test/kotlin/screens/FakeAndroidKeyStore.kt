/*
 * Plays the platform key store in tests by registering a provider named AndroidKeyStore whose
 * KeyStore and AES KeyGenerator services are the nested Store and Generator classes. Generator
 * writes each new key into the shared companion map under the alias taken from its
 * KeyGenParameterSpec, and Store reads from that same map. Aliases that a test adds to the
 * invalidated set make key reads throw until the entry is deleted.
 */
package screens

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** The device's key store, played by the test: AES keys kept in memory under their alias. */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "test key store") {
    init {
        // The provider framework creates these classes by reflection from their names, so both
        // keep no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keySize: Int, random: SecureRandom?) {}
        /**
         * Only this overload records an alias; the cast fails for any other spec type, and the
         * other two overloads keep the previous alias.
         */
        override fun engineInit(spec: AlgorithmParameterSpec?, random: SecureRandom?) { alias = (spec as KeyGenParameterSpec).keystoreAlias }
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        // A key that a newly enrolled fingerprint invalidated: a device throws when it is used, here when it is read.
        override fun engineGetKey(alias: String, password: CharArray?): Key? =
            if (alias in invalidated) throw KeyPermanentlyInvalidatedException() else keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {}
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) {}
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) {}
        /**
         * Clearing both collections means a key regenerated under the alias is no longer treated
         * as invalidated.
         */
        override fun engineDeleteEntry(alias: String) { keys.remove(alias); invalidated.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        /**
         * Companion state is shared by every Store and Generator instance and keeps its entries
         * until they are removed.
         */
        val keys = mutableMapOf<String, SecretKey>()
        val invalidated = mutableSetOf<String>()
    }
}
