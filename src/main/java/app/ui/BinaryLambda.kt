/*
 * Acts as a two-argument function object whose apply2 runs one of nine branches, chosen by kind.
 * Each branch casts both arguments and the captured first value to the types it expects, so a
 * caller must pair each kind with a matching first value, or a cast fails. Branch 0 tests a pair
 * of transition states. Branch 2 turns a measured content size and constraints into sheet anchors
 * and a target value. Branch 3 emits one reusable node per content lambda. Branch 4 is a fold step
 * over modifier elements. The other branches hand the composer to a held content, and branch 5 can
 * skip its group instead.
 */
package app.ui

import app.functions.BinaryFunction
import app.raldania.kotpass.database.header.NodeKeyHelper
import app.modifier.ComposedElement
import app.modifier.EmptyModifier
import app.modifier.ModifierElement
import app.modifier.ModifierMaterializer
import app.modifier.UiModifier
import app.node.NodeOps
import app.platform.ComposeHostView
import app.platform.PlatformContent
import app.popup.PopupWindowView
import app.popup.WindowContent
import app.runtime.ChangedFlags
import app.runtime.RuntimeComposer
import app.state.AnchorMap
import app.ui2.SheetContent
import app.ui2.SheetState
import app.ui2.SheetValue
import app.unit.PackedConstraints
import app.unit.PackedSize
import app.util.IllegalModeException
import kotlin.jvm.internal.Lambda
import kotlin.math.max

class BinaryLambda(@JvmField val kind: Int, @JvmField val first: Any?) : Lambda<Any?>(2), BinaryFunction  {

    /**
     * The mask argument is dropped, and the host view becomes first.
     */
    constructor(content: ComposeHostView, mask: Int, kind: Int) : this(kind, content)

    override fun apply2(eventMask: Any?, mode: Any?): Any? = when (kind) {
    0 -> {
    val old = eventMask as TransitionState
    val measuredAngle = mode as TransitionState
    val postExit = TransitionState.PostExit
    // Returns true only when both the old and the new state are PostExit and the exit holder's
    // hold flag is false.
    old == postExit && measuredAngle == postExit && !(first as ExitTransitionHolder).data.hold
}
    1 -> {
    // The mode integer is read but not passed on; the content always gets ChangedFlags.update(1)
    // and the composer.
    val localCollectionOwner = eventMask as RuntimeComposer
    (mode as Number).toInt()
    (first as SheetContent).content(ChangedFlags.update(1), localCollectionOwner)
    Unit
}
    2 -> {
    val result = (eventMask as PackedSize).value
    // The sheet's full height comes from the maximum height in the incoming constraints, and
    // Hidden is anchored there.
    val size = PackedConstraints.maxHeight((mode as PackedConstraints).value)
    val toolbarXOffset = first as SheetState

    val anchors: kotlin.collections.Map<SheetValue, Float> = buildMap {
        put(key = SheetValue.Hidden, value = size)
        // The content height is the low 32 bits of the packed size. For example, a low word of 600
        // gives a contentHeight of 600.
        val contentHeight = (result and 4294967295L).toInt()
        val proxyHeight = contentHeight.toFloat()
        // With size 1000 and content 600, 600 is greater than 500 and half expansion is not
        // skipped, so PartiallyExpanded is anchored at 500. Content of 400 or less, or a state
        // that skips half expansion, gets no half anchor.
        if (proxyHeight > size / 2 && !toolbarXOffset.skipsHalfExpansion) {
            put(key = SheetValue.PartiallyExpanded, value = size / 2f)
        }
        // Zero-height content gets no Expanded anchor. Otherwise the anchor is size minus height,
        // floored at 0: content 600 gives 400, and content 1200 gives 0.
        if (contentHeight != 0) {
            put(key = SheetValue.Expanded, value = max(0f, size - proxyHeight))
        }
    }
    val eventMask1 = AnchorMap(anchors)
    val sheetValue = toolbarXOffset.draggableState.currentValueState.value as SheetValue
    // Ordinal 0 stays Hidden. Ordinals 1 and 2 move to the first anchor that exists,
    // PartiallyExpanded before Expanded, and fall back to Hidden. Any other ordinal throws
    // IllegalModeException.
    val mode = when (sheetValue.ordinal) {
            0 -> SheetValue.Hidden
            1, 2 -> when {
                anchors.containsKey(key = SheetValue.PartiallyExpanded) -> SheetValue.PartiallyExpanded
                anchors.containsKey(key = SheetValue.Expanded) -> SheetValue.Expanded
                else -> SheetValue.Hidden
            }
            else -> throw IllegalModeException()
        }

    // Returns the anchors wrapped in AnchorMap, paired with the chosen target value.
    Pair(eventMask1, mode)
}
    3 -> {
    val localCollectionOwner = eventMask as RuntimeComposer
    val direction = (mode as Number).toInt()
    // Passes shouldExecute the low bit of direction and whether the two low bits are anything
    // other than 2. When it returns false, the whole group is skipped.
    if (localCollectionOwner.shouldExecute(direction and 1, (direction and 3) != 2)) {
        val contents = first as List<*>
        val size = contents.size

        // Emit one reusable node per content lambda
        for (index in 0 until size) {
            val content = contents[index] as BinaryFunction
            // The key hash is taken from the composer's compoundKeyHash once per content lambda.
            val keyHash = localCollectionOwner.compoundKeyHash.hashCode()
            val factory = NodeOps.factory
            // A new node comes from the factory only while inserting; otherwise the existing node
            // is reused.
            localCollectionOwner.startReusableNode()
            if (localCollectionOwner.inserting)
                localCollectionOwner.createNode(factory)
            else
                localCollectionOwner.useNode()

            val setKeyHash = NodeOps.setKeyHash
            // The key hash is written on insert, or when the remembered value differs, so a reused
            // node with an unchanged hash is left alone.
            if (localCollectionOwner.inserting || localCollectionOwner.rememberedValue() != keyHash) {
                NodeKeyHelper.updateKeyHash(keyHash, localCollectionOwner, keyHash, setKeyHash)
            }

            // Each content is called with flags 0 inside its node, and the node is ended before
            // the next one starts.
            content.apply2(localCollectionOwner, 0)
            localCollectionOwner.endNode(true)
        }
    } else {
        localCollectionOwner.skipToGroupEnd()
    }
    Unit
}
    4 -> {
    val accumulated = eventMask as UiModifier
    val modifier = mode as ModifierElement
    val modifier1 = first as RuntimeComposer
    // Appends each element to the accumulated modifier. A ComposedElement first runs its factory
    // with EmptyModifier and the composer, and the result is materialized; plain elements are
    // appended as they are.
    accumulated.then(
            if (modifier is ComposedElement)
        ModifierMaterializer.materialize(
            modifier1,
            modifier.factory.apply3(EmptyModifier.INSTANCE, modifier1, 0) as UiModifier
        )
        else
        modifier
        )
}
    5 -> {
    val localCollectionOwner = eventMask as RuntimeComposer
    val direction = (mode as Number).toInt()
    // Uses the same gating as branch 3, and calls the host view's content with flags 0 when it
    // runs.
    if (localCollectionOwner.shouldExecute(direction and 1, (direction and 3) != 2)) {
        (first as ComposeHostView).content(0, localCollectionOwner)
    } else {
        localCollectionOwner.skipToGroupEnd()
    }
    Unit
}
    6 -> {
    // Like branch 1, this ignores the mode value and forwards ChangedFlags.update(1) to the
    // platform content.
    val localCollectionOwner = eventMask as RuntimeComposer
    (mode as Number).toInt()
    (first as PlatformContent).content(ChangedFlags.update(1), localCollectionOwner)
    Unit
}
    7 -> {
    // Like branch 1, but for window content.
    val localCollectionOwner = eventMask as RuntimeComposer
    (mode as Number).toInt()
    (first as WindowContent).content(ChangedFlags.update(1), localCollectionOwner)
    Unit
}
    else -> {
    // The fallback kind does the same for a popup window view.
    val localCollectionOwner = eventMask as RuntimeComposer
    (mode as Number).toInt()
    (first as PopupWindowView).content(ChangedFlags.update(1), localCollectionOwner)
    Unit
}
    }
}
