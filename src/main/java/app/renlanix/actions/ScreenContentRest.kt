// ScreenContent's mode 3 (navigation-compose's NavHost restart lambda); out of the build.
package app.renlanix.actions

import android.content.Context
import app.content.ContentAction
import app.content.DialogState
import app.content.Divider
import app.content.EntryContent
import app.content.OptionCard
import app.renlanix.tasks2.AppSettings
import app.renlanix.tasks2.OpenVault
import app.theme.KmColors
import app.vault.VaultEntry
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R

/**
 * Keeps mode plus eight untyped slots. The secondary constructor is the only one callers can
 * reach, and it always stores mode 3 and puts viewModelHolder in sixth rather than first, so slot
 * order is not parameter order.
 */
class ScreenContentRest private constructor(
    @JvmField val mode: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val eighth: Any?
) : i8.e_2 {

    /**
     * changed is not stored; mode 3 always passes a fixed flag value of its own to the row
     * composable.
     */
    constructor(
        viewModelHolder: k6.z_2,
        modifier: y2.r_2,
        rowLayout: y2.e_2,
        clipboardOnTap: i8.c_2,
        clipboardOnDoubleTap: i8.c_2,
        onClipboardAction: i8.c_2,
        onShuffleAction: i8.c_2,
        onShowMoveDialog: i8.c_2,
        changed: Int
    ) : this(
        3,
        modifier,
        rowLayout,
        clipboardOnTap,
        clipboardOnDoubleTap,
        onClipboardAction,
        viewModelHolder,
        onShuffleAction,
        onShowMoveDialog
    )

    /**
     * Every mode takes the single else branch, and the changed argument is never read; each slot
     * is cast back to the type the secondary constructor stored there, so a value of any other
     * type throws ClassCastException.
     */
    override fun g(composer: Any?, changed: Any?): Any? {
        when (this.mode) {
            else -> {
                val viewModelHolder = this.sixth as k6.z_2
                val modifier = this.first as y2.r_2
                val rowLayout = this.second as y2.e_2
                val clipboardOnTap = this.third as i8.c_2
                val clipboardOnDoubleTap = this.fourth as i8.c_2
                val onClipboardAction = this.fifth as i8.c_2
                val onShuffleAction = this.seventh as i8.c_2
                val onShowMoveDialog = this.eighth as i8.c_2
                val composer3 = composer as m2.s_2
                // Arguments go out in the secondary constructor's parameter order, which puts
                // viewModelHolder first again.
                j0.d_2.d(
                    viewModelHolder, modifier, rowLayout, clipboardOnTap,
                    clipboardOnDoubleTap, onClipboardAction, onShuffleAction,
                    onShowMoveDialog, composer3, m2.b_2.B(49)
                )
            }
        }
        // The result is always Unit, whatever the call above does.
        return Unit
    }
}
