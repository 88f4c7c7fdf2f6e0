/*
 * Runs one of two jobs as a suspending callback, chosen by the constructor through kind. The first
 * constructor holds an app, a vault, a UUID and a flag, and invoke writes a favourite flag into
 * the app's settings, keyed by the vault uri and the UUID string. The second holds a press state,
 * a flag and an interaction source, and invoke finishes any pending press. Both jobs share the
 * untyped param fields, which invoke casts back by kind.
 */
package app.renlanix.actions

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import app.renlanix.tasks2.OpenVault
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import java.util.UUID

/**
 * kind 0 marks an entry as a favourite of its database or unmarks it; kind 1 ends a pending press interaction.
 */
class EditorCoroutine : suspend (CoroutineScope) -> Unit {
    val kind: Int
    /**
     * Holds the OpenVault for kind 0 and the pending-press MutableState for kind 1.
     */
    val param: Any?
    val param2: Boolean
    /**
     * Holds the entry UUID for kind 0 and the nullable interaction source for kind 1.
     */
    val param3: Any?
    var param4: Any? = null

    constructor(app: RenlaNixApp, id: OpenVault, uuid: UUID, needsSync: Boolean) {
        kind = 0
        param4 = app
        param = id
        param3 = uuid
        param2 = needsSync
    }

    constructor(
        state: MutableState<PressInteraction.Press?>,
        resetSelection: Boolean,
        interactionSource: MutableInteractionSource?
    ) {
        kind = 1
        param = state
        param2 = resetSelection
        param3 = interactionSource
    }

    /**
     * The scope argument is not used, and any kind other than 0 takes the press branch.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        if (kind == 0) {
            val store = (param4 as RenlaNixApp).settings
            val dbId: String = (param as OpenVault).uri
            val itemId: String = (param3 as UUID).toString()
            // The stored flag is inverted: needsSync true (a favourite now) requests false.
            val isTrashed: Boolean = !param2

            store.setFavorite(dbId, itemId, isTrashed)
        } else {
            @Suppress("UNCHECKED_CAST")
            val pendingPress = param as MutableState<PressInteraction.Press?>
            val record: PressInteraction.Press? = pendingPress.value
            if (record != null) {
                val interactionSource = param3 as MutableInteractionSource?
                // A finished press is released, an aborted one cancelled.
                val interaction = if (param2) {
                    PressInteraction.Release(record)
                } else {
                    PressInteraction.Cancel(record)
                }
                // A null source emits nothing, but the pending press is still cleared below.
                interactionSource?.emit(interaction)
                // Clearing after the emit makes a repeated invoke find null, so each press is
                // finished at most once.
                pendingPress.value = null
            }
        }
    }
}
