package app.ui2

import app.functions.Producer
import app.indication.IndicationNode
import app.indication.IndicationSpecs
import app.node.ComposeRuntimeUtil
import kotlin.jvm.internal.Lambda

class SheetStateLambda(
    val sheet: SheetState,
    val switchId: Int,
) : Lambda<Any?>(0), Producer {

    /**
     * Branch 0 reads the local so the read is tracked, and yields the alpha of the configuration it
     * holds, or the default when it holds none.
     */
    override fun invoke(): Any? = when (switchId) {
        0 -> {
            (ComposeRuntimeUtil.currentValueOf(
                sheet,
                IndicationLocals.localConfiguration
            ) as IndicationConfiguration?)?.alpha ?: IndicationDefaults.defaultValue
        }
        else -> {
            // With no configuration provided, any existing indication node is undelegated and the
            // node field is cleared.
            if (ComposeRuntimeUtil.currentValueOf(
                    sheet,
                    IndicationLocals.localConfiguration
                ) as IndicationConfiguration? == null
            ) {
                sheet.indicationNode?.let(sheet::undelegate)
                sheet.indicationNode = null
            } else if (sheet.indicationNode == null) {
                val onDismissRequest = SheetProducerLambda(0, sheet)
                val onConfirmation = SheetStateLambda(sheet, 0)

                val dialog = sheet.interactionSource
                val bounded = sheet.bounded
                val radius = sheet.radius

                val clazz = IndicationSpecs.defaultSpec

                val newRegistration = IndicationNode(
                    dialog,
                    bounded,
                    radius,
                    onDismissRequest,
                    onConfirmation
                )
                sheet.delegate(newRegistration)
                // Stored after delegating so later runs can find it to undelegate or skip.
                sheet.indicationNode = newRegistration
            }
            Unit
        }
    }
}
