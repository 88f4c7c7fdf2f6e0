/*
 * Pairs a display label with any value; two choices are equal only when both their value and their
 * label are equal.
 */
package app.renlanix.actions

class Choice(
    val label: String,
    val value: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Choice) return false

        if (value != other.value) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, which keeps hashCode consistent with equals.
        var result = value?.hashCode() ?: 0
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return "Choice(value=$value, label=$label)"
    }
}
