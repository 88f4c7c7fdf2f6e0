/*
 * Composes a dialog heading and, unless hidden, a horizontal row with a confirm button followed by
 * a cancel button. The title string is wrapped in a LabelText composable lambda and handed to
 * TitleSection together with onDismiss and hidden. When the row is shown, its layout node is
 * emitted by hand. The node is started, then created or reused, then given its measure policy,
 * composition locals, key hash and modifier. The two ActionButton calls then run, and endNode
 * closes the node with both buttons as its children.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import kotlin.jvm.internal.Lambda

// Shows the title section and, unless hidden, a row with the two action buttons.
class DialogButtonsContent(
    val onDismiss: () -> Unit,
    val hidden: Boolean,
    val title: String,
    val onConfirm: () -> Unit,
    val confirmEnabled: Boolean,
    val onCancel: () -> Unit,
    val cancelEnabled: Boolean
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  override fun invoke(composer: Composer, changed: Int) {
    // When the low two bits of changed equal 2 and the composer allows skipping, the whole body is
    // skipped and the title and row stay as last composed.
    if ((changed and 3) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The title is wrapped under a fixed key so TitleSection receives a slot it can invoke
      // itself.
      val titleContent = composableLambda(composer, 1377272806, true, LabelText(title, 1))
      TitleSection(onDismiss, hidden, null, titleContent, composer, 3072)
      // When hidden is true, only the title section is composed and no row node is emitted.
      if (!hidden) {
        val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
        val compositeKeyHash = composer.compositeKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materialized = composer.materializeModifier(Modifier)
        val factory = ComposeUiNode.Constructor
        composer.startReusableNode()
        // The node is created on first insertion; on later passes the node already at this
        // position is reused. Either way it must be closed by the endNode below.
        if (composer.inserting) {
          composer.createNode(factory)
        } else {
          composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written only for a new node or when it differs from the remembered
        // value, so unchanged recompositions skip the apply.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
          composer.updateRememberedValue(compositeKeyHash)
          composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
        val confirmLabel = ButtonLabels.confirm
        // With Arrangement.Start the buttons sit in call order from the start edge, so confirm
        // comes before cancel.
        ActionButton(onConfirm, null, confirmEnabled, null, confirmLabel, composer, 196608, 26)
        val cancelLabel = ButtonLabels.cancel
        ActionButton(onCancel, null, cancelEnabled, null, cancelLabel, composer, 196608, 26)
        composer.endNode()
      }
    }
  }
}
