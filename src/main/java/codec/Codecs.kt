/*
 * Turns typed secret text into bytes, either as hex pairs or as raw UTF-8.
 */
package codec

/**
 * Hex text (either case, whitespace ignored) as bytes; null when it is not an even run of hex digits.
 */
fun decodeHex(text: String): ByteArray? {
    val hex = text.filterNot { it.isWhitespace() }
    // An odd count such as "abc" cannot pair up; "" passes and yields an empty array.
    if (hex.length % 2 != 0) return null
    val out = ByteArray(hex.length / 2)
    for (i in out.indices) {
        val hi = Character.digit(hex[i * 2], 16)
        val lo = Character.digit(hex[i * 2 + 1], 16)
        // Character.digit gives -1 for a non-hex character, so "0g" fails; "aF" becomes 0xAF.
        if (hi < 0 || lo < 0) return null
        out[i] = ((hi shl 4) or lo).toByte()
    }
    return out
}

/**
 * A secret written as plain text: its UTF-8 bytes; null when empty.
 */
fun decodeSecret(text: String): ByteArray? = text.toByteArray(Charsets.UTF_8).takeIf { it.isNotEmpty() }
