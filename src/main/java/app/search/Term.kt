/*
 * Wraps one search condition with a flag that negates it. Equality and hashing use both values, so
 * a condition and its negation are different terms.
 */
package app.search

class Term(val condition: SearchCondition, val isNegated: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Term) return false

        if (condition != other.condition) return false
        if (isNegated != other.isNegated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + isNegated.hashCode()
        return result
    }

    override fun toString(): String = "Term(condition=$condition, isNegated=$isNegated)"
}
