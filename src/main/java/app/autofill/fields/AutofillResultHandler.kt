/*
 * Starts a drag-and-drop from the host view when it is invoked with a position and a callback. It
 * reads the display density and font scale from the view's resources into a ScreenDensity. It
 * passes that, with the position and callback, to a DecorationShadowBuilder and returns whatever
 * DragAndDropStarter gives back.
 */
package app.autofill.fields

import android.app.Activity
import android.content.Intent
import android.view.autofill.AutofillManager.EXTRA_AUTHENTICATION_RESULT
import concurrency.CoroutineUtils
import draganddrop.DecorationShadowBuilder
import geometry.OffsetValue
import app.renlanix.tasks2.OpenVault
import app.core.adapter.AppSuspendTask
import tech.renlanix.android.autofill.AutofillActivity
import text.StringOps
import text.StringUtils
import ui.DragAndDropStarter
import ui.HostView
import units.ScreenDensity
import util.Clock
import app.vault.ReferenceResolver
import app.vault.VaultEntry

class AutofillResultHandler(val service: HostView) : (Nothing?, OffsetValue, Function1<*, *>) -> Any? {
    // No transfer data is ever supplied, so the first argument is always null.
    override fun invoke(transferData: Nothing?, coords: OffsetValue, consumer: Function1<*, *>): Any? {
        // Despite its name, this holds the Resources object; both density and font scale are read
        // from it.
        val displayMetrics = service.context.resources
        val factor =
            ScreenDensity(
                displayMetrics.displayMetrics.density,
                displayMetrics.configuration.fontScale,
            )

        // Only the shadow builder carries data here; the second argument is passed as null.
        return DragAndDropStarter.startDragAndDrop(service, null, DecorationShadowBuilder(factor, coords, consumer))
    }

    // The nested EntrySelectedHandler (the app's part) stands in EntrySelectedHandler.kt.
}
