/*
 * Builds the action menu for one vault entry from its state: a trashed entry gets a restore item,
 * and any other entry gets duplicate and move items. A history item follows only when the entry
 * has history, and a delete item always closes the menu, its label set by the trash flag and the
 * trash option in hideSettings. Click callbacks come from composer.O and are rebuilt through
 * composer.j0 when a checked input changes or the stored value is m2.n_2.a. The restore and delete
 * items each sit in a container tagged for tests and built by the same step sequence.
 */
package app.renlanix.actions

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.autofill.fields.LaunchTask
import app.content.DialogState
import androidx.navigation.NavHostController as EntryActions
import app.renlanix.ActionTask
import app.renlanix.tasks2.OpenVault
import app.vault.VaultEntry
import kotlinx.coroutines.CoroutineScope
import tech.renlanix.android.RenlaNixApp
import tech.renlanix.android.R
import java.util.UUID
import m2.*
import app.raldania.kotpass.database.header.a_2

/**
 * The three m2.b1_2 values are never read here, only passed into the callbacks.
 */
internal class EntryMenuContent(
    private val entryState: VaultEntry,
    private val coroutineScope: CoroutineScope,
    private val app: RenlaNixApp,
    private val uuidState: UUID?, // UUID выбранной записи
    private val context: Context,
    private val entryActions: EntryActions, // Контроллер действий с записью
    private val dialogState: DialogState,
    private val historyState: m2.b1_2,
    private val menuRestoreCommand: m2.b1_2,
    private val hideSettings: OpenVault,
    private val menuVisible: m2.b1_2,
) : Function3<m1.t_2, m2.s_2, Int, Unit> {
    override fun invoke(receiver: m1.t_2, composer: m2.s_2, changed: Int) {
        val entry = entryState
        val isTrashed = entry.isTrashed // Признак удаления записи
        // One alignment serves both tagged containers.
        val alignment = y2.c_2.P
        // Gets bit 0 of changed and whether (changed and 17) differs from 16, so changed 16 gives
        // false and 17 gives true; on false only composer.U runs and no item appears.
        if (!composer.R(changed and 1, (changed and 17) != 16)) {
            composer.U()
        } else {
            val empty = m2.n_2.a
            // Each composer.Z below pairs with one later composer.p(false) on the same path, and
            // each composer.c0 with one composer.p(true); a new branch has to keep those pairs.
            if (isTrashed) {
                composer.Z(-574536840)
                // Пункт меню помещается в Box с тестовым тегом
                val restoreModifier = Modifier.testTag("entry.menu.restore")
                // These steps, through the m2.b_2.y call with materialized, match the delete
                // container step for step; a_2.s runs only when composer.S is true or the stored
                // value differs from keyHash.
                val measurePolicy = m1.m_2.d(alignment, false)
                val keyHash = composer.T.hashCode()
                val localMap = composer.l()
                val materialized = y2.a_2.c(composer, restoreModifier)
                val factory = x3.j_2.b
                composer.c0()
                if (composer.S) {
                    composer.k(factory)
                } else {
                    composer.m0()
                }
                m2.b_2.y(x3.j_2.f, measurePolicy, composer)
                m2.b_2.y(x3.j_2.e, localMap, composer)
                val setKeyHash = x3.j_2.g
                if (composer.S || composer.O() != keyHash) {
                    a_2.s(keyHash, composer, keyHash, setKeyHash)
                }
                m2.b_2.y(x3.j_2.d, materialized, composer)
                val stringResource = a.a_2.K(R.string.action_restore, composer)
                // Checks coroutineScope, app, uuidState, context and dialogState; historyState
                // goes into LaunchTask without a check.
                var changed2 =
                    composer.h(coroutineScope) or composer.h(app) or composer.h(uuidState) or composer.h(
                        context
                    )
                changed2 = changed2 or composer.f(dialogState)
                var it = composer.O()
                if (changed2 || it === empty) {
                    val r = LaunchTask(
                        coroutineScope,
                        historyState,
                        app,
                        context,
                        dialogState,
                        uuidState,
                        1
                    )
                    composer.j0(r)
                    it = r
                }
                ActionButton(
                    "\ue938",
                    stringResource,
                    false,
                    null,
                    it as () -> Unit,
                    composer,
                    6,
                    12
                )
                // p(true) pairs with c0 and p(false) with Z(-574536840), the reverse of their
                // opening order.
                composer.p(true)
                composer.p(false)
            } else {
                composer.Z(-573988326)
                val stringResource = a.a_2.K(R.string.action_duplicate, composer)
                var changed2 =
                    composer.h(coroutineScope) or composer.h(app) or composer.h(uuidState) or composer.h(
                        context
                    )
                // Duplicate also checks entryActions, which LaunchTask takes here in place of
                // dialogState, with a different argument order and variant 2.
                changed2 = changed2 or composer.h(entryActions)
                var it = composer.O()
                if (changed2 || it === empty) {
                    val r = LaunchTask(
                        coroutineScope,
                        historyState,
                        app,
                        uuidState,
                        context,
                        entryActions,
                        2
                    )
                    composer.j0(r)
                    it = r
                }
                ActionButton(
                    "\ue5c3",
                    stringResource,
                    false,
                    null,
                    it as () -> Unit,
                    composer,
                    6,
                    12
                )
                val stringResource2 = a.a_2.K(R.string.action_move, composer)
                var it2 = composer.O()
                // Built once, with no input checks, so the move callback keeps the historyState
                // and menuRestoreCommand it first got.
                if (it2 === empty) {
                    it2 = ResetAction(historyState, menuRestoreCommand, 4)
                    composer.j0(it2)
                }
                ActionButton(
                    "\ue9a1",
                    stringResource2,
                    false,
                    null,
                    it2 as () -> Unit,
                    composer,
                    24582,
                    12
                )
                composer.p(false)
            }
            val historyItems = entry.history
            // History is offered for trashed and live entries alike, whenever entry.history is
            // non-empty.
            if (historyItems.isNotEmpty()) {
                composer.Z(-573198384)
                val entriesToImport = a.a_2.K(R.string.entry_history, composer)
                // ActionTask also takes historyState and variant 6, but is rebuilt only on a
                // change check for entryActions or uuidState.
                val changed2 = composer.h(entryActions) or composer.h(uuidState)
                var it = composer.O()
                if (changed2 || it === empty) {
                    it = ActionTask(
                        entryActions,
                        uuidState,
                        historyState,
                        6
                    )
                    composer.j0(it)
                }
                ActionButton(
                    "\ue8b3",
                    entriesToImport,
                    false,
                    null,
                    it as () -> Unit,
                    composer,
                    6,
                    12
                )
            } else {
                // This branch emits nothing but still calls composer.Z with its own key, so the
                // shared composer.p(false) below has a match on both paths.
                composer.Z(-582219756)
            }
            composer.p(false)
            val deleteModifier = Modifier.testTag("entry.menu.delete")
            val measurePolicy = m1.m_2.d(alignment, false)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = y2.a_2.c(composer, deleteModifier)
            val factory = x3.j_2.b
            composer.c0()
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.m0()
            }
            m2.b_2.y(x3.j_2.f, measurePolicy, composer)
            m2.b_2.y(x3.j_2.e, localMap, composer)
            val setKeyHash = x3.j_2.g
            if (composer.S || composer.O() != keyHash) {
                a_2.s(keyHash, composer, keyHash, setKeyHash)
            }
            m2.b_2.y(x3.j_2.d, materialized, composer)
            // Move to trash needs an entry that is not already trashed and the trash option turned
            // on; a trashed entry, or any entry while trashEnabled is false, gets delete
            // permanently.
            val stringResource3 = a.a_2.K(
                if (!isTrashed && hideSettings.snapshot.options.trashEnabled) R.string.action_move_to_trash
                else R.string.action_delete_permanently,
                composer
            )
            var it3 = composer.O()
            // Built once like the move callback, with menuVisible and variant 5.
            if (it3 === empty) {
                it3 = ResetAction(historyState, menuVisible, 5)
                composer.j0(it3)
            }
            ActionButton(
                "\ue92e",
                stringResource3,
                false,
                null,
                it3 as () -> Unit,
                composer,
                24582,
                12
            )
            composer.p(true)
        }
    }
}
