/*
 * Checks the OTP parsing helpers. parseUri reads otpauth and steam URIs into ParsedOtp, falling
 * back to defaults on bad values. Base32.decode accepts or refuses secrets, buildUriWithDefaults
 * round-trips through parseUri, and OtpUriParser.parseFields reads KeePass's own TimeOtp and
 * HmacOtp fields.
 */
package otp

import app.vault.HashAlgorithm
import app.vault.OtpKind
import app.vault.OtpSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OtpUriTest {
    @Test
    fun parsesTotpParametersAndDefaults() {
        val full = parseUri("otpauth://totp/ACME%20Co:alice%40example.com?secret=JBFHX9CSUMMI2IFV&issuer=ACME+Co&algorithm=sha256&digits=8&period=60")!!
        assertEquals(OtpKind.Totp, full.kind)
        // The label is percent-decoded, and a plus in the issuer parameter becomes a space.
        assertEquals("ACME Co:alice@example.com", full.label)
        assertEquals("ACME Co", full.issuer)
        assertEquals(HashAlgorithm.Sha256, full.algorithm)
        assertEquals(8, full.digits)
        assertEquals(60, full.period)

        // Surrounding spaces and the scheme's case are ignored. With no issuer parameter, the
        // issuer comes from the label before the colon.
        val plain = parseUri("  OTPAUTH://totp/Acme:bob?secret=JBFHX9CSUMMI2IFV&digits=x&algorithm=MD5  ")!!
        assertEquals("Acme", plain.issuer)
        // An unreadable digits value falls back to 6 and an unknown algorithm to SHA-1. The period
        // defaults to 30.
        assertEquals(6, plain.digits)
        assertEquals(30, plain.period)
        assertEquals(HashAlgorithm.Sha1, plain.algorithm)

        assertNull(parseUri("https://example.com/?secret=JBFHX9CSUMMI2IFV"))
    }

    @Test
    fun parsesHotpCounterAndSteam() {
        assertEquals(42L, parseUri("otpauth://hotp/x?secret=JBFHX9CSUMMI2IFV&counter=42")!!.counter)
        // A negative counter is clamped to 0, and one beyond the Long range to Long.MAX_VALUE.
        assertEquals(0L, parseUri("otpauth://hotp/x?secret=JBFHX9CSUMMI2IFV&counter=-5")!!.counter)
        assertEquals(Long.MAX_VALUE, parseUri("otpauth://hotp/x?secret=A&counter=99999999999999999999")!!.counter)

        val steam = parseUri("steam://JBFHX9CSUMMI2IFV")!!
        assertEquals(OtpKind.Steam, steam.kind)
        assertEquals("JBFHX9CSUMMI2IFV", steam.secret)
        val encoded = parseUri("otpauth://totp/Steam:me?secret=JBFHX9CSUMMI2IFV&encoder=steam&digits=8&algorithm=SHA512")!!
        assertEquals(OtpKind.Steam, encoded.kind)
        // encoder=steam makes a Steam code whatever else the URI says: 5 digits and SHA-1.
        assertEquals(5, encoded.digits)
        assertEquals(HashAlgorithm.Sha1, encoded.algorithm)
    }

    @Test
    fun badSecretDoesNotDecode() {
        // parseUri keeps a secret as written even when it is not valid Base32. "1" lies outside
        // the alphabet, so decoding gives null.
        assertEquals("JBSW1Y3D", parseUri("otpauth://totp/x?secret=JBSW1Y3D")!!.secret)
        assertNull(Base32.decode("JBSW1Y3D"))
        // Padding in the middle and an empty string are refused. Lowercase, spaces, hyphens and
        // trailing padding are accepted.
        assertNull(Base32.decode("JBSW====Y3D"))
        assertNull(Base32.decode(""))
        assertArrayEquals("Hello!".toByteArray(), Base32.decode("jbsw y3dp-ee======"))
    }

    @Test
    fun builtUriParsesBack() {
        val uri = buildUriWithDefaults(OtpKind.Hotp, "jbsw y3dp", "Bank: me & you", "My Bank", 7, 30, HashAlgorithm.Sha512, 9)
        val parsed = parseUri(uri)!!
        // The secret comes back upper-cased with its space removed, and the colon and ampersand in
        // the label survive encoding.
        assertEquals(ParsedOtp(OtpKind.Hotp, "JBSWY3DP", 7, 30, HashAlgorithm.Sha512, 9, "Bank: me & you", "My Bank"), parsed)
    }

    @Test
    fun readsNativeKeePassFields() {
        val (totp, totpSource) = OtpUriParser.parseFields(mapOf(
            "TimeOtp-Secret-Base32" to "JBFHX9CSUMMI2IFV", "TimeOtp-Length" to "8",
            "TimeOtp-Period" to "60", "TimeOtp-Algorithm" to "HMAC-SHA-256"))!!
        assertEquals(OtpSource.Native, totpSource)
        assertEquals(OtpKind.Totp, totp.kind)
        assertEquals(8, totp.digits)
        assertEquals(60, totp.period)
        assertEquals(HashAlgorithm.Sha256, totp.algorithm)

        val (hotp, _) = OtpUriParser.parseFields(mapOf("HmacOtp-Secret-Hex" to "3132 3334", "HmacOtp-Counter" to "5"))!!
        assertEquals(OtpKind.Hotp, hotp.kind)
        assertEquals(5L, hotp.counter)
        assertArrayEquals("1234".toByteArray(), hotp.secret)

        // Without a secret field no OTP is read, even when other fields are present.
        assertNull(OtpUriParser.parseFields(mapOf("TimeOtp-Length" to "8")))
    }
}
