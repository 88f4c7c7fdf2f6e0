/*
 * Each call writes false to loadingState first and only then launches an UndoToggleCoroutine
 * through s8.w_2.q, giving it the captured context and DialogState. The two branches differ only
 * in the boolean passed to the coroutine: false for state 0 and true for every other state. A new
 * coroutine is started on every invoke.
 */
package app.renlanix.actions;

import android.content.Context;

import app.content.DialogState;
import androidx.compose.runtime.MutableState;
import app.functions.Producer;
import app.renlanix.UndoToggleCoroutine;
import kotlin.Unit;
import tech.renlanix.android.RenlaNixApp;

/**
 * Clears the loading flag (the vault menu's open state), then starts the undo (state 0) or the redo
 * (other states) on the app-wide scope.
 */
public final class ImportLaunchAction implements Producer {
    public final RenlaNixApp app;
    public final DialogState viewModel;
    public final MutableState loadingState;
    public final Context context;
    public final int $state;

    public ImportLaunchAction(RenlaNixApp renlaNixApp, MutableState mutableState, Context context, DialogState dialogState, int i) {
        this.$state = i;
        this.app = renlaNixApp;
        this.loadingState = mutableState;
        this.context = context;
        this.viewModel = dialogState;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        Boolean bool = Boolean.FALSE;
        switch (this.$state) {
            case 0:
                // The flag changes synchronously, before the coroutine is even created, so the UI
                // sees the change at once.
                this.loadingState.setValue(bool);
                s8.w_2.q(this.app.getScope(), null, new UndoToggleCoroutine(this.context, this.viewModel, false, null), 3);
                return Unit.INSTANCE;
            default:
                this.loadingState.setValue(bool);
                s8.w_2.q(this.app.getScope(), null, new UndoToggleCoroutine(this.context, this.viewModel, true, null), 3);
                return Unit.INSTANCE;
        }
    }
}
