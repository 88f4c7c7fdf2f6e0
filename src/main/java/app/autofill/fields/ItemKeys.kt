/*
 * Function objects that give lazy-list keys and content types for each index over a fixed item
 * list.
 */
package app.autofill.fields

/** A lazy list's key for the item at an index: [selector] applied to it. */
class ItemKey(private val kind: Int, private val selector: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any {
    /**
     * The !! throws when selector yields null.
     */
    override fun invoke(index: Int): Any = selector(items[index])!!
}

/** A lazy list's content type for the item at an index: none given. */
class ItemContentType(private val kind: Int, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
