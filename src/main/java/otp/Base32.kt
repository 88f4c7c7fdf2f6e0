/*
 * Converts between bytes and RFC 4648 Base32 text using a bit buffer: encoding gathers 8-bit bytes
 * and emits 5-bit symbols, and decoding does the reverse. Encoding writes no '=' padding, and
 * decoding accepts either letter case through a shared lookup table.
 */
package otp

import java.io.ByteArrayOutputStream

object Base32 {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /**
     * Maps each ASCII code to its 5-bit value, or to -1 when the character is not in the alphabet;
     * both cases of a letter map to the same value.
     */
    val DECODE_TABLE = IntArray(128) { -1 }.also { table ->
        for (i in ALPHABET.indices) {
            table[ALPHABET[i].code] = i
            table[ALPHABET[i].lowercaseChar().code] = i
        }
    }

    fun encode(data: ByteArray): String {
        if (data.isEmpty()) return ""
        val sb = StringBuilder((data.size * 8 + 4) / 5 + 8)
        var buffer = 0
        var bits = 0
        for (b in data) {
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                sb.append(ALPHABET[(buffer shr (bits - 5)) and 31])
                bits -= 5
            }
            // Masks off the bits already emitted, so the buffer holds at most four bits between
            // bytes and never overflows.
            buffer = buffer and ((1 shl bits) - 1)
        }
        if (bits > 0) {
            // Leftover bits are left-aligned and zero-filled; e.g. the single byte 0xFF emits '7',
            // leaves three bits, and then emits '4', giving "74".
            sb.append(ALPHABET[(buffer shl (5 - bits)) and 31])
        }
        return sb.toString()
    }

    // Whitespace and dashes are skipped; any data character after '=' padding makes the input invalid.
    fun decode(text: String): ByteArray? {
        val out = ByteArrayOutputStream(text.length * 5 / 8 + 1)
        var buffer = 0
        var bits = 0
        var hitPadding = false
        for (c in text) {
            if (c.isWhitespace() || c == '-') continue
            if (c == '=') {
                hitPadding = true
                continue
            }
            val v = if (c.code < 128) DECODE_TABLE[c.code] else -1
            if (v < 0) return null
            if (hitPadding) return null
            buffer = (buffer shl 5) or v
            bits += 5
            if (bits >= 8) {
                bits -= 8
                out.write((buffer shr bits) and 255)
                buffer = buffer and ((1 shl bits) - 1)
            }
        }
        // Leftover bits under eight are dropped, so "74" decodes to the single byte 0xFF; input
        // that yields no bytes returns null.
        val result = out.toByteArray()
        return result.takeIf { it.isNotEmpty() }
    }
}
