/*
 * Renders the settings form of an open database as a column of fields that read from and write
 * into MutableState holders owned by the caller. Every field and picker writes its change straight
 * into its state, and nothing is checked or saved here, so the caller decides when and how to
 * apply the values. The advanced flag shows or hides the entry-types block and the KDF picker. The
 * KDF choice sets the label of the iterations field and whether the memory field appears. The open
 * vault's snapshot supplies the template lookup and the usage count.
 */
package app.renlanix.actions

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.content.ButtonStyle
import app.content.Caption
import app.content.ContentSlot
import app.content.EditableTextField
import app.content.SelectableList
import app.content.StyledButton
import androidx.navigation.NavHostController as EntryActions
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.theme.TextStyles
import app.vault.CipherType
import app.vault.Credentials2
import app.vault.DatabaseSettings
import passwordgen.PasswordAnalyzer
import tech.renlanix.android.R
import java.util.UUID

/**
 * Settings form of an open database: name, description, general section, history size,
 * entry types (only when [showAdvanced]), cipher, KDF and the KDF tuning fields.
 */
@Composable
fun ColumnScope.DatabaseFormContent(
  nameState: MutableState<String>,
  descState: MutableState<String>,
  historyState: MutableState<String>,
  dbSource: DatabaseSettings,
  dbFound: OpenVault,
  launcher: EntryActions,
  showAdvanced: Boolean,
  cisStateSelected: MutableState<CipherType>,
  kdfStateSelected: MutableState<Credentials2>,
  iterationsState: MutableState<String>,
  memoryState: MutableState<String>,
  /** Id of the selected entry template, if any. */
  schemaIdState: MutableState<String?>,
  generalState: MutableState<Boolean>,
  entryTypesState: MutableState<Boolean>,
  colors: KmColors,
) {
  // Read on each recomposition and used both to look up the template group and to count the
  // entries that use it.
  val snapshot = dbFound.snapshot

  EditableTextField(
    value = nameState.value, onValueChange = { nameState.value = it },
    modifier = Modifier.padding(top = 8.dp),
    label = stringResource(R.string.create_name)
    )
  Spacer(Modifier.height(12.dp))
  EditableTextField(
    value = descState.value,
    onValueChange = { descState.value = it },
    label = stringResource(R.string.db_description),
    singleLine = false,
    minLines = 2
  )

  Caption(stringResource(R.string.db_general))
  ContentSlot {
    // Gets the settings source, the navigation controller and the flag that DatabaseGeneralSection
    // reads and writes.
    DatabaseGeneralSection(dbSource, launcher, generalState)
  }

  // The number keyboard only changes which keys are shown, so historyState can still hold any text
  // and is not parsed here.
  Spacer(Modifier.height(12.dp))
  // Blank means an unlimited number of history items.
  EditableTextField(
    value = historyState.value,
    onValueChange = { historyState.value = it },
    label = stringResource(R.string.db_history_items),
    placeholder = stringResource(R.string.db_unlimited),
    keyboardType = KeyboardType.Number
  )

  // --- Entry types -------
  if (showAdvanced) {
    // UUID.fromString throws on text that is not a UUID, so schemaIdState must hold valid UUID
    // text or null; null skips both the lookup and the count.
    val templateId = schemaIdState.value?.let { UUID.fromString(it) }
    // An id that matches no group leaves template null, so the hint shows the no-template text.
    val template = templateId?.let { snapshot.groupsById()[it] }
    Caption(stringResource(R.string.db_entry_types))
    ContentSlot {
      EntryTypesSection(template, entryTypesState)
    }
    // Number of entries that use the selected template.
    val usageCount = if (templateId != null) {
      // Counts by the raw id rather than the found template. For example, three entries with that
      // groupId give usageCount 3 for the hint's second format argument.
      snapshot.entries.count { it.groupId == templateId }
    } else {
      0
    }
    val hint = if (template == null) {
      stringResource(R.string.db_templates_hint_none)
    } else {
      stringResource(R.string.db_templates_hint, template.name, usageCount)
    }
    Text(
      text = hint,
      modifier = Modifier.padding(start = 4.dp, top = 6.dp),
      color = colors.textSecondary,
      style = TextStyles.labelSmall
    )
  }

  // --- Security — cipher + KDF (advanced only) + KDF tuning. -----
  Caption(stringResource(R.string.db_encryption))
  // CipherType.entries lists every constant in declaration order, and the tapped item replaces the
  // selection.
  SelectableList(
    values = CipherType.entries,
    selected = cisStateSelected.value,
    onSelected = { cisStateSelected.value = it },
    itemContent = { OptionLabel(it, colors) }
  )
  if (showAdvanced) {
    Spacer(Modifier.height(12.dp))
    // Hidden unless advanced, yet kdfStateSelected still drives the label and the memory field
    // below.
    SelectableList(
      values = Credentials2.entries,
      selected = kdfStateSelected.value,
      onSelected = { kdfStateSelected.value = it },
      itemContent = { OptionLabel(it, colors) }
    )
  }

  Spacer(modifier = Modifier.height(12.dp))

  Row(
    horizontalArrangement = Arrangement.spacedBy(10.dp)
  ) {
    // Both KDF kinds share one iterations state, so the same number counts rounds for AesKdf and
    // iterations for the others.
    EditableTextField(
      value = iterationsState.value,
      onValueChange = { iterationsState.value = it },
      modifier = Modifier.weight(1f),
      label = stringResource(
        if (kdfStateSelected.value == Credentials2.AesKdf) R.string.db_rounds else R.string.db_iterations
      ),
      keyboardType = KeyboardType.Number
    )
    // AES-KDF has no memory parameter.
    if (kdfStateSelected.value != Credentials2.AesKdf) {
      // Hiding this field for AesKdf leaves memoryState unchanged. With both fields shown, each
      // takes half of the row's width after the 10 dp gap.
      EditableTextField(
        value = memoryState.value,
        onValueChange = { memoryState.value = it },
        modifier = Modifier.weight(1f),
        label = stringResource(R.string.db_memory_mb),
        keyboardType = KeyboardType.Number
      )
    }
  }
  Text(
    text = stringResource(R.string.db_kdf_hint),
    modifier = Modifier.padding(start = 4.dp, top = 6.dp),
    color = colors.textSecondary,
    style = TextStyles.labelSmall
  )

  Spacer(Modifier.height(24.dp))
}
