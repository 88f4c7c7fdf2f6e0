package app.renlanix.actions;

import android.content.Context;

import app.content.DialogState;
import app.renlanix.tasks.ImportLaunchCoroutine;
import tech.renlanix.android.RenlaNixApp;

/**
 * Clears the loading flag, then starts ImportLaunchCoroutine on the app-wide scope. The only
 * difference between the states is the mode number, 1 or 2, passed to the coroutine.
 */
public final class ImportLaunchAction implements app.functions.Function0 {
    public final RenlaNixApp app;
    public final DialogState viewModel;
    public final m2.MutableState loadingState;
    public final Context context;
    public final int $state;

    public ImportLaunchAction(RenlaNixApp renlaNixApp, m2.MutableState mutableState, Context context, DialogState dialogState, int i) {
        this.$state = i;
        this.app = renlaNixApp;
        this.loadingState = mutableState;
        this.context = context;
        this.viewModel = dialogState;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        Boolean bool = Boolean.FALSE;
        switch (this.$state) {
            case 0:
                this.loadingState.setValue(bool);
                // The app scope is used, so the coroutine is not tied to the calling screen's
                // lifetime.
                s8.w_2.q(this.app.scope, null, new ImportLaunchCoroutine(this.context, this.viewModel, null, 1), 3);
                return v7.Unit.INSTANCE;
            default:
                this.loadingState.setValue(bool);
                s8.w_2.q(this.app.scope, null, new ImportLaunchCoroutine(this.context, this.viewModel, null, 2), 3);
                return v7.Unit.INSTANCE;
        }
    }
}
