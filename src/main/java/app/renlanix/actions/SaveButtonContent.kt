/*
 * Draws a Save button inside a row; clicking it runs a DatabaseSettingsSaveAction built from the
 * form's state holders, the database, a coroutine scope and the app. The action is remembered
 * across recompositions, and the saving flag both disables the button and is handed to that
 * action.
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
import androidx.compose.foundation.layout.RowScope
import androidx.navigation.NavHostController as Navigator
import app.content.AppButton
import app.content.DialogState as ScreenState
import app.vault.DatabaseSettings as VaultDatabase
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

/**
 * Holds every input the save needs, so the button can be drawn by calling this object as a
 * composable with the row scope.
 */
class ManageActionsTask(
    val context: Context,
    val screenState: ScreenState,
    val navigator: Navigator,
    val nameState: MutableState<*>,
    val descriptionState: MutableState<*>,
    val usernameState: MutableState<*>,
    val colorState: MutableState<*>,
    val recycleBinState: MutableState<*>,
    val historyCountState: MutableState<*>,
    val historySizeState: MutableState<*>,
    val iterationsState: MutableState<*>,
    val memoryState: MutableState<*>,
    val saving: MutableState<Boolean>,
    val database: VaultDatabase,
    val scope: CoroutineScope,
    val app: RenlaNixApp,
) {
    @Composable
    operator fun invoke(screenScope: RowScope) {
        val text = stringResource(R.string.action_save)
        // The button stays disabled while a save is running
        val enabled = !saving.value
        // The test tag lets UI tests find this button, and the end padding keeps it 12 dp from the
        // row's trailing edge.
        val modifier = Modifier.padding(end = 12.dp).testTag("db.save")
        // Every constructor value except saving is a key here. A change to any key builds a new
        // action; otherwise the same instance is reused on each recomposition.
        val onSave = remember(
            scope,
            nameState,
            descriptionState,
            database,
            usernameState,
            app,
            colorState,
            recycleBinState,
            historyCountState,
            historySizeState,
            iterationsState,
            memoryState,
            screenState,
            context,
            navigator,
        ) {
            // The save action receives the form states themselves, not their values, so it reads the
            // current inputs when clicked.
            DatabaseSettingsSaveAction(
                context,
                screenState,
                navigator,
                saving,
                nameState,
                descriptionState,
                usernameState,
                colorState,
                recycleBinState,
                historyCountState,
                historySizeState,
                iterationsState,
                memoryState,
                database,
                scope,
                app,
            )
        }
        // The button stays at its content width because fillWidth is false, and its height is
        // fixed at 36 dp.
        AppButton(
            text,
            onSave,
            modifier,
            enabled = enabled,
            height = 36.dp,
            fillWidth = false,
        )
    }
}
