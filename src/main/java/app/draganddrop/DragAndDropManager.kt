/*
 * Routes each platform drag callback by its action. The DragEvent is wrapped once in a
 * ComponentAdapter. Start and end run a visitor over the tree under rootNode. Location, enter,
 * exit and drop pass the wrapped event straight to rootNode. dragTargets is walked after the start
 * traversal and emptied at the end, so each drag session begins with an empty list. Only the drop
 * and start branches can return true; every other action returns false.
 */
package app.draganddrop

import app.core.adapter.ComponentAdapter
import android.view.DragEvent
import android.view.View
import androidx.compose.ui.draganddrop.`AndroidDragAndDropManager$modifier$1`
import kotlin.jvm.internal.Ref
import x3.y1_2

class AndroidDragAndDropManager : View.OnDragListener, DragAndDropManager {
    /**
     * Root of the drag and drop node tree.
     */
    @JvmField
    val rootNode = DragAndDropNode()

    init {
        rootNode.f0 = 0L
    }

    /**
     * Nodes notified when a drag starts; cleared when the drag ends.
     */
    @JvmField
    val dragTargets = b1.f_2<DragAndDropNode>(0)

    override fun onDrag(view: View, event: DragEvent): Boolean  {

        // Every branch below passes this one wrapper, never the raw DragEvent, to the visitors and
        // nodes.
        val dragEvent = ComponentAdapter(3, event)
        val action = event.action

        val dragTargets = this.dragTargets
        val rootNode = this.rootNode
        var result: Boolean

        when (action) {

            DragEvent.ACTION_DRAG_STARTED -> {
                val interestedNodes = Ref.BooleanRef()

                // First, reset the target of every attached node.
                val visitor = DragTraversalVisitor(dragEvent, rootNode, interestedNodes)
                // The root is visited by hand first, and the walk through x3.f_2.C runs only when
                // the root answers ContinueTraversal.
                if (visitor.invoke(rootNode) == y1_2.ContinueTraversal) {
                    x3.f_2.C(rootNode, visitor)
                }

                // The start result is read from the flag shared with the visitor, after the walk
                // has finished.
                result = interestedNodes.element

                // Each node held in dragTargets gets the start event through N0, once the tree
                // walk is done.
                for (node in dragTargets) {
                    node.N0(
                        dragEvent
                    )
                }
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                rootNode.M0(
                    dragEvent
                )

                result = false

            }

            DragEvent.ACTION_DROP -> {
                // Drop is the only branch whose result is computed by the tree, taken directly
                // from J0.
                result = rootNode.J0(
                    dragEvent
                )
            }

            DragEvent.ACTION_DRAG_ENDED -> {

                val visitor = DragEventVisitor(0, dragEvent)
                if (visitor.invoke(rootNode) == y1_2.ContinueTraversal) {
                    x3.f_2.C(rootNode, visitor)
                }

                // Clearing the list here keeps nodes from one drag from being sent the next drag's
                // start event.
                dragTargets.clear()

                result = false
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                rootNode.K0(
                    dragEvent
                )

                result = false
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                rootNode.L0(
                    dragEvent
                )

                result = false
            }

            else -> {
                // Any other action is not handled and returns false.
                result = false
            }
        }

        return result
    }

    /**
     * Property initializers run in order, so rootNode and dragTargets exist before this modifier
     * receives the manager.
     */
    @JvmField
    val modifier = `AndroidDragAndDropManager$modifier$1`(this)
}
