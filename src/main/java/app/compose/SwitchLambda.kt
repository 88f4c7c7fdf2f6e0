package app.compose

import app.content.TagChip
import app.ui2.CalendarState
import app.ui2.DatePickers
import app.vault.VaultEntry
import runtime.Composer
import runtime.shouldExecute

/**
 * Dispatches on caseId, and the type expected for captured and for each argument depends on that
 * case. A mismatch fails with ClassCastException. The cases that are not built yet stand in
 * SwitchLambdaLib.kt.
 */
public class SwitchLambda(public val caseId: Int, public val captured: Any?) : app.functions.Function3 {
    override fun invoke(cause: Any?, content: Any?, seckey: Any?): Any? {
        return when (caseId) {
            4 -> {
                val lazyListState = captured as CalendarState
                val composer = content as Composer
                val changed = (seckey as Int)
                if (composer.shouldExecute(changed and 0b0001, (changed and 0b10001) != 0b10000)) {
                    DatePickers.datePicker(lazyListState, null, null, null, null, false, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            5 -> {
                val entry = captured as VaultEntry
                val composer = content as Composer
                val changed = (seckey as Int)
                if (composer.shouldExecute(changed and 0b0001, (changed and 0b10001) != 0b10000)) {
                    // One TagChip is emitted per tag, and every tag must be a String.
                    for (tag in entry.tags) {
                        TagChip(tag as String, null, null, composer, 0, 0b0110)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> throw IllegalArgumentException("case " + caseId)
        }
    }
}
