/*
 * Checks OtpGenerator's codes and countdowns against known values. These are the RFC 6238 TOTP
 * vectors for all three hashes, RFC 4226 HOTP values, and Steam codes with their own alphabet and
 * period.
 */
package otp

import app.vault.HashAlgorithm
import app.vault.OtpConfig
import app.vault.OtpKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant

class OtpGeneratorTest {
    /**
     * The secret is the raw ASCII bytes of the string, as in the RFC vectors, not Base32.
     */
    private fun config(secret: String, algorithm: HashAlgorithm, kind: OtpKind = OtpKind.Totp, digits: Int = 8, period: Int = 30, counter: Long = 0) =
        OtpConfig(secret.toByteArray(), digits, period, algorithm, kind, counter)

    @Test
    fun totpMatchesRfc6238Vectors() {
        val sha1 = config("12345678901234567890", HashAlgorithm.Sha1)
        val sha256 = config("12345678901234567890123456789012", HashAlgorithm.Sha256)
        val sha512 = config("1234567890123456789012345678901234567890123456789012345678901234", HashAlgorithm.Sha512)
        // At a 30 s period, 59 s is the last second of step 1, and 1111111109 falls in step
        // 37037036.
        val t59 = Instant.ofEpochSecond(59)
        val late = Instant.ofEpochSecond(1111111109)
        assertEquals("94287082", OtpGenerator.generate(sha1, t59))
        assertEquals("46119246", OtpGenerator.generate(sha256, t59))
        assertEquals("90693936", OtpGenerator.generate(sha512, t59))
        assertEquals("07081804", OtpGenerator.generate(sha1, late))
        assertEquals("68084774", OtpGenerator.generate(sha256, late))
        assertEquals("25091201", OtpGenerator.generate(sha512, late))
    }

    @Test
    fun hotpCountsAndSteamUsesItsAlphabetAndFixedPeriod() {
        val now = Instant.ofEpochSecond(999_999_970)
        // RFC 4226 appendix D: the time plays no part, only the counter.
        val hotp = { counter: Long -> config("12345678901234567890", HashAlgorithm.Sha1, OtpKind.Hotp, 6, counter = counter) }
        assertEquals("755224", OtpGenerator.generate(hotp(0), now))
        assertEquals("520489", OtpGenerator.generate(hotp(9), now))
        // HOTP codes do not expire, so no seconds remain.
        assertEquals(0, OtpGenerator.remainingSeconds(hotp(0), now))

        val totp = config("12345678901234567890", HashAlgorithm.Sha1, period = 60)
        // 999999960 is a multiple of 60, so 999999970 is 10 s into its 60 s step, leaving 50.
        assertEquals(50, OtpGenerator.remainingSeconds(totp, now))

        val steam = config("12345678901234567890", HashAlgorithm.Sha256, OtpKind.Steam, digits = 8, period = 60)
        val code = OtpGenerator.generate(steam, now)
        assertEquals(5, code.length)
        assertTrue(code.all { it in "23456789BCDFGHJKMNPQRTVWXY" })
        // Steam ignores the configured 8 digits and 60 s period: its codes are 5 characters long
        // and its period is 30.
        assertEquals(30, OtpGenerator.getPeriod(steam))
        // 999999970 is 10 s into a 30 s step, so 20 s remain, and now plus 19 s is still inside
        // it.
        assertEquals(20, OtpGenerator.remainingSeconds(steam, now))
        // The code holds for the whole 30 s step.
        assertEquals(code, OtpGenerator.generate(steam, now.plusSeconds(19)))
    }
}
