package app.renlanix.actions;

import android.content.Context;

import java.util.UUID;

import app.content.DialogState;
import app.functions.Producer;
import app.lang.NoResult;
import app.model.EntryActions;
import app.sync.SyncSettingsJob;
import app.tasks.CoroutineUtils;
import app.tasks.TaskScope;
import app.theme.KmColors;
import app.vault.VaultEntry;

import tech.renlanix.android.RenlaNixApp;

/**
 * Starts a SyncSettingsJob in the navigator scope with all captured values; produce returns at
 * once without waiting for the job.
 */
public final class SyncAction implements Producer {
    public final TaskScope navigator;
    public final boolean enabled;
    public final RenlaNixApp app;
    public final EntryActions database;
    public final Context context;
    public final DialogState settingsStore;
    public final KmColors settingsState;
    public final VaultEntry keyStore;
    public final UUID uuid;

    public SyncAction(TaskScope navigator, boolean enabled, RenlaNixApp app, EntryActions database, Context context, DialogState settingsStore, KmColors settingsState, VaultEntry keyStore, UUID uuid) {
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
        TaskScope scope = this.navigator;
        SyncSettingsJob job = new SyncSettingsJob(this.enabled, this.app, this.database, this.context, this.settingsStore, this.settingsState, this.keyStore, this.uuid, null);
        // The job gets null as its last constructor argument, and launch gets no context argument
        // along with the option value 3.
        CoroutineUtils.launch(scope, null, job, 3);
        return NoResult.INSTANCE;
    }
}
