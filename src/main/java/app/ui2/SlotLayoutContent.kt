/*
 * Emits one padded column node that holds up to three box children: the top slot, the bottom slot
 * and the footer. The top slot uses the headline font and LayoutContentLambda kind 0, and the
 * bottom slot uses the supporting text font and kind 1. Each slot is composed only when its lambda
 * is non-null. The footer box is opened while the column is still open, so it becomes the column's
 * last child, and the two endNode calls at the end close footer then column.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import kotlin.jvm.internal.Lambda
import styling.ProvideContentStyle
import tokens.DialogTokens

// Column with the optional top and bottom slots, followed by the footer aligned to the end.
class SlotLayoutContent(
    val topSlot: ((Composer, Int) -> Unit)?,
    val bottomSlot: ((Composer, Int) -> Unit)?,
    ignoredValue: Long,
    val topPadding: Long,
    val bottomPadding: Long,
    val bottomPaddingEnd: Long,
    val footer: ComposableLambda
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    if ((changed and 3) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      val padded = Modifier.padding(DialogPaddings.dialogPadding)
      // Children stack from the top and default to start alignment; the footer overrides that with
      // its own end alignment element.
      val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
      val compositeKeyHash = composer.compositeKeyHash
      val localMap = composer.currentCompositionLocalMap
      val materialized = composer.materializeModifier(padded)
      val factory = ComposeUiNode.Constructor
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(factory)
      } else {
        composer.useNode()
      }
      // The setters are kept in locals so the footer node below can reuse them instead of looking
      // them up again.
      val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
      Updater<ComposeUiNode>(composer).set(measurePolicy, setMeasurePolicy)
      val setLocals = ComposeUiNode.SetResolvedCompositionLocals
      Updater<ComposeUiNode>(composer).set(localMap, setLocals)
      val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
      if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
        composer.updateRememberedValue(compositeKeyHash)
        composer.apply(compositeKeyHash, setCompositeKeyHash)
      }
      val setModifier = ComposeUiNode.SetModifier
      Updater<ComposeUiNode>(composer).set(materialized, setModifier)
      composer.startReplaceGroup(-1924971291)
      composer.endReplaceGroup()
      // Each optional slot sits in its own replace group, so a slot switching between null and
      // present changes only that group's contents.
      composer.startReplaceGroup(-1924961479)
      val top = topSlot
      // A null top slot emits no node, leaving only the empty group.
      if (top != null) {
        val textStyle = textStyleFor(DialogTokens.headlineFont, composer)
        // Kind 0 gives the top slot title padding and start alignment within the column.
        val topContent = composableLambda(composer, 434448772, true, LayoutContentLambda(0, top))
        ProvideContentStyle(topPadding, textStyle, topContent, composer, 384)
      }
      composer.endReplaceGroup()
      composer.startReplaceGroup(-1924936431)
      val bottom = bottomSlot
      if (bottom != null) {
        val textStyle = textStyleFor(DialogTokens.supportingTextFont, composer)
        // Kind 1 gives the bottom slot a non-filling weight, so the column measures the footer
        // first and the bottom slot gets only the height left over.
        val bottomContent =
            composableLambda(composer, -796843771, true, LayoutContentLambda(1, bottom))
        ProvideContentStyle(bottomPadding, textStyle, bottomContent, composer, 384)
      }
      composer.endReplaceGroup()
      val end = Alignment.End
      // End alignment places the footer box at the end edge of the column.
      val element = HorizontalAlignElement(end)
      val footerPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
      val footerKeyHash = composer.compositeKeyHash
      val footerLocalMap = composer.currentCompositionLocalMap
      val footerModifier = composer.materializeModifier(element)
      // This node is nested inside the still-open column and reuses the same factory as the
      // column.
      composer.startReusableNode()
      if (composer.inserting) {
        composer.createNode(factory)
      } else {
        composer.useNode()
      }
      Updater<ComposeUiNode>(composer).set(footerPolicy, setMeasurePolicy)
      Updater<ComposeUiNode>(composer).set(footerLocalMap, setLocals)
      if (composer.inserting || composer.rememberedValue() != footerKeyHash) {
        composer.updateRememberedValue(footerKeyHash)
        composer.apply(footerKeyHash, setCompositeKeyHash)
      }
      Updater<ComposeUiNode>(composer).set(footerModifier, setModifier)
      val actionLabelFont = DialogTokens.actionLabelFont
      val footerStyle = textStyleFor(10, composer)
      // The footer lambda is composed inside the footer box, wrapped with bottomPaddingEnd and the
      // style from textStyleFor.
      ProvideContentStyle(bottomPaddingEnd, footerStyle, footer, composer, 0)
      // The first endNode closes the footer box and the second closes the column; swapping or
      // dropping either would unbalance the node stack.
      composer.endNode()
      composer.endNode()
    }
  }
}
