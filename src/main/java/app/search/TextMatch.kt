/*
 * A search condition that holds only free text, with equality and hashing based on that text
 * alone.
 */
package app.search

class TextMatch(val text: String) : SearchCondition {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMatch) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String = "Text(text=$text)"
}
