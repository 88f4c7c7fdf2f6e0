/*
 * Composable lambda that draws the merge button. On each run it looks up the localized label and
 * reuses or rebuilds a MergeLaunchAction kept in the composer's remembered slot. The button is
 * enabled only while a path is selected and busy is false. All captured states and objects are
 * handed to MergeLaunchAction, which starts the merge work when the button is pressed.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.content.ComponentsKt;
import app.content.DialogState;
import tech.renlanix.android.RenlaNixApp;

public final class MergeContent implements app.functions.Function2 {
    public final MutableState busy;
    public final MutableState errorState;
    public final Function0 onMerge;
    public final MutableState passwordState;
    public final MutableState selectedPath;
    public final DialogState dialog;
    public final String label;
    public final MutableState mergeRequest;
    public final RenlaNixApp app;
    public final Context context;
    public final CoroutineScope scope;

    public MergeContent(Context context, Function0 producer, DialogState dialogState, String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, CoroutineScope coroutineScope, RenlaNixApp renlaNixApp) {
        this.scope = coroutineScope;
        this.mergeRequest = mutableState;
        this.context = context;
        this.app = renlaNixApp;
        this.selectedPath = mutableState2;
        this.passwordState = mutableState3;
        this.dialog = dialogState;
        this.onMerge = producer;
        this.label = str;
        this.busy = mutableState4;
        this.errorState = mutableState5;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2 = (Composer) obj;
        int intValue = (Integer) obj2;
        if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            String stringResource = a.a_2.K(tech.renlanix.android.R.string.action_merge, composer2);
            // Non-short-circuit | makes every changed call run, since each one records its value
            // in the composer; || would stop at the first true and leave later keys unrecorded.
            boolean changedInstance = composer2.changedInstance(this.scope) | composer2.changed(this.mergeRequest) | composer2.changedInstance(this.context) | composer2.changedInstance(this.app) | composer2.changed(this.selectedPath) | composer2.changed(this.passwordState) | composer2.changed(this.dialog) | composer2.changed(this.onMerge) | composer2.changed(this.label);
            Object rememberedValue = composer2.rememberedValue();
            // A new action is built when any key changed or when the remembered value equals
            // m2.n_2.a; otherwise the stored instance is reused.
            if (changedInstance || rememberedValue == m2.n_2.a) {
                // busy goes into the slot that MergeLaunchAction stores as both loading and busy,
                // so its loading write disables this button.
                rememberedValue = new MergeLaunchAction(this.context, this.onMerge, this.dialog, this.label, this.busy, this.errorState, this.mergeRequest, this.selectedPath, this.passwordState, this.scope, this.app);
                composer2.updateRememberedValue(rememberedValue);
            }
            // The button is enabled only when selectedPath holds a non-null String and busy is
            // false; a chosen path while a merge is running, for example, gives false.
            ComponentsKt.StyledButton(stringResource, (Function0) rememberedValue, null, null, null, ((String) this.selectedPath.getValue()) != null && !((Boolean) this.busy.getValue()).booleanValue(), 0.0f, false, composer2, 0, 220);
        } else {
            composer2.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
