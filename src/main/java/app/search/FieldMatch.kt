/*
 * Pairs an entry field with the text to find in it; equality and hashing use both values, so
 * identical pairs count as one condition in sets or maps.
 */
package app.search

class FieldMatch(val field: EntryField, val text: String) : SearchCondition {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldMatch) return false

        if (field != other.field) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = field.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String = "FieldMatch(field=$field, text=$text)"
}
