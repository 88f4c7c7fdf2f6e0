package app.fields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import checks.Preconditions
import app.content.ComponentsKt
import composables.ComposableContent
import composition.ComposerSupport
import composition.StateValue
import dropdown.DropdownState
import dropdown.Dropdowns
import editor.EntryFieldUpdater
import app.renlanix.actions.SettingEntry
import app.renlanix.actions.VaultScreens
import forms.FormField
import forms.IndexedAction
import app.vault.GroupNode
import keys.KeyedContent
import model.EntryRecord
import movable.MovableContent
import popups.PopupLayouts
import resources.StringResources
import scopes.ScopeOwner
import scopes.ScopeProvider
import scopes.Scopes
import selection.SelectionMenus
import snapshots.FieldList
import tech.renlanix.android.R
import app.theme.KmColors
import toolbar.ToolbarMenus
import vault.VaultState

/**
 * Several composable blocks sharing one class; [kind] selects which one runs.
 */
class ComposeBlock(private val primary: Any?, private val second: Any?, private val first: Any?, private val flags: Int, private val kind: Int) : (Composer, Int) -> Unit {

  /**
   * This constructor always selects kind 11; content is stored as first and invoked with primary
   * and second as its arguments.
   */
  constructor(flags: Int, primary: Any?, second: Any?, content: ComposableContent) : this(primary, second, content, flags, 11)

  constructor(state: DropdownState, modifier: Modifier, content: ComposableContent, flags: Int) : this(modifier, state, content, flags, 3)

  constructor(entry: SettingEntry, flags: Int, colors: KmColors, fields: FieldList) : this(entry, colors, fields, flags, 5)

  constructor(text: String, modifier: Modifier, onClick: () -> Unit, changed: Int, flags: Int) : this(modifier, text, onClick, flags, 4)

  constructor(state: VaultState, flags: Int, onPrimary: () -> Unit, onSecondary: () -> Unit, changed: Int) : this(state, onPrimary, onSecondary, flags, 6)

  constructor(owner: ScopeOwner, value: Any?, flags: Int, content: Any?, changed: Int) : this(owner, value, content, flags, 8)

  /**
   * For kinds 2 and 4, flags is passed through separately as the last argument rather than merged
   * into the changed flags.
   */
  constructor(modifier: Modifier, state: DropdownState, onSelect: (Any?) -> Any?, changed: Int, flags: Int) : this(modifier, state, onSelect, flags, 2)

  constructor(modifier: Modifier, state: StateValue, content: ComposableContent, flags: Int) : this(modifier, state, content, flags, 0)

  override fun invoke(composer: Composer, changed: Int) {
    when (kind) {
      // Most branches pass flags with bit 1 set through updateChangedFlags, marking the call as
      // forced to recompose its arguments.
      0 -> SelectionMenus.setBooleanState(primary as Modifier, second as StateValue, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      1 -> PopupLayouts.divider(primary as FormField, second as Alignment, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      2 -> Dropdowns.progress(primary as Modifier, second as DropdownState, first as (Any?) -> Any?, composer, ComposerSupport.updateChangedFlags(1), flags)
      3 -> Dropdowns.checkbox(second as DropdownState, primary as Modifier, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      4 -> ComponentsKt.tagChip(second as String, primary as Modifier, first as () -> Unit, composer, ComposerSupport.updateChangedFlags(1), flags)
      5 -> {
        val entry = primary as SettingEntry
        val colors = second as KmColors
        val fields = first as FieldList
        // Bit 0 of changed forces execution; otherwise the body runs only when the low two bits
        // are not 2, and the group is skipped to its end.
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
          // Column: name row on top, then the value editor and the protection switch
          val padded = androidx.compose.foundation.layout.a_2.j(Modifier, 12f)
          val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(8.dp), Alignment.Start, composer, 6)
          // Each layout node records its composite key hash; it is reapplied only on insertion or
          // when it differs from the remembered value.
          val columnHash = composer.compositeKeyHashCode.hashCode()
          val columnLocals = composer.currentCompositionLocalMap
          val columnModifier = materializeModifier(composer, padded)
          val constructor = ComposeUiNode.Constructor
          // A reusable node is created when inserting and reused otherwise; each start is closed
          // by composer.end(true), first for the row and then for the column.
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          ComposerSupport.applyToNode(setMeasurePolicy, columnPolicy, composer)
          val setLocals = ComposeUiNode.SetResolvedCompositionLocals
          ComposerSupport.applyToNode(setLocals, columnLocals, composer)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != columnHash) {
            app.raldania.kotpass.database.header.a_2.s(columnHash, composer, columnHash, setKeyHash)
          }
          val setModifier = ComposeUiNode.SetModifier
          ComposerSupport.applyToNode(setModifier, columnModifier, composer)

          // Row: name field and remove button
          val rowAlignment = Alignment.CenterVertically
          val rowPolicy = rowMeasurePolicy(Arrangement.Start, rowAlignment, composer, 48)
          val rowHash = composer.compositeKeyHashCode.hashCode()
          val rowLocals = composer.currentCompositionLocalMap
          val rowModifier = materializeModifier(composer, Modifier)
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(constructor)
          } else {
            composer.useNode()
          }
          ComposerSupport.applyToNode(setMeasurePolicy, rowPolicy, composer)
          ComposerSupport.applyToNode(setLocals, rowLocals, composer)
          if (composer.inserting || composer.rememberedValue() != rowHash) {
            app.raldania.kotpass.database.header.a_2.s(rowHash, composer, rowHash, setKeyHash)
          }
          ComposerSupport.applyToNode(setModifier, rowModifier, composer)

          val keyState = entry.keyState
          val valueState = entry.valueState
          val flagState = entry.flagState
          val name = keyState.value as String
          val nameLabel = StringResources.stringResource(R.string.field_name, composer)
          // A constant-weight guard that never throws with 1.0; it mirrors the weight check so the
          // name field gets weight 1 and fills the row.
          if (!(1.0f > 0.0)) {
            Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
          }
          val weight = LayoutWeightElement(1.0f, true)
          // Each callback is rebuilt only when the entry changes or nothing is remembered yet, so
          // the same lambda survives recompositions.
          val nameEntryChanged = composer.changed(entry)
          var onNameChange = composer.rememberedValue()
          if (nameEntryChanged || onNameChange === Composer.Empty) {
            onNameChange = EntryFieldUpdater(entry, 0)
            composer.updateRememberedValue(onNameChange)
          }
          ComponentsKt.EditableTextField(name, onNameChange as (String) -> Unit, weight, null, nameLabel, false, false, false, false, 0, false, 0, 0, null, null, null, composer, 0, 0, 65512)
          val removeLabel = StringResources.stringResource(R.string.action_remove, composer)
          // flags is used as the field's index here, so the remove action is rebuilt when the
          // index changes.
          val indexChanged = composer.changed(flags)
          var onRemove = composer.rememberedValue()
          if (indexChanged || onRemove === Composer.Empty) {
            onRemove = IndexedAction(flags, 1, fields)
            composer.updateRememberedValue(onRemove)
          }
          ComponentsKt.IconButton("\uE92E", removeLabel, onRemove as () -> Unit, null, colors.danger, false, 44, 0L, 0L, false, composer, 1572870, 936)
          composer.end(true)

          val value = valueState.value as String
          val valueEntryChanged = composer.changed(entry)
          var onValueChange = composer.rememberedValue()
          if (valueEntryChanged || onValueChange === Composer.Empty) {
            onValueChange = EntryFieldUpdater(entry, 1)
            composer.updateRememberedValue(onValueChange)
          }
          // The value field is single-line only when the value is not protected and shorter than
          // 60 characters, e.g. a 59-character unprotected value.
          ComponentsKt.EditableTextField(value, onValueChange as (String) -> Unit, null, null, StringResources.stringResource(R.string.field_value, composer), flagState.value as Boolean, false, false, !(flagState.value as Boolean) && (valueState.value as String).length < 60, 0, false, 0, 0, null, null, null, composer, 1572864, 0, 65164)
          val isProtected = flagState.value as Boolean
          val flagEntryChanged = composer.changed(entry)
          var onProtectedChange = composer.rememberedValue()
          if (flagEntryChanged || onProtectedChange === Composer.Empty) {
            onProtectedChange = EntryFieldUpdater(entry, 2)
            composer.updateRememberedValue(onProtectedChange)
          }
          ComponentsKt.LabeledSwitch(isProtected, onProtectedChange as (Boolean) -> Unit, StringResources.stringResource(R.string.field_protected, composer), null, null, composer, 0, 24)
          composer.end(true)
        } else {
          composer.skipToGroupEnd()
        }
      }
      6 -> VaultScreens.LockedScreen(primary as VaultState, flags, second as () -> Unit, first as () -> Unit, composer, ComposerSupport.updateChangedFlags(1))
      7 -> VaultScreens.GroupScreen(primary as GroupNode, second as EntryRecord, first as String, composer, ComposerSupport.updateChangedFlags(flags or 1))
      8 -> Scopes.ScopedContent(primary as ScopeOwner, second, flags, first, composer, ComposerSupport.updateChangedFlags(1))
      9 -> (primary as ScopeProvider).Provide(second, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      10 -> (primary as KeyedContent).Content(second as Array<Any?>, first as (Any?) -> Any?, composer, ComposerSupport.updateChangedFlags(flags or 1))
      // Here the bit is ORed after updateChangedFlags, unlike the other branches, which set it
      // before the call.
      11 -> (first as ComposableContent).invoke(primary, second, composer, ComposerSupport.updateChangedFlags(flags) or 1)
      12 -> (primary as MovableContent).Content(second, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      else -> ToolbarMenus.ContextMenu(primary as EntryLabels, second as MenuItems, first as () -> Unit, composer, ComposerSupport.updateChangedFlags(flags or 1))
    }
  }
}
