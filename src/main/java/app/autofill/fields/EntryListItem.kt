/*
 * Builds the item lambda that a lazy list calls for each index. The lambda looks up the entry at
 * that index and draws a clickable, full-width row with an avatar, a title and a subtitle. It adds
 * a match label when the entry is in matches. The click handler is remembered with onClick, entry
 * and parsedFields as keys, so it is rebuilt only when one of those changes. listState is read
 * when the click fires, not when the row is composed, and onClick must accept a VaultEntry, a
 * ParsedFields and a Boolean.
 */
package app.autofill.fields

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.Avatar
import display.entrySubtitle
import app.theme.TextStyles
import app.theme.ThemeColors
import app.vault.VaultEntry
import tech.renlanix.android.R

/** Row content for the autofill entry list; entries in [matches] get a match label. */
internal fun entryListItem(
    entries: List<VaultEntry>,
    onClick: Function3<*, *, *, *>,
    parsedFields: ParsedFields,
    listState: m2.b1_2,
    matches: List<VaultEntry>,
    colors: ThemeColors,
    context: Context
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entry = entries[index]
    val clickHandler = remember(onClick, entry, parsedFields) {
        { (onClick as (VaultEntry, ParsedFields, Boolean) -> Unit)(entry, parsedFields, listState.value as Boolean) }
    }
    val title = entry.title
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = clickHandler)
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .testTag("autofill.entry." + title),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Avatar(title)
        // Weight 1f gives the text column the width left after the avatar and the label, so the
        // label stays at the row's end.
        Column(Modifier.weight(1f)) {
            Text(title, color = colors.textPrimary, maxLines = 1, style = TextStyles.title)
            Text(
                entrySubtitle(context, entry),
                color = colors.textSecondary,
                maxLines = 1,
                style = TextStyles.subtitle
            )
        }
        // contains compares with equals and scans the whole matches list each time a row is
        // composed.
        if (matches.contains(entry)) {
            Text(
                stringResource(R.string.autofill_match),
                color = colors.accent,
                style = TextStyles.label
            )
        }
    }
}
