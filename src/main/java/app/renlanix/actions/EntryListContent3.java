/*
 * Draws one row of a lazy list of vault entries. j receives the item scope, the index, the
 * composer and the change flags, takes the VaultEntry at that index from entries, and draws it
 * with VaultScreens.EntryRow. For each row it remembers two callbacks: an EntryDeleter over
 * callbacks and the entry, and an EntryRowLambda that carries the snapshot, app, scope, dialog
 * state, context and selection state on to VaultScreens.copyPassword. $r8$classId chooses between
 * two branches that differ only in their replace-group key and the int passed to both callback
 * constructors. Every field is fixed at construction and shared by all rows the instance draws.
 */
package app.renlanix.actions;

import android.content.Context;

import app.content.DialogState;
import app.renlanix.tasks2.OpenVault;
import app.vault.DatabaseSnapshot;
import app.vault.VaultEntry;
import tech.renlanix.android.RenlaNixApp;

import java.time.Instant;
import java.util.List;

public final class EntryListContent3 implements i8.g_2 {

    public final /* synthetic */ int $r8$classId;

    public final androidx.navigation.NavHostController callbacks;

    public final RenlaNixApp context;

    /**
     * Held as Object, but j casts it to List of VaultEntry. Every index passed to j must be below
     * the list size, or List.get throws IndexOutOfBoundsException.
     */
    public final Object entries;

    public final DialogState retry;

    public final kotlinx.coroutines.CoroutineScope scope;

    public final androidx.compose.runtime.State selection;

    public final DatabaseSnapshot settings;

    public final Context snack;

    /**
     * Neither stamp nor vault is a key for any remembered callback; both go straight into each
     * EntryRow call, so changing them never rebuilds a callback.
     */
    public final Instant stamp;

    public final OpenVault vault;

    /**
     * Arguments are stored under different names: the NavHostController named entryActions goes to
     * callbacks, the RenlaNixApp to context, the DialogState to retry and the Context to snack. A
     * classId of 0 selects the first branch of j, and any other value selects the second.
     */
    public /* synthetic */ EntryListContent3(List list, Instant instant, OpenVault openVault, androidx.navigation.NavHostController entryActions, DatabaseSnapshot databaseSnapshot, RenlaNixApp renlaNixApp, androidx.compose.runtime.State composeState, kotlinx.coroutines.CoroutineScope coroutineScope, DialogState dialogBody, Context context, int classId) {
        this.$r8$classId = classId;
        this.entries = list;
        this.stamp = instant;
        this.vault = openVault;
        this.callbacks = entryActions;
        this.settings = databaseSnapshot;
        this.context = renlaNixApp;
        this.selection = composeState;
        this.scope = coroutineScope;
        this.retry = dialogBody;
        this.snack = context;
    }

    @Override
    public final Object j(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        Object entryList = this.entries;
        DatabaseSnapshot databaseSnapshot = this.settings;
        RenlaNixApp renlaNixApp = this.context;
        androidx.navigation.NavHostController entryActions = this.callbacks;
        androidx.compose.runtime.State composeState = this.selection;
        kotlinx.coroutines.CoroutineScope coroutineScope = this.scope;
        DialogState dialogState = this.retry;
        Context context = this.snack;
        int intValue = ((Number) indexArg).intValue();
        androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) composerArg;
        int changedInternal = ((Number) changedArg).intValue();
        Object unit = v7.p_2.a;
        switch (classId) {
            case 0 -> {
                androidx.compose.foundation.lazy.LazyItemScope itemScope = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                // fill in the change bits of the item scope and the index when the caller left them open
                int changed;
                // Worked example: with changedInternal 0 and neither the scope nor the index
                // changed, changed becomes 2 | 16 = 18. Since 18 & 147 = 18, not 146,
                // shouldExecute gets true and the row is drawn. With changedInternal 128 and
                // nothing changed, changed is 146, the mask gives 146, and shouldExecute gets
                // false, so the composer may skip to the group end.
                if ((changedInternal & 6) == 0) {
                    changed = (composer2.changed(itemScope) ? 4 : 2) | changedInternal;
                } else {
                    changed = changedInternal;
                }
                if ((changedInternal & 48) == 0) {
                    changed |= composer2.changed(intValue) ? 32 : 16;
                }
                if (!composer2.shouldExecute((changed & 147) != 146, changed & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    VaultEntry vaultEntry = (VaultEntry) ((List) entryList).get(intValue);
                    // This replace group wraps all of the row's remembered slots and the EntryRow
                    // call, and it must stay paired with the endReplaceGroup after EntryRow.
                    composer2.startReplaceGroup(446885494);
                    // The composer matches remembered slots by call order, so these changed checks
                    // and the two rememberedValue reads must keep this sequence; if they are
                    // reordered, each callback would be handed the other's stored value.
                    boolean actionsChanged = composer2.changedInstance(entryActions);
                    boolean entryChanged = composer2.changedInstance(vaultEntry);
                    Object deleteAction = composer2.rememberedValue();
                    // The delete callback is rebuilt only when the callbacks instance or the entry
                    // instance changed, or when the slot still holds m2.n_2.a. Otherwise the
                    // EntryDeleter stored earlier is reused.
                    if (actionsChanged | entryChanged || deleteAction == m2.n_2.a) {
                        deleteAction = new EntryDeleter(entryActions, vaultEntry, 1);
                        composer2.updateRememberedValue(deleteAction);
                    }
                    i8.a_2 onDelete = (i8.a_2) deleteAction;
                    boolean snapshotChanged = composer2.changedInstance(databaseSnapshot);
                    boolean appChanged = composer2.changedInstance(renlaNixApp);
                    boolean stateChanged = composer2.changed(composeState);
                    boolean scopeChanged = composer2.changedInstance(coroutineScope);
                    boolean dialogChanged = composer2.changed(dialogState);
                    boolean contextChanged = composer2.changedInstance(context);
                    // The entry is checked again here because this check feeds the copy callback's
                    // own slot, separate from the delete callback's check above.
                    boolean rowEntryChanged = composer2.changedInstance(vaultEntry);
                    Object copyAction = composer2.rememberedValue();
                    // The copy callback is rebuilt if any one of its seven inputs changed, so a
                    // new dialog state alone is enough to replace it.
                    if (snapshotChanged | appChanged | stateChanged | scopeChanged | dialogChanged | contextChanged | rowEntryChanged || copyAction == m2.n_2.a) {
                        copyAction = new EntryRowLambda(vaultEntry, databaseSnapshot, renlaNixApp, coroutineScope, dialogState, context, composeState, 1);
                        composer2.updateRememberedValue(copyAction);
                    }
                    i8.a_2 onCopy = (i8.a_2) copyAction;
                    VaultScreens.EntryRow(vaultEntry, this.stamp, this.vault, onDelete, onCopy, composer2, 0);
                    composer2.endReplaceGroup();
                }
                return unit;
            }
            // Mirrors the first branch step for step; only the group key and the trailing 0 given
            // to EntryDeleter and EntryRowLambda differ.
            default -> {
                androidx.compose.foundation.lazy.LazyItemScope itemScope2 = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
                int changed2;
                if ((changedInternal & 6) == 0) {
                    changed2 = (composer2.changed(itemScope2) ? 4 : 2) | changedInternal;
                } else {
                    changed2 = changedInternal;
                }
                if ((changedInternal & 48) == 0) {
                    changed2 |= composer2.changed(intValue) ? 32 : 16;
                }
                if (!composer2.shouldExecute((changed2 & 147) != 146, changed2 & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    VaultEntry vaultEntry2 = (VaultEntry) ((List) entryList).get(intValue);
                    composer2.startReplaceGroup(1735699899);
                    boolean actionsChanged2 = composer2.changedInstance(entryActions);
                    boolean entryChanged2 = composer2.changedInstance(vaultEntry2);
                    Object deleteAction2 = composer2.rememberedValue();
                    if (actionsChanged2 | entryChanged2 || deleteAction2 == m2.n_2.a) {
                        deleteAction2 = new EntryDeleter(entryActions, vaultEntry2, 0);
                        composer2.updateRememberedValue(deleteAction2);
                    }
                    i8.a_2 onDelete2 = (i8.a_2) deleteAction2;
                    boolean snapshotChanged2 = composer2.changedInstance(databaseSnapshot);
                    boolean appChanged2 = composer2.changedInstance(renlaNixApp);
                    boolean stateChanged2 = composer2.changed(composeState);
                    boolean scopeChanged2 = composer2.changedInstance(coroutineScope);
                    boolean dialogChanged2 = composer2.changed(dialogState);
                    boolean contextChanged2 = composer2.changedInstance(context);
                    boolean rowEntryChanged2 = composer2.changedInstance(vaultEntry2);
                    Object copyAction2 = composer2.rememberedValue();
                    if (snapshotChanged2 | appChanged2 | stateChanged2 | scopeChanged2 | dialogChanged2 | contextChanged2 | rowEntryChanged2 || copyAction2 == m2.n_2.a) {
                        copyAction2 = new EntryRowLambda(vaultEntry2, databaseSnapshot, renlaNixApp, coroutineScope, dialogState, context, composeState, 0);
                        composer2.updateRememberedValue(copyAction2);
                    }
                    i8.a_2 onCopy2 = (i8.a_2) copyAction2;
                    VaultScreens.EntryRow(vaultEntry2, this.stamp, this.vault, onDelete2, onCopy2, composer2, 0);
                    composer2.endReplaceGroup();
                }
                return unit;
            }
        }
    }
}
