/*
 * Draws the autofill window in Compose: a header with the page domain or app package and a cancel
 * button, then one of three panes chosen from the app's current vault. With no vault open, the
 * unlock pane picks a recent database and opens it with a password or with biometrics. The shared
 * vault state then switches the window to the entry list or, in save mode, to the save pane. Each
 * pane reads that same vault state and draws nothing when it is null.
 */
package app.autofill.fields

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.content.AppButton
import app.content.AppTextField
import app.content.ButtonStyle
import app.content.CheckboxRow
import app.content.ListDivider
import app.content.ListRow
import app.content.SymbolIconButton
import kdbx.OpenResult
import app.renlanix.tasks2.RecentDatabase
import app.search.SearchContext
import app.search.SearchQuery
import app.theme.KmColors
import app.theme.LocalKmColors
import app.theme.TextStyles
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.renlanix.android.R
import tech.renlanix.android.RenlaNixApp
import util.keeMacApp

/** The screens of the autofill window: unlock a database, pick the entry to fill, or save a login. */
object AutofillScreens {
    /** Unlocks first when no database is open; then the entry list, or in [saveMode] the save pane. */
    @Composable
    @JvmStatic
    fun AutofillScreen(
        fields: ParsedFields,
        saveMode: Boolean,
        onCancel: () -> Unit,
        onReturn: (VaultEntry, ParsedFields, Boolean) -> Unit,
        onClose: () -> Unit,
    ) {
        val app = keeMacApp(LocalContext.current)
        // It is collected as state, so the window recomposes into the entry list or the save pane
        // as soon as a database opens.
        val vault by app.vaults.current.collectAsState()
        Column(Modifier.fillMaxSize().background(LocalKmColors.current.window).systemBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 8.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(fields.webDomain ?: fields.packageName, Modifier.weight(1f), color = LocalKmColors.current.textPrimary, maxLines = 1, style = TextStyles.title)
                SymbolIconButton("\ue5cd", stringResource(R.string.action_cancel), onCancel)
            }
            when {
                // The vault is checked first, so saveMode only takes effect once a database is
                // open.
                vault == null -> UnlockPane(app)
                saveMode -> FieldEditor(fields, fields.webDomain ?: fields.packageName, onClose)
                else -> EntryList(fields, onReturn)
            }
        }
    }

    /** The recent databases to choose from, the password and the unlock button. */
    @Composable
    private fun UnlockPane(app: RenlaNixApp) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val recents by app.settings.recentDatabases.collectAsState(emptyList())
        // It is keyed on recents, so the selection resets to the first recent database whenever
        // that list changes. An empty list leaves it null.
        val selected = remember(recents) { mutableStateOf(recents.firstOrNull()) }
        val password = remember { mutableStateOf("") }
        val busy = remember { mutableStateOf(false) }
        val error = remember { mutableStateOf<String?>(null) }
        // The text is resolved here, during composition, because the click handler runs outside
        // composition and cannot call the composable stringResource.
        val errorText = stringResource(R.string.unlock_wrong_key)
        Column(Modifier.verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // With no recent database selected, the pane ends here and draws nothing more.
            val database = selected.value ?: return@Column
            // The recent databases, the selected one tinted (SwitchingContentLambda kind 0).
            val rows = rememberComposableLambda(-1425391297, true, SwitchingContentLambda(recents, LocalKmColors.current, selected, 0))
            (rows as @Composable () -> Unit)()
            // Typing clears any earlier error, so the field stops showing as wrong as soon as the
            // password changes.
            AppTextField(password.value, { password.value = it; error.value = null }, label = stringResource(R.string.unlock_password),
                isPassword = true, isError = error.value != null, testTag = "autofill.password")
            error.value?.let { Text(it, color = LocalKmColors.current.danger, style = TextStyles.subtitle) }
            // Unlocking is blocked while busy is set and when the selected database has an empty
            // uri.
            AppButton(stringResource(R.string.unlock_action), LaunchSaveAction(password, scope, busy, error, app, selected, context, errorText, 0) as () -> Unit,
                enabled = !busy.value && database.uri.isNotEmpty())
            if (app.biometrics.has(database.uri)) {
                // This cast requires the composition's context to be a FragmentActivity and throws
                // otherwise.
                AppButton(stringResource(R.string.unlock_with_biometrics), LaunchSaveAction(scope, app, context as FragmentActivity, context, selected,
                    busy, error, errorText) as () -> Unit, style = ButtonStyle.Secondary, icon = "\ue90d", enabled = !busy.value)
            }
        }
    }

    /** The entries to fill from: favourites, then all entries with the matching ones first, or the search results. */
    @Composable
    @JvmStatic
    fun EntryList(fields: ParsedFields, onSelect: (VaultEntry, ParsedFields, Boolean) -> Unit) {
        val context = LocalContext.current
        val app = keeMacApp(context)
        // With no open vault, the list draws nothing.
        val vault = app.vaults.current.collectAsState().value ?: return
        // Favourites are read again whenever the open database's uri changes, and they start as an
        // empty set.
        val favoriteIds by remember(vault.uri) { app.settings.favorites(vault.uri) }.collectAsState(emptySet())
        var query by remember { mutableStateOf("") }
        val link = remember { mutableStateOf(false) }
        val entries = vault.snapshot.activeEntries
        val matches = remember(entries) { matchingEntries(entries, fields.webDomain, fields.packageName) }
        val search = SearchQuery(query)
        // Favourites are matched by the string form of the entry id, the same form the favourites
        // set holds.
        val searchContext = SearchContext(isFavorite = { it.id.toString() in favoriteIds })
        val favorites = entries.filter { it.id.toString() in favoriteIds }
        // With an empty query, the matches come first in score order, then the other entries in
        // list order, with favourites removed because they have their own section. For example,
        // entries A, B, C and D with matches C and A and favourite A give C, B, D. With a query,
        // every entry that matches it is listed in list order, favourites included.
        val all = if (search.isEmpty()) (matches + (entries - matches.toSet())) - favorites.toSet() else entries.filter { search.matches(it, searchContext) }
        val colors = LocalKmColors.current
        Column(Modifier.padding(horizontal = 12.dp)) {
            AppTextField(query, { query = it }, placeholder = stringResource(R.string.search_placeholder), testTag = "autofill.search")
            // Only an app (no web page) can be linked to the entry it is filled from.
            if (fields.webDomain == null && fields.packageName.isNotBlank()) {
                CheckboxRow(link.value, { link.value = it }, stringResource(R.string.autofill_link_app, fields.packageName))
            }
            LazyColumn(Modifier.fillMaxWidth()) {
                // The favourites section is hidden while searching, so no entry appears in both
                // sections and the lazy list's id keys stay unique.
                if (search.isEmpty() && favorites.isNotEmpty()) {
                    item(content = favoritesHeader)
                    entryItems(favorites, onSelect, fields, link, matches, colors, context)
                }
                item(content = allEntriesHeader)
                entryItems(all, onSelect, fields, link, matches, colors, context)
            }
        }
    }

    /** At most 50 entry rows; the matching ones carry the match badge. */
    private fun LazyListScope.entryItems(
        entries: List<VaultEntry>, onSelect: (VaultEntry, ParsedFields, Boolean) -> Unit, fields: ParsedFields,
        state: MutableState<Boolean>, otherEntries: List<VaultEntry>, colors: KmColors, context: Context,
    ) {
        // At most 50 entries are listed
        val shown = entries.take(50)
        val count = shown.size
        // Each row is keyed by the entry's id, which a lazy list needs to be unique, and has no
        // content type.
        items(count, { shown[it].id }, { null }, entryListItem(shown, onSelect, fields, state as MutableState<Any?>, otherEntries, colors, context))
    }

    /** The captured login, saved into a new entry named [text] or into the entry chosen below; [action] closes the window. */
    @Composable
    @JvmStatic
    fun FieldEditor(fields: ParsedFields, text: String, action: () -> Unit) {
        val app = keeMacApp(LocalContext.current)
        val vault = app.vaults.current.collectAsState().value ?: return
        val scope = rememberCoroutineScope()
        // One busy flag covers the new-entry button and every entry row, so all of them are
        // disabled together.
        val busy = remember { mutableStateOf(false) }
        // The matches are recomputed only when the vault changes, using the same ranking as the
        // entry list.
        val matches = remember(vault) { matchingEntries(vault.snapshot.activeEntries, fields.webDomain, fields.packageName) }
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            ListRow(text, icon = "\ue897", subtitle = fields.usernameValue)
            // The task gets null in place of an entry here, while each row below passes its own
            // entry.
            AppButton(stringResource(R.string.action_new_entry), LaunchTask(scope, busy, app, null, action, fields, 0) as () -> Unit,
                enabled = !busy.value, style = ButtonStyle.Primary)
            matches.forEach { entry ->
                ListDivider()
                ListRow(entry.title, icon = "\ue929", subtitle = entry.username,
                    onClick = if (busy.value) null else LaunchTask(scope, busy, app, entry, action, fields, 0) as () -> Unit)
            }
        }
    }

    /** Opens the database chosen in [database] with [password]; [error] shows [errorText] when it fails. */
    @JvmStatic
    fun submitEntry(
        scope: CoroutineScope, busy: MutableState<*>, error: MutableState<*>, app: RenlaNixApp,
        database: MutableState<RecentDatabase>, context: Context, errorText: String, password: String,
    ) {
        // This returns at once. The unlock runs in scope and reads the selected database only when
        // it starts.
        scope.launch { finishUnlock(scope, busy, error, app, database, context, errorText, password) }
    }
}

/** Opens [database] with [password]; [busy] is set while it opens and [error] gets [errorText] when it fails. */
@Suppress("UNCHECKED_CAST")
suspend fun finishUnlock(
    scope: CoroutineScope, busy: MutableState<*>, error: MutableState<*>, app: RenlaNixApp,
    database: MutableState<RecentDatabase>, context: Context, errorText: String, password: String,
) {
    (busy as MutableState<Boolean>).value = true
    val recent = database.value
    // The key file uri and its name come from the same recent record as the database uri.
    val result = app.vaults.openDatabase(context, recent.uri, password, recent.keyFileUri, recent.keyFileName)
    // busy is cleared once the open returns. Then any result other than Opened shows the same
    // errorText.
    busy.value = false
    (error as MutableState<String?>).value = if (result == OpenResult.Opened) null else errorText
}
