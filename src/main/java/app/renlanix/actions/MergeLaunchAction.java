/*
 * Button callback whose state lives in caller-owned MutableStates. It writes loading and
 * errorState itself, then hands them to a RenlaNixTaskCoroutine launched on the captured scope,
 * together with mergeRequest, selectedPath, passwordState, the dialog, the label and the finish
 * callback. Nothing is kept between calls, so every invoke launches a new coroutine.
 */
package app.renlanix.actions;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.content.DialogState;
import app.renlanix.tasks2.RenlaNixTaskCoroutine;
import tech.renlanix.android.RenlaNixApp;

/**
 * Starts a merge. It sets loading, clears any earlier error, then launches RenlaNixTaskCoroutine.
 */
public final class MergeLaunchAction implements Function0 {
    public final MutableState busy;
    public final MutableState errorState;
    public final RenlaNixApp app;
    public final MutableState loading;
    public final MutableState mergeRequest;
    public final Context context;
    public final CoroutineScope scope;
    public final MutableState selectedPath;
    public final MutableState passwordState;
    public final DialogState dialog;
    public final Function0 onFinished;
    public final String label;

    public MergeLaunchAction(Context context, Function0 producer, DialogState dialogState, String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, CoroutineScope coroutineScope, RenlaNixApp renlaNixApp) {
        this.scope = coroutineScope;
        this.loading = mutableState;
        this.errorState = mutableState2;
        this.app = renlaNixApp;
        this.mergeRequest = mutableState3;
        this.context = context;
        this.selectedPath = mutableState4;
        this.passwordState = mutableState5;
        this.dialog = dialogState;
        this.onFinished = producer;
        this.label = str;
        // busy and loading receive the same MutableState, so writing loading also changes what
        // readers of busy see.
        this.busy = mutableState;
    }

    @Override // Function0
    public final Object invoke() {
        // Set before the launch so the merge button, which reads the same state, turns off before
        // the coroutine starts.
        this.loading.setValue(Boolean.TRUE);
        this.errorState.setValue(null);
        // loading and errorState are passed to the coroutine as well, so it can reset the flag and
        // store an error.
        s8.w_2.q(this.scope, null, new RenlaNixTaskCoroutine(this.app, this.mergeRequest, this.context, this.selectedPath, this.passwordState, this.dialog, this.onFinished, this.loading, this.label, this.errorState), 3);
        return Unit.INSTANCE;
    }
}
