/*
 * Wraps a slot in exactly one Box layout node, with the modifier and content alignment chosen by
 * kind. Kind 0 adds title padding and start alignment. Kind 1 adds a non-filling weight of 1, text
 * padding and start alignment. Kind 2 adds only a filling weight of 1, and kind 3 uses no modifier
 * with bottom-start alignment. Every other kind applies a minimum height. All branches emit in the
 * same order: node start, create or reuse, measure policy, locals, key hash, modifier, then
 * content as the only child, then endNode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import checks.throwIllegalArgument
import kotlin.jvm.internal.Lambda
import tokens.LayoutTokens

// Each kind places the content inside a single Box node with its own modifier and alignment.
class LayoutContentLambda(
    val kind: Int,
    val content: (Composer, Int) -> Unit
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  /**
   * The content is always invoked with a changed value of 0, whatever changed this lambda
   * received.
   */
  override fun invoke(composer: Composer, changed: Int) {
    when (kind) {
      0 -> {
        // If the low two bits of changed equal 2 and the composer may skip, the box and its
        // content are left exactly as last composed.
        if ((changed and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val padded = Modifier.padding(DialogPaddings.titlePadding)
          val start = Alignment.Start
          // HorizontalAlignElement places this box at the start edge of an enclosing column, which
          // is how SlotLayoutContent uses kind 0.
          val aligned = padded.then(HorizontalAlignElement(start))
          // Content inside the box is aligned top-start, and the false argument means the box's
          // minimum constraints are not forced onto the content.
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compositeKeyHash = composer.compositeKeyHash
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materializeModifier(aligned)
          val factory = ComposeUiNode.Constructor
          composer.startReusableNode()
          // On first insertion a new node is built from the factory; otherwise the existing node
          // at this position is reused. This call must be balanced by the endNode after content.
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The key hash is applied only when the node is new or the remembered hash differs, so
          // an unchanged recomposition writes nothing.
          if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
          // Content runs between node start and endNode, so anything it emits becomes a child of
          // this box.
          content(composer, 0)
          composer.endNode()
        }
      }
      1 -> {
        if ((changed and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          if (!(1.0f > 0.0)) {
            throwIllegalArgument("invalid weight; must be greater than zero")
          }
          // A weight of 1 with fill false lets the box use at most the space its parent column has
          // left, without being stretched to fill it. Inside SlotLayoutContent the column measures
          // the unweighted footer first, and this box shares what remains.
          val padded =
              LayoutWeightElement(1.0f, false).padding(DialogPaddings.textPadding)
          val start = Alignment.Start
          val aligned = padded.then(HorizontalAlignElement(start))
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compositeKeyHash = composer.compositeKeyHash
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materializeModifier(aligned)
          val factory = ComposeUiNode.Constructor
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
          // Content composes inside the weighted box, so its height is bounded by the column's
          // leftover space.
          content(composer, 0)
          composer.endNode()
        }
      }
      2 -> {
        if ((changed and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val weight = 1.0f
          if (!(1.0f > 0.0)) {
            throwIllegalArgument("invalid weight; must be greater than zero")
          }
          // The weight is capped at Float.MAX_VALUE before use; with 1.0 the cap leaves it at 1.
          // Fill true makes the box take its whole share of the parent's free space.
          val element =
              LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compositeKeyHash = composer.compositeKeyHash
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materializeModifier(element)
          val factory = ComposeUiNode.Constructor
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
          content(composer, 0)
          composer.endNode()
        }
      }
      3 -> {
        if ((changed and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Content is pinned to the bottom-start corner; with a plain Modifier this only shows
          // when the parent gives the box more room than the content needs.
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.BottomStart, false)
          val compositeKeyHash = composer.compositeKeyHash
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materializeModifier(Modifier)
          val factory = ComposeUiNode.Constructor
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
          content(composer, 0)
          composer.endNode()
        }
      }
      else -> {
        // Every kind other than 0 to 3 lands here, including negative values.
        if ((changed and 3) == 2 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val minHeight = LayoutTokens.minHeight
          // The box can grow taller than LayoutTokens.minHeight but is never measured shorter,
          // even with empty content.
          val sized = Modifier.heightIn(min = minHeight)
          val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val compositeKeyHash = composer.compositeKeyHash
          val localMap = composer.currentCompositionLocalMap
          val materialized = composer.materializeModifier(sized)
          val factory = ComposeUiNode.Constructor
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(factory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
          content(composer, 0)
          composer.endNode()
        }
      }
    }
  }
}
