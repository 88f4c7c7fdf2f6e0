/*
 * Draws the editor's save button and wires its click to a SaveAction built from the editor's many
 * state holders. The class only carries these references into Content and does no saving itself.
 * Content renders a StyledButton whose onClick is the value returned by SaveAction(...), kept by
 * remember across recompositions. The button is disabled while biometricState is true.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.DialogState
import components.StyledButton
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.vault.BinarySnapshot
import app.vault.EntryTemplate
import app.vault.EntryType
import app.vault.Field
import app.vault.VaultEntry

/** Save button shown in the editor screen's top bar. */
class EditorSaveButton(
    val appContext: Context,
    val navigator: DialogState,
    val entries: List<Field>,
    val clipboard: k6.z_2,
    val titleState: MutableState<String>,
    val usernameState: MutableState<EntryType>,
    val passwordState: MutableState<String>,
    val keyFileState: MutableState<String>,
    val masterKeyState: MutableState<String>,
    val dbPathState: MutableState<String>,
    val errorState: MutableState<String>,
    val busyState: MutableState<String>,
    val dirtyState: MutableState<String>,
    val lockedState: MutableState<String>,
    val searchState: MutableState<String>,
    val sortState: MutableState<String>,
    val selectionState: MutableState<String>,
    val filterState: MutableState<String>,
    val visibleState: MutableState<String>,
    val expandedState: MutableState<Long?>,
    val focusState: MutableState<String>,
    val biometricState: MutableState<Boolean>,
    val confirmState: MutableState<Boolean>,
    val groupEditor: EntryTemplate?,
    val entryEditor: VaultEntry?,
    val scope: CoroutineScope,
    val renlaNixApp: RenlaNixApp,
    val dialogState: SnapshotStateList<SettingEntry>,
    val alertState: SnapshotStateList<BinarySnapshot>,
    val pickerState: SnapshotStateList<BinarySnapshot>,
    val snackbarHost: SnapshotStateMap<String, String>,
    val isEditing: Boolean,
) {
    /**
     * Content must be called from composition, because it uses stringResource and remember. The
     * screenScope parameter is not read here.
     */
    @Composable
    fun Content(screenScope: m1.e1_2) {
        // Reading biometricState.value for enabled subscribes this composable to it, so toggling
        // that state recomposes the button and flips whether it can be clicked.
        StyledButton(
            label = stringResource(R.string.action_save),
            onClick = remember(
                titleState,
                usernameState,
                scope,
                passwordState,
                keyFileState,
                masterKeyState,
                dbPathState,
                entries,
                errorState,
                busyState,
                dirtyState,
                lockedState,
                isEditing,
                appContext,
                entryEditor,
                groupEditor,
                searchState,
                sortState,
                selectionState,
                filterState,
                visibleState,
                expandedState,
                focusState,
                renlaNixApp,
                navigator,
                clipboard,
            ) {
                // This block runs during composition, not on click. Whatever SaveAction returns
                // becomes the click handler and is reused until a key changes. The keys are the
                // state holders themselves, not their values, so editing a title or password keeps
                // the same handler. biometricState, confirmState, dialogState, alertState,
                // pickerState and snackbarHost are passed in but are not keys, so swapping any of
                // them does not rebuild the handler.
                SaveAction(
                    appContext,
                    navigator,
                    entries,
                    clipboard,
                    biometricState,
                    titleState,
                    usernameState,
                    confirmState,
                    passwordState,
                    keyFileState,
                    masterKeyState,
                    dbPathState,
                    errorState,
                    busyState,
                    dirtyState,
                    lockedState,
                    searchState,
                    sortState,
                    selectionState,
                    filterState,
                    visibleState,
                    expandedState,
                    focusState,
                    groupEditor,
                    entryEditor,
                    scope,
                    renlaNixApp,
                    dialogState,
                    alertState,
                    pickerState,
                    snackbarHost,
                    isEditing,
                )
            },
            modifier = Modifier.padding(end = 12.dp).testTag("editor.save"),
            enabled = !biometricState.value,
            size = 36.dp,
            primary = false,
        )
    }
}
