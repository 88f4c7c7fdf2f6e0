package app.renlanix.actions

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.search.SearchQuery
import tech.renlanix.android.R
import tech.renlanix.android.ui.components.EmptyState

/** Placeholder item shown when the list is empty: no search results, empty trash or no entries. */
class EmptyStateItem(
    val query: SearchQuery,
    val inTrash: Boolean
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val terms = query
        // One icon for a search with no hits, another for an empty list.
        val icon = if (terms.isEmpty()) "\ue73c" else "\uef7a"
        // Search terms take precedence: an empty search inside the trash still shows the search
        // message.
        val title = stringResource(
            if (!terms.isEmpty()) R.string.empty_search
            else if (inTrash) R.string.empty_trash else R.string.empty_entries
        )
        // The hint only appears for searches; empty trash and empty entry lists have none.
        val hint = if (!terms.isEmpty()) stringResource(R.string.empty_search_hint) else null
        EmptyState(icon, title, hint, Modifier.padding(top = 40.dp))
    }

    /** The item content as the lazy list calls it (scope, composer, changed flags). */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? =
        m2.composeWith(composer as androidx.compose.runtime.Composer) { invoke(scope as LazyItemScope) }
}
