/*
 * Starts an import when a is called, provided a secret has been chosen. It reads the
 * DatabaseSecret from secretState, sets importing to true, and hands an ImportDatabaseTask to
 * s8.w_2.q with the stored scope. The task is built from the captured app, context, dialog state,
 * callback, states and vault, plus that secret.
 */
package app.renlanix.actions;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.content.DialogState;
import app.renlanix.tasks2.OpenVault;
import tech.renlanix.android.RenlaNixApp;

public final class ImportDatabaseAction implements i8.a_2 {
    public final CoroutineScope scope;
    public final MutableState secretState;
    public final MutableState importing;
    public final RenlaNixApp app;
    public final Context context;
    public final DialogState hostState;
    public final Function0 onImported;
    public final MutableState errorState;
    public final OpenVault vault;
    public final MutableState resultState;

    public ImportDatabaseAction(Context context, OpenVault vault, Function0 onImported, DialogState hostState,
            MutableState secretState, MutableState importing, MutableState errorState, MutableState resultState, CoroutineScope scope,
            RenlaNixApp app) {
        this.scope = scope;
        this.secretState = secretState;
        this.importing = importing;
        this.app = app;
        this.context = context;
        this.hostState = hostState;
        this.onImported = onImported;
        this.errorState = errorState;
        this.vault = vault;
        this.resultState = resultState;
    }

    @Override
    public final Object a() {
        // The cast expects secretState to hold a DatabaseSecret or null; when it is null nothing
        // happens and importing keeps its old value.
        DatabaseSecret secret = (DatabaseSecret) this.secretState.getValue();
        if (secret != null) {
            // importing is set before the task is built, so the flag is already true when s8.w_2.q
            // receives the task.
            this.importing.setValue(Boolean.TRUE);
            // The task receives the same importing and errorState objects, so anything it writes
            // to them is seen by the screen holding those states.
            s8.w_2.q(this.scope, null, new ImportDatabaseTask(this.app, this.context, this.hostState, this.onImported, this.errorState, secret, this.vault, this.resultState, this.importing), 3);
        }
        return v7.p_2.a;
    }
}
