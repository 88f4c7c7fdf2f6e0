/*
 * Serves as a tree-walk callback whose behaviour is fixed by kind. The three-argument constructor
 * builds kind 0, which prepares DragAndDropNode entries at drag start. The one-argument
 * constructor builds kind 1, which stops a walk at the first r3.f_2 whose f0 is set. Both kinds
 * write only to the shared BooleanRef.
 */
package app.draganddrop

import app.core.adapter.ComponentAdapter
import kotlin.jvm.internal.Ref
import x3.y1_2

class DragTraversalVisitor private constructor(
    @JvmField val kind: Int,
    @JvmField val result: Ref.BooleanRef
) : Function1<Any?, Any?> {

    constructor(event: ComponentAdapter, node: DragAndDropNode, result: Ref.BooleanRef) : this(0, result)

    constructor(result: Ref.BooleanRef) : this(1, result)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val node = input as DragAndDropNode
                // A node with c0 false has its whole subtree skipped, so nodes below it are never
                // reset.
                return if (!node.c0) {
                    y1_2.SkipSubtreeAndContinueTraversal
                } else {
                    // We should not be able to encounter a node that has a non-null target
                    // when handling a ACTION_DRAG_STARTED event.
                    if (node.e0 != null) {
                        u3.a_2.b(
                            "DragAndDropTarget self reference must be null at the start of a drag and drop session"
                        )
                    }
                    // Reset everything to a known state
                    node.e0 = null
                    result.element = result.element
                    y1_2.ContinueTraversal
                }
            }

            else -> {
                val traversableNode = input as r3.f_2
                if (traversableNode.f0) {
                    // Clearing the flag and returning CancelTraversal ends the walk early, so the
                    // caller's flag reads false once any visited node has f0 set.
                    result.element = false
                    return y1_2.CancelTraversal
                }
                return y1_2.ContinueTraversal
            }
        }

    }
}
