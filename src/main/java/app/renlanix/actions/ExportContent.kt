/*
 * Builds the export settings form and the group breadcrumb header for the vault list.
 * ExportOptions only reads and writes the MutableStates its caller passes in, so the caller owns
 * the chosen format, trash flag, password and error and reads them back when it exports.
 * ExportContent draws a tappable row that moves groupState to the parent group's id.
 * ExportContentItem wraps that row as an untyped three-argument function, casting its scope and
 * composer before calling it.
 */
package app.renlanix.actions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.theme.TextStyles
import app.content.AppTextField as KmTextField
import app.content.CheckboxRow as SwitchRow
import app.content.SegmentedControl as SegmentedSelector
import app.content.SymbolIcon
import export.ExportFormat
import app.vault.DatabaseSnapshot
import app.vault.GroupNode
import tech.renlanix.android.R

/**
 * Form fields for an export. The error line depends only on passwordError, which the caller sets
 * after checking the password and which any edit to the field clears again.
 */
@Composable
fun ColumnScope.ExportOptions(
    formatState: MutableState<ExportFormat>,
    colors: KmColors,
    includeTrash: MutableState<Boolean>,
    password: MutableState<String>,
    passwordError: MutableState<String?>
) {
    // Shows one segment per ExportFormat entry, in declaration order, labelled with the enum's
    // name rather than a string resource. Picking a segment writes straight into formatState.
    SegmentedSelector(
        options = ExportFormat.entries,
        selected = formatState.value,
        onSelect = { formatState.value = it },
        modifier = Modifier.padding(top = 8.dp),
        content = { option, _ -> Text(text = option.name, color = colors.textSecondary) }
    )
    // Only Xml picks the XML hint; every other format, not just Csv, shows the CSV hint.
    Text(
        text = stringResource(
            if (formatState.value == ExportFormat.Xml) R.string.export_xml_hint else R.string.export_csv_hint
        ),
        modifier = Modifier.padding(start = 4.dp, top = 10.dp),
        color = colors.textSecondary,
        style = TextStyles.bodySmall
    )
    // The trash option only applies to CSV exports
    if (formatState.value == ExportFormat.Csv) {
        // Hiding this switch for other formats does not reset includeTrash, so a value set while
        // on CSV stays in the state.
        SwitchRow(
            checked = includeTrash.value,
            onCheckedChange = { includeTrash.value = it },
            label = stringResource(R.string.export_include_trash),
            modifier = Modifier.padding(top = 8.dp)
        )
    }
    Row(modifier = Modifier.padding(top = 16.dp)) {
        Text(
            text = stringResource(R.string.export_warning),
            color = colors.warning,
            style = TextStyles.bodySmall
        )
    }
    Spacer(Modifier.height(16.dp))
    // Each keystroke also nulls passwordError, so a shown error disappears on the next edit and
    // isError turns false with it.
    KmTextField(
        value = password.value,
        onValueChange = {
            password.value = it
            passwordError.value = null
        },
        label = stringResource(R.string.export_confirm_password),
        isPassword = true,
        isError = passwordError.value != null
    )
    // Copied to a local so the null check smart-casts it to String, which passwordError.value, an
    // interface property, does not allow.
    val error = passwordError.value
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(start = 4.dp, top = 6.dp),
            color = colors.error,
            style = TextStyles.bodySmall
        )
    }
    Spacer(Modifier.height(24.dp))
}

/**
 * Header row above the vault list in a group; tapping it moves groupState to the id of the parent
 * looked up in the snapshot.
 */
@Composable
fun LazyItemScope.ExportContent(
    group: GroupNode,
    groupState: MutableState<String?>,
    snapshot: DatabaseSnapshot,
    colors: KmColors,
    openVault: OpenVault
) {
    // When the group has no parent, or the lookup finds nothing, parent is null and a tap clears
    // groupState.
    val parent = group.parentId?.let { snapshot.groupsById()[it] }
    // clickable comes before padding, so the padded area is tappable too. A tap stores
    // parent.id.toString(), or null when parent is null.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { groupState.value = parent?.id?.toString() }
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text below joins the vault name with every path segment except the last. For vault
        // "Main" and path ["Work", "Email"] it shows "Main › Work"; for a one-segment path it
        // shows only "Main".
        SymbolIcon("\ue5c4", size = 18.sp, color = colors.textTertiary)
        // Path of the current group, without its last segment
        Text(
            text = (listOf(openVault.name) + group.path.dropLast(1))
                .joinToString(separator = " › "),
            color = colors.textTertiary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.bodySmallBold
        )
    }
}

/** The breadcrumb as the list's item content (scope, composer, changed flags). */
@Suppress("UNCHECKED_CAST")
class ExportContentItem(
    private val group: GroupNode,
    private val groupState: MutableState<*>,
    private val snapshot: DatabaseSnapshot,
    private val colors: KmColors,
    private val openVault: OpenVault,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * scope and composer must be a LazyItemScope and a Composer, or the casts throw
     * ClassCastException. changed is not used. groupState is passed on under an unchecked cast, so
     * a tap writes a String? into whatever state was given.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = m2.composeWith(composer as androidx.compose.runtime.Composer) {
        (scope as LazyItemScope).ExportContent(group, groupState as MutableState<String?>, snapshot, colors, openVault)
    }
}
