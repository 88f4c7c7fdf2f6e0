/*
 * Action that starts a vault job when produced. Each call builds a new VaultActionJob from the
 * nine stored values plus a trailing null. It hands that job to w_2.q together with the stored
 * coroutine scope, a null and the value 3. It returns Unit as soon as that call returns, so the
 * caller is not held up by anything the job does afterwards.
 */
package app.renlanix.actions;

import android.content.Context;

import java.util.UUID;

import app.content.DialogState;
import app.functions.Producer;
import kotlin.Unit;
import androidx.navigation.NavHostController;
import app.autofill.fields.VaultActionJob;
import kotlinx.coroutines.CoroutineScope;
import s8.w_2;
import app.theme.KmColors;
import app.vault.VaultEntry;

import tech.renlanix.android.RenlaNixApp;

public final class SyncAction implements Producer {
    public final CoroutineScope navigator;
    public final boolean enabled;
    public final RenlaNixApp app;
    public final NavHostController database;
    public final Context context;
    public final DialogState settingsStore;
    public final KmColors settingsState;
    public final VaultEntry keyStore;
    public final UUID uuid;

    public SyncAction(CoroutineScope navigator, boolean enabled, RenlaNixApp app, NavHostController database, Context context, DialogState settingsStore, KmColors settingsState, VaultEntry keyStore, UUID uuid) {
        this.navigator = navigator;
        this.enabled = enabled;
        this.app = app;
        this.database = database;
        this.context = context;
        this.settingsStore = settingsStore;
        this.settingsState = settingsState;
        this.keyStore = keyStore;
        this.uuid = uuid;
    }

    @Override
    public final Object produce() {
        CoroutineScope scope = this.navigator;
        // The fields are final, so every call passes the same references. Only the job object
        // itself is new each time.
        VaultActionJob job = new VaultActionJob(this.enabled, this.app, this.database, this.context, this.settingsStore, this.settingsState, this.keyStore, this.uuid, null);
        // The scope is passed first and the job third, in the order w_2.q expects here.
        w_2.q(scope, null, job, 3);
        return Unit.INSTANCE;
    }
}
