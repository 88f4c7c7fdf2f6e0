package otp

import app.vault.HashAlgorithm
import app.vault.OtpKind
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Builds an `otpauth://` URI from raw fields. The label and issuer are percent-encoded;
 * the secret has its spaces removed and is upper-cased.
 */
fun buildUri(
    digits: Int,
    period: Int,
    counter: Long,
    secret: String,
    label: String,
    issuer: String?,
    algorithm: HashAlgorithm,
    kind: OtpKind,
): String {
    val alg = algorithm.uriName
    // The path set keeps ':', so a label such as "Acme:bob" stays readable and parseUri can later
    // take "Acme" from it as the issuer.
    val labelEnc = percentEncode(label, lenientPathSafeChars)
    val secretTrim = secret.replace(" ", "").uppercase()
    // A null or blank issuer adds no issuer parameter. The query set leaves out '&' and '=', so
    // they become %26 and %3D and cannot split the query.
    val issuerEnc = issuer?.takeIf { it.isNotBlank() }?.let { percentEncode(it, lenientQueryChars) }
    val path = "/$labelEnc"
    val issuerParam = issuerEnc?.let { "&issuer=${it}" } ?: ""

    return when (kind) {
        OtpKind.Totp -> "otpauth://totp$path?secret=$secretTrim&algorithm=$alg&digits=${digits}&period=${period}$issuerParam"
        OtpKind.Hotp -> "otpauth://hotp$path?secret=$secretTrim&algorithm=$alg&digits=${digits}&counter=${counter}$issuerParam"
        // The Steam form ignores the given digits, period, algorithm, counter and issuer; parseUri
        // recognises it again through `encoder=steam`.
        OtpKind.Steam -> "otpauth://totp$path?secret=$secretTrim&period=30&digits=5&issuer=Steam&encoder=steam"
    }
}

fun buildUriWithDefaults(
    kind: OtpKind,
    secret: String,
    label: String,
    issuer: String? = null,
    digits: Int,
    period: Int,
    algorithm: HashAlgorithm,
    counter: Long = 0L,
): String = buildUri(digits, period, counter, secret, label, issuer, algorithm, kind)

/** Percent-decodes a URL component. Decodes percents at the byte level to support UTF-8. */
fun decodePercent(encoded: String): String {
    if ('%' !in encoded) return encoded
    val out = ByteArrayOutputStream()
    var i = 0
    while (i < encoded.length) {
        val c = encoded[i]
        // An escape needs two characters after the '%', so a trailing "%4" is copied literally;
        // for example, "a%C3%A9" yields bytes 61 C3 A9, which decode to "aé".
        if (c == '%' && i + 2 < encoded.length) {
            val hi = Character.digit(encoded[i + 1], 16)
            val lo = Character.digit(encoded[i + 2], 16)
            if (hi >= 0 && lo >= 0) {
                out.write((hi shl 4) or lo)
                i += 3
                continue
            }
        }
        // Other characters are written as UTF-8 bytes, so they and the escaped bytes decode
        // together as one UTF-8 stream.
        out.write(c.toString().toByteArray(StandardCharsets.UTF_8))
        i++
    }
    return out.toString(StandardCharsets.UTF_8.name())
}

/**
 * Parses either an `otpauth://` URI or a `steam://` URI.
 * Returns null if the input is not a recognized OTP URI.
 * Tolerant of mixed-case algorithm, missing optional params, and Google Authenticator
 * style `Issuer:Label` paths.
 */
fun parseUri(uri: String): ParsedOtp? {
    val trimmed = uri.trim()
    when {
        trimmed.lowercase().startsWith("steam://") -> {
            val secret = trimmed
                .substring(8)
                .substringBefore('?')
                .trim('/', ' ')
            return ParsedOtp(
                kind = OtpKind.Steam,
                secret = secret,
                digits = 5,
                period = 30,
                algorithm = HashAlgorithm.Sha1,
                label = "",
                issuer = "Steam",
            )
        }

        !trimmed.lowercase().startsWith("otpauth://") -> return null
    }

    val withoutScheme = trimmed.substring(10)
    val withoutFragment = withoutScheme.substringBefore('#')
    val clean = withoutFragment.substringBefore('?')
    val queryRaw = if ('?' in withoutFragment) withoutFragment.substringAfter('?') else ""
    val type = clean.substringBefore('/').lowercase()
    val pathEnc = if ('/' in clean) clean.substringAfter('/') else ""
    val pathRaw = decodePercent(pathEnc)

    val params = linkedMapOf<String, String>()
    queryRaw.split('&').filter { it.isNotEmpty() }.forEach { pair ->
        val rawName = pair.substringBefore('=')
        // URLDecoder turns '+' into a space and throws on escapes such as "%zz"; decodePercent
        // then keeps those escapes literally.
        val name = try {
            URLDecoder.decode(rawName, StandardCharsets.UTF_8.name())
        } catch (e: IllegalArgumentException) {
            decodePercent(rawName)
        }.lowercase()
        val value = if ('=' in pair) {
            val rawValue = pair.substringAfter('=')
            try {
                URLDecoder.decode(rawValue, StandardCharsets.UTF_8.name())
            } catch (e: IllegalArgumentException) {
                decodePercent(rawValue)
            }
        } else {
            ""
        }
        // Names are lower-cased first, so "Secret" and "secret" collide, and only the first
        // occurrence is kept.
        params.putIfAbsent(name, value)
    }

    // When there is no colon, the "" default of substringBefore is blank, so the issuer stays
    // null.
    val issuer = params["issuer"]?.takeIf { it.isNotBlank() }
        ?: pathRaw.substringBefore(':', "").takeIf { it.isNotBlank() }

    // Unparsable digits or period fall back to 6 and 30; an absent or unknown algorithm becomes
    // SHA1.
    val base = ParsedOtp(
        kind = OtpKind.Totp,
        secret = params["secret"]?.trim().orEmpty(),
        digits = params["digits"]?.trim()?.toIntOrNull() ?: 6,
        period = params["period"]?.trim()?.toIntOrNull() ?: 30,
        algorithm = when (params["algorithm"]?.uppercase()) {
            "SHA256" -> HashAlgorithm.Sha256
            "SHA512" -> HashAlgorithm.Sha512
            else -> HashAlgorithm.Sha1
        },
        label = pathRaw,
        issuer = issuer,
    )

    return when {
        // Counter text that is not an integer also yields 0.
        type == "hotp" -> base.copy(
            kind = OtpKind.Hotp,
            // Negative counters become 0, overly large ones are clamped to Long.MAX_VALUE
            counter = params["counter"]?.trim()?.toBigIntegerOrNull()
                ?.takeIf { it.signum() >= 0 }
                ?.min(BigInteger.valueOf(Long.MAX_VALUE))
                ?.toLong() ?: 0L,
        )
        // The hotp case is checked first, so an hotp URI with `encoder=steam` stays Hotp; any
        // other type, including an unknown one, stays Totp.
        type == "steam" || params["encoder"]?.lowercase() == "steam" -> base.copy(
            kind = OtpKind.Steam,
            digits = 5,
            period = 30,
            algorithm = HashAlgorithm.Sha1,
        )
        else -> base
    }
}

/** RFC 3986 unreserved + curated sub-delims, safe in URL paths (no spaces, no `#`, no `?`). */
private val lenientPathSafeChars = "-._~!\$&'()*+,;=:@/"

/** RFC 3986 query parameters: unreserved + a few sub-delims and `:@/?`. */
private val lenientQueryChars = "-._~!\$'()*,;:@/?"

/**
 * Works per UTF-8 byte: ASCII letters, digits and the keep characters pass through, and every
 * other byte becomes uppercase %XX; for example, "a é" gives "a%20%C3%A9".
 */
fun percentEncode(value: String, keep: String): String {
    val out = StringBuilder()
    for (b in value.toByteArray(StandardCharsets.UTF_8)) {
        val code = b.toInt() and 0xFF
        val c = code.toChar()
        if (c.code < 0x80 && (c.isLetterOrDigit() || c in keep)) {
            out.append(c)
        } else {
            out.append('%').append(String.format("%02X", code))
        }
    }
    return out.toString()
}
