/*
 * Draws one OptionCard row per index of the template list: row n shows templates[n - 1], and any
 * index with no template, past the end as well as 0, gets the none title, glyph and tag. Selection
 * is shown by colour and by ComposeRouteContent, and a click runs GroupSelectAction with onSelect,
 * the template and onDismiss.
 */
package app.renlanix.actions

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.content.OptionCard
import app.theme.KmColors
import app.vault.GroupNode
import tech.renlanix.android.R
import java.util.UUID
import m2.*

/** Row of the template picker; index 0 is the "no template" option. */
internal class TemplateListItems(
    private val templates: List<GroupNode>,
    private val selectedId: UUID?,
    private val colors: KmColors,
    private val onSelect: (UUID?) -> Unit,
    private val onDismiss: () -> Unit,
) : Function4<LazyItemScope, Int, m2.s_2, Int, Unit> {
    override fun invoke(
        itemsIndexed: LazyItemScope,
        index: Int,
        composer: m2.s_2,
        changed: Int,
    ) {
        var flags = changed
        // When bits 4 and 5 (mask 48) are clear, composer.d(index) adds 32 or 16; changed 0 with d
        // false gives 16.
        if ((flags and 48) == 0) {
            flags = flags or if (composer.d(index)) 32 else 16
        }
        // Mask 145 covers bits 0, 4 and 7; only 144 makes the second argument false, and then only
        // composer.U runs.
        if (!composer.R(flags and 1, (flags and 145) != 144)) {
            composer.U()
        } else {
            val template = templates.getOrNull(index - 1)
            // For the none row the left side is null, so that row is selected exactly when
            // selectedId is null.
            val selected = template?.id == selectedId
            val path = template?.path?.joinToString(" \u203A ") // Показываем путь (подпапки)
            val title: String
            if (path == null) {
                composer.Z(-1807839911)
                title = a.a_2.K(R.string.db_templates_none, composer)
            } else {
                composer.Z(-1807840903)
                title = path
            }
            composer.p(false)
            val icon = if (template == null) "\ue888" else "\ue2c7"
            val color = if (selected) colors.accent else colors.textPrimary
            val keyOrNull = template?.key ?: "none"
            val modifier = Modifier.testTag("db.templates.$keyOrNull")
            // These are the three values GroupSelectAction captures; a true check on any of them
            // rebuilds the click callback.
            val callbacksChanged = composer.f(onSelect) or composer.h(template) or composer.f(onDismiss)
            var onClick = composer.O()
            if (callbacksChanged || onClick === m2.n_2.a) {
                onClick = GroupSelectAction(
                    onSelect,
                    template,
                    onDismiss,
                    0
                )
                composer.j0(onClick)
            }
            OptionCard(
                title,
                modifier,
                icon,
                null,
                null,
                0L,
                color,
                false,
                onClick as () -> Unit,
                u2.i_2.d(
                    -293439341,
                    ComposeRouteContent(
                        selected,
                        colors
                    ),
                    composer
                ),
                composer,
                805306368,
                184
            )
        }
    }
}
