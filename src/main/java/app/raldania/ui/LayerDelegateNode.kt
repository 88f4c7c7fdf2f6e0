/*
 * Wraps a scroll gesture node and an overscroll effect node, adding both as delegates of this one
 * node. The effect in use is primary unless useSecondary is set; then secondary is used and reads
 * of the local overscroll factory are observed. onAttach first attaches the chosen effect node and
 * then builds the ScrollableNode once. Later, updateParams, onObservedReadsChanged and
 * onLayoutDirectionChange change the stored fields, swap the attached effect when the choice
 * changes, and push the same seven values to the existing delegate through update.
 */
package app.raldania.ui

import callbacks.NodeCallback
import effects.EffectNode
import gestures.FlingBehavior
import gestures.Orientation
import gestures.ScrollableNode
import gestures.ScrollableState
import interaction.InteractionSource
import node.ComposeRuntimeUtil
import node.CompositionLocalConsumerNode
import node.DelegatableNode
import node.DelegatingNode
import node.ObserverNode
import unit.LayoutDirection

/**
 * Delegates to a [ScrollableNode] and to the node of the current overscroll effect,
 * which is either [primary] or, when [useSecondary] is set, the one from the local factory.
 */
class LayerDelegateNode : DelegatingNode(), CompositionLocalConsumerNode, ObserverNode {

    /**
     * Effect passed to the scroll delegate while useSecondary is false.
     */
    @JvmField var primary: OverscrollEffect? = null
    /**
     * Effect used while useSecondary is true; onObservedReadsChanged sets it to null whenever the
     * observed factory changes.
     */
    @JvmField var secondary: OverscrollEffect? = null
    @JvmField var style: ScrollableState? = null
    @JvmField var config: FlingBehavior? = null
    @JvmField var orientation: Orientation? = null
    @JvmField var state: InteractionSource? = null
    @JvmField var flag = false

    /**
     * Created only on the first onAttach; later parameter changes reach it through update rather
     * than through a new node.
     */
    @JvmField var delegate: ScrollableNode? = null
    /**
     * Last factory read from the composition local, compared by equality to detect a change.
     */
    @JvmField var current: OverscrollFactory? = null
    @JvmField var useSecondary = false
    /**
     * Effect node currently added as a delegate; onDetach removes it but keeps the reference, so a
     * later attachLayer call re-adds that same node.
     */
    @JvmField var attached: DelegatableNode? = null
    /**
     * Cached result of computeIsRtl, sent to the delegate with every update.
     */
    @JvmField var isRtl = false

    // -- Lifecycle --

    override fun onAttach() {
        // Read before the delegate is built, so the new ScrollableNode starts with the current
        // direction.
        isRtl = computeIsRtl()
        attachLayer()
        if (delegate == null) {
            val composable = style
            val layer = if (useSecondary) secondary else primary
            val cfg = config
            val orient = orientation
            val f = flag
            val rtl = isRtl
            val h = state
            // The layer is picked the same way as in attachLayer, so the delegate and the attached
            // effect node agree.
            val delegateToUse = ScrollableNode(layer, cfg, orient, composable, h, f, rtl)

            addDelegate(delegateToUse)
            delegate = delegateToUse
        }
    }

    override fun onDetach() {
        val layer = attached
        if (layer != null) {
            removeDelegate(layer)
        }
    }

    override fun onObservedReadsChanged() {
        // The factory is compared with the last one read, so repeated notifications with an equal
        // factory do nothing.
        val pos = ComposeRuntimeUtil.currentValueOf(this, OverscrollFactoryLocals.localFactory) as OverscrollFactory?
        if (pos != current) {
            current = pos
            secondary = null
            // Remove from old layer
            attached?.let { removeDelegate(it) }
            // Cleared before attachLayer so that it takes its first branch and attaches the newly
            // selected effect, if any.
            attached = null
            attachLayer()

            delegate?.let { delegate ->
                val composable = style
                val orient = orientation
                val layer = if (useSecondary) secondary else primary
                val f = flag
                val rtl = isRtl
                delegate.update(layer, config, orient, composable, state, f, rtl)
            }
        }
    }

    override fun shouldAutoInvalidate(): Boolean {
        return false
    }

    // -- Helpers --

    fun attachLayer() {
        val layer = attached
        if (layer == null) {
            if (useSecondary) {
                ComposeRuntimeUtil.observeReads(this, NodeCallback(11, this))
            }
            val secondaryLayer = if (useSecondary) {
                secondary
            } else {
                primary
            }
            // Adds the effect node only when it is not already attached, which also keeps the same
            // node from being added twice.
            if (secondaryLayer != null && !secondaryLayer.node.node.isAttached) {
                addDelegate(secondaryLayer.node)
                attached = secondaryLayer.node
            }
        } else if (!(layer as EffectNode).node.isAttached) {
            addDelegate(layer)
        }
    }

    fun computeIsRtl(): Boolean {
        val direction = if (isAttached) {
            ComposeRuntimeUtil.requireLayoutNode(this).layoutDirection
        } else {
            LayoutDirection.Ltr
        }
        // Gives false only for a right-to-left layout with a non-vertical orientation. Rtl with
        // Horizontal gives false, Rtl with Vertical gives true, and a detached node counts as Ltr
        // and gives true.
        return direction != LayoutDirection.Rtl || orientation == Orientation.Vertical
    }

    /**
     * Updates the node's parameters and passes them on to the delegate.
     */
    fun updateParams(
        primaryLayer: OverscrollEffect?,
        config: FlingBehavior?,
        orientationReal: Orientation?,
        composableLambda: ScrollableState?,
        state: InteractionSource?,
        isPrimary: Boolean,
        flag: Boolean
    ) {
        style = composableLambda
        orientation = orientationReal

        var selectedNeedsUpdate = false
        if (useSecondary != isPrimary) {
            useSecondary = isPrimary
            selectedNeedsUpdate = true
        }

        var primaryNeedsUpdate = false
        if (primary != primaryLayer) {
            primary = primaryLayer
            primaryNeedsUpdate = true
        }

        // Re-attaches when the selection flipped, or when primary changed while primary is the one
        // in use. A new primary while the secondary is selected leaves the attached node alone.
        if (selectedNeedsUpdate || (primaryNeedsUpdate && !isPrimary)) {
            attached?.let { removeDelegate(it) }
            attached = null
            attachLayer()
        }

        this.flag = flag
        this.config = config
        this.state = state
        // Recomputed here because the orientation may have changed above.
        isRtl = computeIsRtl()

        delegate?.let { delegate ->
            val layer = if (useSecondary) secondary else primary
            val ziu = orientation
            val composable = style
            val f = flag
            val rtl = isRtl
            delegate.update(layer, config, ziu, composable, state, f, rtl)
        }
    }

    override fun onLayoutDirectionChange() {
        val rtl = computeIsRtl()
        if (isRtl != rtl) {
            isRtl = rtl
            val composable = style
            val orient = orientation
            val z = useSecondary
            val pn = primary
            val fv = flag
            // Passes the current values back in, so neither selection nor primary differs, no
            // re-attach happens, and only the new direction reaches the delegate.
            updateParams(pn, config, orient, composable, state, z, fv)
        }
    }
}
