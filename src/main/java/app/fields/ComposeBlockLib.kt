/*
 * Wraps one of several composable calls in a (Composer, Int) -> Unit. The constructors store up to
 * three arguments as primary, second and first, plus a flags word, and invoke casts them back for
 * the branch that kind picks. Each secondary constructor fixes the kind and which slot each
 * argument goes to, so the casts line up only when an instance is built through the constructor
 * for its kind. Any kind other than 0 to 3 and 6 to 12 runs the context-menu call at the end.
 */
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

  /**
   * state goes to second and modifier to primary, matching the kind 3 branch, which casts them
   * back in that order.
   */
  constructor(state: DropdownState, modifier: Modifier, content: ComposableContent, flags: Int) : this(modifier, state, content, flags, 3)

  /**
   * Maps entry to primary, colors to second and fields to first, under kind 5.
   */
  constructor(entry: SettingEntry, flags: Int, colors: KmColors, fields: FieldList) : this(entry, colors, fields, flags, 5)

  /**
   * changed is not kept; only flags reaches invoke. text lands in second and modifier in primary.
   */
  constructor(text: String, modifier: Modifier, onClick: () -> Unit, changed: Int, flags: Int) : this(modifier, text, onClick, flags, 4)

  /**
   * changed is dropped. flags later travels to LockedScreen as its own argument, whose changed
   * flags are built from 1 alone.
   */
  constructor(state: VaultState, flags: Int, onPrimary: () -> Unit, onSecondary: () -> Unit, changed: Int) : this(state, onPrimary, onSecondary, flags, 6)

  /**
   * changed is dropped, and flags is handed to ScopedContent unchanged as its own argument.
   */
  constructor(owner: ScopeOwner, value: Any?, flags: Int, content: Any?, changed: Int) : this(owner, value, content, flags, 8)

  /**
   * For kinds 2 and 4, flags is passed through separately as the last argument rather than merged
   * into the changed flags.
   */
  constructor(modifier: Modifier, state: DropdownState, onSelect: (Any?) -> Any?, changed: Int, flags: Int) : this(modifier, state, onSelect, flags, 2)

  /**
   * The fields keep the parameter order modifier, state, content, which is how the kind 0 branch
   * reads them.
   */
  constructor(modifier: Modifier, state: StateValue, content: ComposableContent, flags: Int) : this(modifier, state, content, flags, 0)

  /**
   * The composer's changed argument is never read; every branch builds its changed flags from the
   * stored flags. For example, flags 4 gives updateChangedFlags(5) in the branches that OR before
   * the call.
   */
  override fun invoke(composer: Composer, changed: Int) {
    when (kind) {
      // Most branches pass flags with bit 1 set through updateChangedFlags, marking the call as
      // forced to recompose its arguments.
      0 -> SelectionMenus.setBooleanState(primary as Modifier, second as StateValue, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      1 -> PopupLayouts.divider(primary as FormField, second as Alignment, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      2 -> Dropdowns.progress(primary as Modifier, second as DropdownState, first as (Any?) -> Any?, composer, ComposerSupport.updateChangedFlags(1), flags)
      3 -> Dropdowns.checkbox(second as DropdownState, primary as Modifier, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      // Kinds 4 and 5 (the app's tag chip restart and custom-field card) stand in ComposeBlock.kt.
      6 -> VaultScreens.LockedScreen(primary as VaultState, flags, second as () -> Unit, first as () -> Unit, composer, ComposerSupport.updateChangedFlags(1))
      7 -> VaultScreens.GroupScreen(primary as GroupNode, second as EntryRecord, first as String, composer, ComposerSupport.updateChangedFlags(flags or 1))
      8 -> Scopes.ScopedContent(primary as ScopeOwner, second, flags, first, composer, ComposerSupport.updateChangedFlags(1))
      9 -> (primary as ScopeProvider).Provide(second, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      // second must be an actual Array<Any?>; any other value, a List included, fails the cast.
      10 -> (primary as KeyedContent).Content(second as Array<Any?>, first as (Any?) -> Any?, composer, ComposerSupport.updateChangedFlags(flags or 1))
      // Here the bit is ORed after updateChangedFlags, unlike the other branches, which set it
      // before the call.
      11 -> (first as ComposableContent).invoke(primary, second, composer, ComposerSupport.updateChangedFlags(flags) or 1)
      12 -> (primary as MovableContent).Content(second, first as ComposableContent, composer, ComposerSupport.updateChangedFlags(flags or 1))
      else -> ToolbarMenus.ContextMenu(primary as EntryLabels, second as MenuItems, first as () -> Unit, composer, ComposerSupport.updateChangedFlags(flags or 1))
    }
  }
}
