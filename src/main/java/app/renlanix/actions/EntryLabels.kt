package app.renlanix.actions

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.content.ListRow
import app.content.SymbolIcon
import app.content.SymbolIconButton
import app.renlanix.tasks2.RecentDatabase
import app.theme.LocalKmColors
import tech.renlanix.android.R
import java.text.DateFormat
import java.util.Date

/** Rows and labels of the entry, database and change lists, as the compiled-form pieces call them. */
object EntryLabels {
    /** The favourites section's title row in the vault list, and the title of the entries after it. */
    val sectionHeader: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.filter_favorites)) }
    val sectionFooter: @Composable LazyItemScope.() -> Unit = { SectionHeader(stringResource(R.string.section_all_entries)) }

    /**
     * A recent database: its name, where it is and when it was last opened; [open] marks the one
     * open now, [biometric] one that unlocks with biometrics. A tap runs [onClick], the remove
     * button [onDismiss].
     */
    @JvmStatic
    @Composable
    fun RecentDatabaseRow(recent: RecentDatabase, open: Boolean, biometric: Boolean, onClick: () -> Any?, onDismiss: () -> Any?) {
        val colors = LocalKmColors.current
        val source = recent.source.ifBlank { stringResource(R.string.source_device) }
        ListRow(
            recent.name,
            Modifier.fillMaxWidth().testTag("databases.recent"),
            icon = if (open) "\ue898" else "\ue2c7",
            subtitle = source + " · " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(recent.lastOpened)),
            highlighted = open,
            onClick = { onClick() },
        ) {
            Row {
                if (biometric) SymbolIcon("\ue90d", color = colors.textTertiary)
                SymbolIconButton("\ue5cd", stringResource(R.string.action_remove), { onDismiss() }, tint = colors.textTertiary)
            }
        }
    }
}
