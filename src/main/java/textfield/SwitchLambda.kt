/*
 * Dispatches on the kind fixed at construction, casting the stored pair and both call arguments to
 * that kind's types; kinds 17 and 18 draw content or skip the group, 24 returns a score, others
 * yield Unit.
 */
package textfield

import functions.BiCallback
import app.ui2.ButtonFactory
import lambdas.ComposableBlock
import material.EditorState
import runtime.Composer2
import runtime.shouldExecute
import app.theme.TextStyles
import app.vault.GroupNode
import app.vault.VaultEntry
import theme.AppColors

// Runs one of several composable and callback bodies, chosen by [kind]. The kinds that are not
// built yet stand in SwitchLambdaRest.kt.
class SwitchLambda(val kind: Int, val first: Any?, val second: Any?) : BiCallback {
    /**
     * A cast throws if a caller passes a value of another type than the chosen kind expects.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? {
        val unit = Unit
        when (kind) {
            17 -> {
                val currentGroup = first as GroupNode
                val colors = second as AppColors
                val composer = o1 as Composer2
                val num = o2 as Int
                // For o2 = 2 this passes 0 and false to shouldExecute; for o2 = 3 it passes 1 and
                // true.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    val groupName = currentGroup.name
                    val textStyle = TextStyles.headerStyle
                    j2.q6_2.b(groupName, null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 0, 1572864, 65530)
                } else {
                    // Taken when shouldExecute declines, so no header text is emitted.
                    composer.skipToGroupEnd()
                }
            }
            18 -> {
                val ui = first as EditorState
                val actions = second as ComposableBlock
                val composer = o1 as Composer2
                val num = o2 as Int
                // Same bit test as kind 17, guarding the button instead.
                if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
                    ButtonFactory.button(ui, null, null, actions, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Moved to app.autofill.fields.matchScore.
            24 -> return app.autofill.fields.matchScore(first as String?, second as String?, o1 as Int, o2 as VaultEntry)
        }
        // Kinds 17, 18 and any unmatched kind end here.
        return unit
    }
}
