/*
 * Holds fixed composable lambdas that callers pass as slot content: a leading glyph with end
 * padding, empty leading and trailing slots, and headers for the favorites and all-entries
 * sections of a lazy list. As top-level values, each is created once and then reused.
 */
package app.autofill.fields

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.SectionHeader
import app.content.SymbolIcon
import tech.renlanix.android.R

/** Leading glyph for a KmTextField. */
internal val leadingGlyph: @Composable m1.e1_2.() -> Unit = {
    SymbolIcon("\uef7a", Modifier.padding(end = 12.dp))
}

internal val emptyLeadingContent: @Composable m1.e1_2.() -> Unit = {}

internal val emptyTrailingContent: @Composable m1.e1_2.() -> Unit = {}

internal val favoritesHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(stringResource(R.string.filter_favorites))
}

internal val allEntriesHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(stringResource(R.string.section_all_entries))
}
