/*
 * A one-argument callback whose branch depends on switchId. In branch 0 a back press requests
 * dismissal, but only when the dialog's properties allow dismissing on back press. Any other id
 * shows the dialog and returns an ActionRunnable built with code 3 around that dialog.
 */
package app.ui2

import app.activity.BackPressedCallback
import app.compose.DisposableScope
import app.fields.ActionRunnable
import app.functions.Consumer1
import kotlin.jvm.internal.Lambda

class DialogShowLambda(
    val dialog: DialogWrapper,
    val switchId: Int,
) : Lambda<Any?>(1), Consumer1 {
    override fun invoke(arg1: Any?): Any? = when (switchId) {
        0 -> {
            arg1 as BackPressedCallback
            if (dialog.properties
                    .dismissOnBackPress) {
                dialog.onDismissRequest
                    .invoke()
            }
            Unit
        }
        else -> {
            arg1 as DisposableScope
            dialog.show()
            ActionRunnable(
                3,
                dialog
            )
        }

    }
}
