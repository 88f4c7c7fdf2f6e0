/*
 * Extracts and normalises hosts from URL text and reduces them to a registered domain, using a
 * short fixed list of two-label suffixes.
 */
package domains

import java.net.URI
import java.util.Locale

/** Host names of URLs and the domain a person registered them under. */
object DomainUtil {
    /** Two-label public suffixes: a domain under one of them is registered one label deeper. */
    val excludedSuffixes = setOf(
        "co.uk", "org.uk", "ac.uk", "gov.uk", "me.uk", "com.au", "net.au", "org.au", "co.nz", "co.jp", "ne.jp",
        "co.kr", "co.in", "co.za", "com.br", "com.cn", "com.mx", "com.tr", "com.ua", "com.sg", "com.hk", "com.tw",
    )

    /** The lower-case host of [url]; a URL without a scheme is read as https. Null when it has none. */
    fun hostOf(url: String): String? {
        val text = url.trim()
        if (text.isEmpty()) return null
        // A scheme is added when missing so that URI reads the text as an authority, and parse
        // errors give null. For example, "Example.com./a" has host "Example.com.", which becomes
        // "example.com".
        val host = runCatching { URI(if ("://" in text) text else "https://$text").host }.getOrNull()
        return host?.trim('.')?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
    }

    /** An IPv4 or IPv6 address rather than a name. */
    fun isRawAddress(host: String): Boolean =
        ':' in host || host.split('.').let { parts -> parts.size == 4 && parts.all { it.toIntOrNull() in 0..255 } }

    /** The last two labels of [host], or three when the last two are an [excludedSuffixes] entry. */
    fun registrableDomain(host: String): String? {
        val labels = host.split('.').filter { it.isNotEmpty() }
        if (labels.isEmpty()) return null
        val count = if (labels.size >= 3 && labels.takeLast(2).joinToString(".") in excludedSuffixes) 3 else 2
        return labels.takeLast(count).joinToString(".")
    }
}
