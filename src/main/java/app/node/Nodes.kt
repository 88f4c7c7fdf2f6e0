/*
 * Static fields that name values from x3.j_2. nodeFactory and factory share one value, and so do
 * setCompositeKeyHash and setKeyHash.
 */
package app.node

// ComposeUiNode's constructor and setters under the readable names of the package app.node.
object NodeSetters {
    @JvmField val nodeFactory = x3.j_2.b
    @JvmField val factory = x3.j_2.b
    @JvmField val setModifier = x3.j_2.d
    @JvmField val setLocals = x3.j_2.e
    @JvmField val setMeasurePolicy = x3.j_2.f
    @JvmField val setCompositeKeyHash = x3.j_2.g
    @JvmField val setKeyHash = x3.j_2.g
}
