/*
 * Wraps one call to ContentLayout.render as a two-argument composable lambda. It captures every
 * argument that render needs, and when it is invoked with a composer it forwards them all. The
 * changed flags are rebuilt from the captured int, not from the second argument.
 */
package app.ui2

import app.compose.ComposeUtils
import app.compose.Composer2
import app.functions.Function2
import app.functions.Function3
import app.ui.ComposeModifier
import kotlin.jvm.internal.Lambda

class ContentWrapperLambda(

    val position: ContentLayout,
    val startContent: ContentState,
    val endContent: ComposeModifier,
    val isActive: Boolean,
    val icon: IconSpec,
    val titleContent: Function2,
    val contentPadding: Function3,
    val subtitle: Float,
    val actions: Float,
    val flags: Int

) : Lambda<Any?>(2), Function2 {

    override fun invoke(composer: Any?, flags1: Any?): Any? {
        val r = composer as Composer2
        (flags1 as Number).toInt()
        // Bit 0 is forced on in the captured flags before updateChangedFlags adjusts them; for
        // example, 0x10 becomes 0x11.
        val i = ComposeUtils.updateChangedFlags(flags or 0x01)
        position.render(
            startContent,
            endContent,
            isActive,
            icon,
            titleContent,
            contentPadding,
            subtitle,
            actions,
            r,
            i
        )
        return Unit
    }

}
