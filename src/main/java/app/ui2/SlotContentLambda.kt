/*
 * A two-argument composable lambda that forwards the captured content and modifier to one of two
 * composables, depending on which constructor built it. The three-argument constructor sets
 * switchId 1, and invoke then calls the viewinterop helper with the captured flags, bit 0 forced
 * on. The four-argument constructor sets switchId 0 and discards its last argument. Invoke then
 * passes the captured flags to DatePickerComposables.slot as a plain argument and derives the
 * changed flags from the constant 7.
 */
package app.ui2

import app.compose.ComposeUtils
import app.compose.Composer2
import app.functions.Consumer1
import app.functions.Function2
import app.ui.ComposeModifier
import kotlin.jvm.internal.Lambda

class SlotContentLambda : Lambda<Any?>, Function2 {
    val switchId: Int
    val content: Consumer1
    val modifier: ComposeModifier
    val flags: Int

    constructor(content: Consumer1, modifier: ComposeModifier, flags: Int) : super(2) {
        switchId = 1
        this.content = content
        this.modifier = modifier
        this.flags = flags
    }

    constructor(modifier: ComposeModifier, flags: Int, content: Consumer1, ignored: Int) : super(2) {
        switchId = 0
        this.modifier = modifier
        this.flags = flags
        this.content = content
    }

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        val q = arg1 as Composer2
        (arg2 as Number).toInt()
        when (switchId) {
            0 -> {
                val changedInstance = ComposeUtils.updateChangedFlags(7)
                DatePickerComposables.slot(
                    modifier,
                    flags,
                    content, q,
                    changedInstance
                )
            }
            else -> androidx.compose.ui.viewinterop.a_2.a(
                ComposeUtils.updateChangedFlags(flags or 1),
                content,
                q,
                modifier
            )
        }
        return Unit
    }
}
