/*
 * Zero-argument callback: a() hands the entry, together with the snapshot, app, coroutine scope,
 * dialog state, context and compose state captured at construction, to VaultScreens.copyPassword
 * and returns v7.p_2.a.
 */
package app.renlanix.actions;

import android.content.Context;

import app.content.DialogState;
import app.vault.DatabaseSnapshot;
import app.vault.VaultEntry;
import tech.renlanix.android.RenlaNixApp;

public final class EntryRowLambda implements i8.a_2 {

    public final /* synthetic */ int $r8$classId;

    public final RenlaNixApp application;

    public final VaultEntry entry;

    public final DatabaseSnapshot host;

    public final DialogState reason;

    public final kotlinx.coroutines.CoroutineScope scope;

    public final Context snap;

    public final androidx.compose.runtime.State stats;

    /**
     * Stores every argument as given, with no null checks; the values are only read when a() runs.
     */
    public /* synthetic */ EntryRowLambda(VaultEntry vaultEntry, DatabaseSnapshot databaseSnapshot, RenlaNixApp renlaNixApp, kotlinx.coroutines.CoroutineScope coroutineScope, DialogState dialogBody, Context context, androidx.compose.runtime.State composeState, int classId) {
        this.$r8$classId = classId;
        this.entry = vaultEntry;
        this.host = databaseSnapshot;
        this.application = renlaNixApp;
        this.scope = coroutineScope;
        this.reason = dialogBody;
        this.snap = context;
        this.stats = composeState;
    }

    @Override
    public final Object a() {
        int classId = this.$r8$classId;
        kotlinx.coroutines.CoroutineScope coroutineScope = this.scope;
        RenlaNixApp renlaNixApp = this.application;
        DatabaseSnapshot databaseSnapshot = this.host;
        VaultEntry vaultEntry = this.entry;
        Object unit = v7.p_2.a;
        // Both branches make the same call, so $r8$classId has no effect on behaviour here; 0 and
        // every other value end in copyPassword.
        switch (classId) {
            case 0 -> {
                // The argument order differs from the constructor's: reason, snap and stats come
                // before the entry.
                VaultScreens.copyPassword(databaseSnapshot, renlaNixApp, coroutineScope, this.reason, this.snap, this.stats, vaultEntry);
                return unit;
            }
            default -> {
                VaultScreens.copyPassword(databaseSnapshot, renlaNixApp, coroutineScope, this.reason, this.snap, this.stats, vaultEntry);
                return unit;
            }
        }
    }
}
