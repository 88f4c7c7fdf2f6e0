/*
 * Builds a value on first use, chosen by kind; any kind but 29 throws IllegalArgumentException.
 */
package initializers

/**
 * Loader handed to `lazy`, selected by kind: 29 reads the passphrase word list, one word a line,
 * from the resource passwordgen/words.txt.
 */
class Initializer(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // A missing resource fails at the !!; each line is trimmed and blank ones are dropped, so
        // the lines " sun " and "" give [sun].
        29 -> Initializer::class.java.getResourceAsStream("/passwordgen/words.txt")!!.bufferedReader()
            .useLines { lines -> lines.map { it.trim() }.filter { it.isNotEmpty() }.toList() }
        else -> throw IllegalArgumentException("Unknown initializer $kind")
    }
}
