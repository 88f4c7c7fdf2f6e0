/*
 * Builds the entry screen's toolbar buttons and the overflow menu behind the more button.
 * moreMenuState is shared: the more button sets it true, and a dismiss request sets it false. The
 * same state goes to EntryMenuState as menuState, along with deleteState and copyState, so the
 * menu content can read and change those flags. Favorite changes are sent to app.vaults from a
 * coroutine in scope, and the button shows whatever favorite value the caller passes on the next
 * composition.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.content.DialogState
import app.renlanix.components.ToolbarAction
import androidx.navigation.NavHostController
import app.vault.VaultEntry
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Toolbar actions of the entry screen; favorite and edit are hidden for trashed entries.
@Composable
internal fun RowScope.EntryToolbarActions(
    entry: VaultEntry,
    favorite: Boolean,
    colors: KmColors,
    scope: CoroutineScope,
    app: RenlaNixApp,
    vault: OpenVault,
    entryId: UUID,
    editor: NavHostController,
    moreMenuState: MutableState<Boolean>,
    context: Context,
    menuController: DialogState,
    deleteState: MutableState<Boolean>,
    copyState: MutableState<Boolean>,
) {
    if (!entry.isTrashed) {
        ToolbarAction(
            icon = "\uF09A",
            label = stringResource(if (favorite) R.string.action_unfavorite else R.string.action_favorite),
            onClick = {
                scope.launch {
                    // Sends the opposite of the favorite value captured at this composition; the
                    // call suspends, so it runs in scope rather than in the click handler.
                    app.vaults.setFavorite(vault, entryId, !favorite)
                }
            },
            modifier = Modifier.testTag("entry.favorite"),
            tint = if (favorite) colors.favoriteTint else colors.iconTint,
            selected = favorite,
        )
        ToolbarAction(
            icon = "\uF097",
            label = stringResource(R.string.action_edit),
            onClick = { editor.openEditor(entryId) },
            modifier = Modifier.testTag("entry.edit"),
        )
    }
    // The Box gives DropdownMenu the more button as its anchor.
    Box {
        ToolbarAction(
            icon = "\uE5D4",
            label = stringResource(R.string.action_more),
            onClick = { moreMenuState.value = true },
            modifier = Modifier.testTag("entry.more"),
        )
        // Visible only while moreMenuState is true.
        DropdownMenu(
            expanded = moreMenuState.value,
            onDismissRequest = { moreMenuState.value = false },
            containerColor = colors.menuBackground,
        ) {
            // Menu items are built inside the DropdownMenu, so they exist only while it is
            // expanded.
            EntryMenuState(
                entry = entry,
                scope = scope,
                app = app,
                entryId = entryId,
                context = context,
                editor = editor,
                menuController = menuController,
                menuState = moreMenuState,
                deleteState = deleteState,
                vault = vault,
                copyState = copyState,
            )
        }
    }
}
