/*
 * Draws one of two composables picked by the kind code. Kind 4 forwards its three slots to
 * TagChip, and kind 5 lays out an editor for one setting entry. The untyped slots are cast back
 * per kind, so each secondary constructor fixes which argument lands in which slot. The kind 5
 * body drives the composer's node calls directly: a column holding a row with a name field and a
 * remove button, then a value field and a protected switch. Each callback is remembered and
 * rebuilt only when its key changes.
 */
@file:Suppress("INVISIBLE_REFERENCE")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.fields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.internal.throwIllegalArgumentException
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.content.IconButton
import app.content.LabeledSwitch
import app.content.TagChip
import app.content.TextField
import app.renlanix.actions.FieldUpdater as EntryFieldUpdater
import app.renlanix.actions.SettingEntry
import forms.IndexedAction
import resources.StringResources
import snapshots.FieldList
import tech.renlanix.android.R
import app.theme.KmColors
import runtime.end
import runtime.shouldExecute

/**
 * Several composable blocks sharing one class; [kind] selects which one runs.
 */
class ComposeBlock(private val primary: Any?, private val second: Any?, private val first: Any?, private val flags: Int, private val kind: Int) : (Composer, Int) -> Unit {

  /**
   * Stores entry, colors and fields in the primary, second and first slots with kind 5, the order
   * the kind 5 body casts them back in.
   */
  constructor(entry: SettingEntry, flags: Int, colors: KmColors, fields: FieldList) : this(entry, colors, fields, flags, 5)

  /**
   * Stores modifier, text and onClick in the primary, second and first slots with kind 4, matching
   * the casts in the TagChip call.
   */
  constructor(text: String, modifier: Modifier, onClick: () -> Unit, changed: Int, flags: Int) : this(modifier, text, onClick, flags, 4)

  override fun invoke(composer: Composer, changed: Int) {
    // Only kinds 4 and 5 draw anything here; every other kind returns without touching the
    // composer.
    when (kind) {
      // Kinds 0 to 3 and 8 to 12 (runtime, saveable and menu library bodies) and 6, 7 (restarts of vault screens
      // that no screen has) stand in ComposeBlockLib.kt.
      4 -> TagChip(second as String, primary as Modifier, first as () -> Unit, composer, m2.b_2.B(1), flags)
      5 -> {
        val entry = primary as SettingEntry
        val colors = second as KmColors
        val fields = first as FieldList
        // shouldExecute gets the lowest bit of changed and whether the low two bits differ from 2;
        // when it returns false, skipToGroupEnd keeps the previously composed content.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Column: name row on top, then the value editor and the protection switch
          val padded = androidx.compose.foundation.layout.a_2.j(Modifier, 12f)
          // Children are start aligned with an 8 dp gap, which spaces the row, the value field and
          // the switch.
          val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
          val columnHash = composer.compositeKeyHashCode.hashCode()
          val columnLocals = composer.currentCompositionLocalMap
          val columnModifier = y2.a_2.c(composer, padded)
          val constructor = ComposeUiNode.Constructor
          // While inserting, a new layout node is created; on recomposition the existing node is
          // reused, so the property updates below target that node.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          m2.b_2.y(setMeasurePolicy, columnPolicy, composer)
          val setLocals = ComposeUiNode.SetResolvedCompositionLocals
          m2.b_2.y(setLocals, columnLocals, composer)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The key hash is written only when inserting or when it differs from the remembered
          // value, so an unchanged node skips the write.
          if (composer.inserting || composer.rememberedValue() != columnHash) {
            app.raldania.kotpass.database.header.a_2.s(columnHash, composer, columnHash, setKeyHash)
          }
          val setModifier = ComposeUiNode.SetModifier
          m2.b_2.y(setModifier, columnModifier, composer)

          // Row: name field and remove button
          val rowAlignment = Alignment.CenterVertically
          val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer, 48)
          val rowHash = composer.compositeKeyHashCode.hashCode()
          val rowLocals = composer.currentCompositionLocalMap
          val rowModifier = y2.a_2.c(composer, Modifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          m2.b_2.y(setMeasurePolicy, rowPolicy, composer)
          m2.b_2.y(setLocals, rowLocals, composer)
          if (composer.inserting || composer.rememberedValue() != rowHash) {
            app.raldania.kotpass.database.header.a_2.s(rowHash, composer, rowHash, setKeyHash)
          }
          m2.b_2.y(setModifier, rowModifier, composer)

          val keyState = entry.keyState
          val valueState = entry.valueState
          val flagState = entry.flagState
          val name = keyState.value as String
          val nameLabel = StringResources.stringResource(R.string.field_name, composer)
          if (!(1.0f > 0.0)) {
            throwIllegalArgumentException("invalid weight; must be greater than zero")
          }
          // Weight 1 with fill lets the name field take all row width left after the remove button
          // is measured.
          val weight = LayoutWeightElement(1.0f, true)
          // The callback is rebuilt only when entry changes or nothing is remembered yet, so
          // TextField keeps the same lambda while the entry stays the same.
          val nameEntryChanged = composer.changed(entry)
          var onNameChange = composer.rememberedValue()
          if (nameEntryChanged || onNameChange === Composer.Empty) {
            // The second argument differs per control: 0 for the name, 1 for the value and 2 for
            // the switch, all built on the same entry.
            onNameChange = EntryFieldUpdater(entry, 0)
            composer.updateRememberedValue(onNameChange)
          }
          TextField(name, onNameChange as (String) -> Unit, weight, null, nameLabel, false, false, false, false, 0, false, 0, 0, null, null, null, composer, 0, 0, 65512)
          val removeLabel = StringResources.stringResource(R.string.action_remove, composer)
          val indexChanged = composer.changed(flags)
          var onRemove = composer.rememberedValue()
          if (indexChanged || onRemove === Composer.Empty) {
            onRemove = IndexedAction(flags, 1, fields)
            composer.updateRememberedValue(onRemove)
          }
          IconButton("\uE92E", removeLabel, onRemove as () -> Unit, null, colors.danger, false, 44, 0L, 0L, false, composer, 1572870, 936)
          // Closes the row node, so the value field and the switch are added to the column.
          composer.end(true)

          val value = valueState.value as String
          val valueEntryChanged = composer.changed(entry)
          var onValueChange = composer.rememberedValue()
          if (valueEntryChanged || onValueChange === Composer.Empty) {
            onValueChange = EntryFieldUpdater(entry, 1)
            composer.updateRememberedValue(onValueChange)
          }
          // The ninth argument is true only for an unprotected value under 60 characters. For
          // example, 45 unprotected characters give true, 60 give false, and any protected value
          // gives false.
          TextField(value, onValueChange as (String) -> Unit, null, null, StringResources.stringResource(R.string.field_value, composer), flagState.value as Boolean, false, false, !(flagState.value as Boolean) && (valueState.value as String).length < 60, 0, false, 0, 0, null, null, null, composer, 1572864, 0, 65164)
          val isProtected = flagState.value as Boolean
          val flagEntryChanged = composer.changed(entry)
          var onProtectedChange = composer.rememberedValue()
          if (flagEntryChanged || onProtectedChange === Composer.Empty) {
            onProtectedChange = EntryFieldUpdater(entry, 2)
            composer.updateRememberedValue(onProtectedChange)
          }
          LabeledSwitch(isProtected, onProtectedChange as (Boolean) -> Unit, StringResources.stringResource(R.string.field_protected, composer), null, null, composer, 0, 24)
          // Closes the column node, pairing with the first startReusableNode.
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
      }
      else -> Unit
    }
  }
}
