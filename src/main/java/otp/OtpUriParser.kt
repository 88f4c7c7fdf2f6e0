/*
 * Reads one-time password settings from a map of entry fields and turns them into an OtpConfig
 * plus the source it came from. The "" key holds an otpauth URI, and named keys hold native HOTP
 * or TOTP settings. parseFields tries native HOTP fields first, then the URI, then native TOTP
 * fields, so a stored HOTP secret wins over a URI. buildUri and withCounter both start from these
 * same fields: the first renders a URI for the resolved config, and the second produces the fields
 * to write back after an HOTP counter changes.
 */
package otp

import app.vault.HashAlgorithm
import app.vault.OtpConfig
import app.vault.OtpMode
import app.vault.OtpSource
import codec.decodeHex
import codec.decodeSecret
import java.util.Base64
import java.util.Locale

object OtpUriParser {

    /**
     * Field names that configure a counter-based code.
     */
    val HMAC_KEYS = setOf(
        "HmacOtp-Secret",
        "HmacOtp-Secret-Hex",
        "HmacOtp-Secret-Base32",
        "HmacOtp-Secret-Base64",
        "HmacOtp-Counter",
    )

    /**
     * Field names for time-based settings, plus the URI key "" and all HOTP keys.
     */
    val TOTP_KEYS = setOf("", "TimeOtp-Secret", "TimeOtp-Secret-Hex", "TimeOtp-Secret-Base32",
              "TimeOtp-Secret-Base64", "TimeOtp-Length", "TimeOtp-Period",
              "TimeOtp-Algorithm", "TOTP Seed", "TOTP Settings") + HMAC_KEYS

    /**
     * Tries encodings in a fixed order: Base32, Base64, hex, then the raw text as UTF-8 bytes. An
     * encoding that fails or yields nothing falls through to the next key.
     */
    fun getHmacSecret(fields: Map<String, String>): ByteArray? {
        fields["HmacOtp-Secret-Base32"]?.let { v -> Base32.decode(v)?.let { return it } }
        fields["HmacOtp-Secret-Base64"]?.let { v ->
            (try {
                Base64.getDecoder().decode(v.trim().toString())
            } catch (e: IllegalArgumentException) {
                null
            })?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        fields["HmacOtp-Secret-Hex"]?.let { v -> decodeHex(v)?.takeIf { it.isNotEmpty() }?.let { return it } }
        fields["HmacOtp-Secret"]?.let { v -> if (v.isNotEmpty()) return v.toByteArray() }
        return null
    }

    /**
     * Follows the same fall-through pattern as getHmacSecret, but "TOTP Seed" is read as Base32.
     * The plain "TimeOtp-Secret" field tries Base32, decodeSecret and hex in turn rather than
     * using raw bytes.
     */
    fun getTotpSecret(fields: Map<String, String>): ByteArray? {
        fields["TimeOtp-Secret-Base32"]?.let { v -> Base32.decode(v)?.let { return it } }
        fields["TimeOtp-Secret-Base64"]?.let { v ->
            (try {
                Base64.getDecoder().decode(v.trim().toString())
            } catch (e: IllegalArgumentException) {
                null
            })?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        fields["TimeOtp-Secret-Hex"]?.let { v -> decodeHex(v)?.takeIf { it.isNotEmpty() }?.let { return it } }
        fields["TOTP Seed"]?.let { v -> Base32.decode(v)?.let { return it } }
        fields["TimeOtp-Secret"]?.let { v ->
            Base32.decode(v)?.let { return it }
            decodeSecret(v)?.let { return it }
            decodeHex(v)?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        return null
    }

    fun parseFields(fields: Map<String, String>): Pair<OtpConfig, OtpSource>? {
        // Parse otpauth:// URI
        val uri = fields[""]?.let { raw -> parseUri(raw) }

        // The URI secret is read as Base32 first and Base64 second; if neither works, the URI
        // yields no config here, though it can still mark the entry as TOTP below.
        val uriCfg: OtpConfig? = if (uri != null && !uri.secret.isBlank()) {
            (Base32.decode(uri.secret)
                ?: (try {
                    Base64.getDecoder().decode(uri.secret.trim().toString())
                } catch (e: IllegalArgumentException) {
                    null
                })?.takeIf { it.isNotEmpty() })
                ?.let { seed ->
                    val kind = uri.kind
                    // Steam entries always get five digits, a 30-second period and SHA-1,
                    // regardless of what the URI says.
                    val digits = if (kind == OtpMode.Steam) 5 else uri.digits.coerceIn(1, 9)
                    val period = if (kind == OtpMode.Steam) 30 else uri.period.coerceAtLeast(1)
                    val algorithm = if (kind == OtpMode.Steam) HashAlgorithm.Sha1 else uri.algorithm
                    OtpConfig(seed, digits, period, algorithm, kind, uri.counter)
                }
        } else null

        // Native HOTP fields; digits and algorithm fall back to an HOTP URI if one is present
        val hmacSecret = getHmacSecret(fields)

        val hmacConfig: OtpConfig? = if (hmacSecret != null) {
            // A URI contributes digits, algorithm and counter only when it is itself HOTP.
            val existing = uriCfg?.takeIf { it.kind == OtpMode.Hotp }
            // The counter comes from a non-negative decimal HmacOtp-Counter, else from the HOTP
            // URI's counter, else 0; e.g. "-3" is rejected and falls back.
            val counter = fields["HmacOtp-Counter"]
                ?.let { it.trim().toString().toLongOrNull(10) }
                ?.takeIf { it >= 0L }
                ?: existing?.counter
                ?: 0L

            // The period is not used for HOTP codes, because generate reads only the counter in
            // that mode.
            OtpConfig(
                secret = hmacSecret,
                digits = existing?.digits ?: 6,
                period = 30,
                algorithm = existing?.algorithm ?: HashAlgorithm.Sha1,
                kind = OtpMode.Hotp,
                counter = counter,
            )
        } else null

        if (hmacConfig != null) return Pair(hmacConfig, OtpSource.Native)
        if (uriCfg != null) return Pair(uriCfg, OtpSource.OtpAuth)

        // Native TOTP fields
        val hasLegacyTotp = (fields[""]?.let { raw ->
            raw.trim().toString().lowercase(Locale.ROOT).startsWith("otpauth://totp")
        } == true) || listOf(
            "TOTP Seed",
            "TimeOtp-Secret",
            "TimeOtp-Secret-Hex",
            "TimeOtp-Secret-Base32",
            "TimeOtp-Secret-Base64",
        ).any { it in fields }
        if (!hasLegacyTotp) return null

        val isSteam = uri?.kind == OtpMode.Steam ||
            (fields["TOTP Settings"]?.let { settings ->
                "TOTP Seed" in fields &&
                    settings.split(*charArrayOf()).getOrNull(1)?.trim().equals("", ignoreCase = true)
            } ?: false)

        val totpSecret = getTotpSecret(fields)

        // The settings text is split on runs of non-digits, so "30;6" gives period 30 and digits
        // 6; empty pieces are dropped by toIntOrNull.
        val totpConfig: OtpConfig? = totpSecret?.let { seed ->
            val settings = fields["TOTP Settings"]
                ?.split(Regex("[^0-9]+"))
                ?.mapNotNull { it.toIntOrNull() }
                ?: emptyList()

            // Explicit TimeOtp-Period and TimeOtp-Length win over the TOTP Settings numbers, which
            // in turn win over 30 seconds and 6 digits.
            val period = (fields["TimeOtp-Period"]?.trim()?.toString()?.toIntOrNull()
                ?: settings.getOrNull(0)
                ?: 30)
                .coerceAtLeast(1)
            val digits = if (isSteam) {
                5
            } else {
                (fields["TimeOtp-Length"]?.trim()?.toString()?.toIntOrNull()
                    ?: settings.getOrNull(1)
                    ?: 6)
                    .coerceIn(1, 9)
            }
            val algorithmName = fields["TimeOtp-Algorithm"]?.lowercase(Locale.ROOT)

            OtpConfig(
                secret = seed,
                digits = digits,
                period = period,
                algorithm = when {
                    isSteam -> HashAlgorithm.Sha1
                    algorithmName == null -> HashAlgorithm.Sha1
                    // Matching is by substring after lowercasing, so "HMAC-SHA-256" and "sha256"
                    // both pick SHA-256; a name containing neither 256 nor 512 falls back to
                    // SHA-1.
                    algorithmName == "hmac-sha-256" || algorithmName.contains("256") -> HashAlgorithm.Sha256
                    algorithmName == "hmac-sha-512" || algorithmName.contains("512") -> HashAlgorithm.Sha512
                    else -> HashAlgorithm.Sha1
                },
                kind = if (isSteam) OtpMode.Steam else OtpMode.Totp,
                counter = 0L,
            )
        }

        if (totpConfig != null) return Pair(totpConfig, OtpSource.Native)
        return null
    }

    fun buildUri(title: String, fields: Map<String, String>): String? {
        val result = parseFields(fields) ?: return null
        val cfg = result.first
        val uriField = fields[""]?.trim()?.toString()
        // A non-HOTP entry keeps its stored otpauth URI verbatim apart from trimming; HOTP entries
        // are always rebuilt so the counter stays current.
        if (cfg.kind != OtpMode.Hotp && uriField?.lowercase(Locale.ROOT)?.startsWith("otpauth://") == true) {
            return uriField
        }
        return buildUriWithDefaults(
            kind = cfg.kind,
            secret = Base32.encode(cfg.secret),
            label = title,
            digits = cfg.digits,
            period = cfg.period,
            algorithm = cfg.algorithm,
            counter = cfg.counter,
        )
    }

    fun putField(map: LinkedHashMap<String, OtpFieldValue>, key: String, value: String) {
        // Overwrites any existing entry for the key and always stores it unprotected.
        map[key] = OtpFieldValue(value, false)
    }

    fun withCounter(
        fields: Map<String, String>,
        counter: Long,
    ): LinkedHashMap<String, OtpFieldValue> {
        // The counter is inserted first, so it leads the returned map's iteration order; the
        // caller gets only the changed fields, not the full input.
        val next = linkedMapOf("HmacOtp-Counter" to OtpFieldValue(counter.toString(), false))

        val uriField = fields[""]
        val uri = uriField?.let { parseUri(it) }
        // The URI field is rewritten and included only when it parses as HOTP, and the rewritten
        // copy is marked protected.
        if (uriField != null && uri?.kind == OtpMode.Hotp) {
            var value = uriField
            val raw = uriField.trim().toString()
            // Replace any existing counter parameter with the new counter
            if (raw.lowercase(Locale.ROOT).startsWith("otpauth://hotp")) {
                // Without a '?', the whole string is the base and no existing parameters are kept.
                val withoutQuery = raw.substringBefore('?', raw)
                val qs = if (raw.contains('?')) {
                    raw.substringAfter('?')
                        .split(*charArrayOf())
                        .filter { it.isNotEmpty() && it.substringBefore('=', it).equals("counter", true).not() }
                } else {
                    emptyList()
                }
                value = withoutQuery + "?" + (qs + "counter=$counter").joinToString("&")
            }
            next[""] = OtpFieldValue(
                value = value,
                protect = true,
            )
        }
        return next
    }
}
