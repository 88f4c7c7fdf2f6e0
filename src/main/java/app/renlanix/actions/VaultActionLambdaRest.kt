/*
 * Packs several screen callbacks into one (Any?) -> Unit, with kind choosing the body and six
 * untyped slots holding the values that body casts back. Kinds 3 and 5 take a picked Uri and
 * launch its processing on the given CoroutineScope, returning at once, while every other kind
 * treats the argument as a placement scope and places a box's children. The slots are vars with
 * null defaults, so a kind whose slots were left null throws at its first cast to a non-null type.
 */
package app.renlanix.actions

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.layout.placeInBox
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import groups.find
import app.importer.isDuplicate
import app.raldania.dispatch.DatabaseEditor
import app.renlanix.snackbars.DismissibleSnackbars
import app.renlanix.tasks2.OpenVault
import app.raldania.kotpass.database.modifiers.binaries
import app.raldania.kotpass.database.modifiers.modifyGroup
import app.theme.KmColors
import app.vault.EntryForm
import app.vault.EntryType
import app.renlanix.actions.GroupListItem
import app.vault.GroupNode
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import java.time.Instant
import java.util.UUID

// Callback shared by several screens; [kind] selects which one runs
internal class VaultActionLambda(
    private val kind: Int,
    private var state: Any? = null,
    private var extra: Any? = null,
    private var context: Any? = null,
    private var callback: Any? = null,
    private var value: Any? = null,
    private var groups: Any? = null,
) : (Any?) -> Unit {
    /**
     * Each kind casts the captured fields to its own types, so the constructor arguments must
     * match the slot layout that kind expects.
     */
    override operator fun invoke(args: Any?) {
        when (kind) {
            // Kinds 0, 1 and 2 (move the entry, the group picker's rows, copy the OTP) stand in VaultActionLambda.kt.
            3 -> {
                // For this kind, groups holds the scope and state holds the key file String, a
                // different slot layout from kind 5.
                val ctx = context as Context
                val scope = groups as CoroutineScope
                val pendingUri = callback as MutableState<Any?>
                val pendingPassword = extra as MutableState<Any?>
                val pendingKeyFile = state as String
                val reopen = value as MutableState<Boolean>
                // A null pick, such as a cancelled picker, returns before any state changes.
                val uri = args as Uri? ?:
                    return
                // pendingUri is set from c0.c_2.q's result before launch, so the state already
                // holds it while the processing runs.
                pendingUri.value = c0.c_2.q(ctx, uri)
                // Cleared before the background processing starts, so a password from an earlier
                // pick is not reused for this file.
                pendingPassword.value = null
                // launch returns at once; the coroutine uses the local vals, so later changes to
                // the slot fields do not reach it.
                scope.launch {
                    processPickedUri(pendingKeyFile, ctx, uri, reopen, pendingPassword)
                }
            }
            5 -> {
                val scope = groups as CoroutineScope
                val name = callback as String
                val ctx = context as Context
                val onResult = extra as (Any?) -> Unit
                val text = state as String
                // All slot casts run before the Uri is checked, so even a cancelled pick throws
                // NullPointerException here if value or another slot was left null.
                val openVault = value as MutableState<Uri?>
                // A cancelled selection returns without launching anything.
                val uri = args as Uri? ?:
                    return
                scope.launch {
                    processSelectedUri(name, ctx, uri, onResult, text, openVault)
                }
            }
            else -> {
                // Places every child of a box layout
                val placementScope = args as Placeable.PlacementScope
                val placeables = groups as Array<Placeable?>
                val measurables = callback as List<Measurable>
                val measureScope = extra as MeasureScope
                // boxWidth and boxHeight are read through element at placement time, so each child
                // is placed against the sizes last stored in them.
                val boxWidth = context as Ref.IntRef
                val boxHeight = state as Ref.IntRef
                val measurePolicy = value as BoxMeasurePolicy
                var index = 0
                // Placeables and measurables are paired by position, so both must hold the same
                // children in the same order; a null placeable throws at the cast.
                placeables.forEach { placeable ->
                    placementScope.placeInBox(
                        placeable as Placeable,
                        measurables[index],
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        measurePolicy.alignment,
                    )
                    // Example: with three placeables, children 0, 1 and 2 use measurables[0] to
                    // [2]; a shorter measurables list throws IndexOutOfBoundsException.
                    index++
                }
            }
        }
    }
}
