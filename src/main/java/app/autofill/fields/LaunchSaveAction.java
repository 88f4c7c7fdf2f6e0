/*
 * Wraps one of two submit paths as a no-argument callback over shared Compose state. Kinds 0 and 1
 * read the current text from textState when the callback is called. They pass that text to
 * AutofillScreens.submitEntry together with the scope, the busy and error states, the app, the
 * state in extra, the context and the target name. Kind 2 instead launches a new VaultWorkerJob in
 * the stored scope through s8.w_2.q, passing the state objects themselves rather than the text.
 */
package app.autofill.fields;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import tech.renlanix.android.RenlaNixApp;

public final class LaunchSaveAction implements Function0 {
    /**
     * The first constructor takes 0 or 1 from its last argument, and the second constructor always
     * sets 2.
     */
    public final int kind;
    /**
     * Its value is read inside invoke, not at construction, so each click submits the text current
     * at that moment.
     */
    public final MutableState textState;
    public final CoroutineScope scope;
    public final MutableState busyState;
    public final MutableState errorState;
    public final RenlaNixApp app;
    public final Object extra;
    public final Context context;
    public final String targetName;

    /**
     * Here extra holds a MutableState; the other constructor stores a FragmentActivity, so casts in
     * invoke depend on kind.
     */
    public LaunchSaveAction(MutableState mutableState, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, RenlaNixApp renlaNixApp, MutableState mutableState4, Context context, String str, int i) {
        this.kind = i;
        this.textState = mutableState;
        this.scope = coroutineScope;
        this.busyState = mutableState2;
        this.errorState = mutableState3;
        this.app = renlaNixApp;
        this.extra = mutableState4;
        this.context = context;
        this.targetName = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CoroutineScope coroutineScope = this.scope;
                MutableState mutableState = this.busyState;
                MutableState mutableState2 = this.errorState;
                RenlaNixApp renlaNixApp = this.app;
                MutableState mutableState3 = (MutableState) this.extra;
                Context context = this.context;
                String str = this.targetName;
                MutableState mutableState4 = this.textState;
                // The value is cast to String, so the state must hold a String or null.
                Object value = mutableState4.getValue();
                AutofillScreens.submitEntry(coroutineScope, mutableState, mutableState2, renlaNixApp, mutableState3, context, str, (String) value);
                return Unit.INSTANCE;
            // Kind 1 performs exactly the same submitEntry call as kind 0.
            case 1:
                CoroutineScope coroutineScope2 = this.scope;
                MutableState mutableState5 = this.busyState;
                MutableState mutableState6 = this.errorState;
                RenlaNixApp renlaNixApp2 = this.app;
                MutableState mutableState7 = (MutableState) this.extra;
                Context context2 = this.context;
                String str2 = this.targetName;
                MutableState mutableState8 = this.textState;
                Object value2 = mutableState8.getValue();
                AutofillScreens.submitEntry(coroutineScope2, mutableState5, mutableState6, renlaNixApp2, mutableState7, context2, str2, (String) value2);
                return Unit.INSTANCE;
            default:
                CoroutineScope coroutineScope3 = this.scope;
                RenlaNixApp renlaNixApp3 = this.app;
                FragmentActivity clipboardHelper = (FragmentActivity) this.extra;
                Context context3 = this.context;
                MutableState mutableState9 = this.textState;
                MutableState mutableState10 = this.busyState;
                MutableState mutableState11 = this.errorState;
                String str3 = this.targetName;
                // The job receives the scope twice: as the launch target and as one of its own
                // constructor arguments. It also gets the FragmentActivity taken from extra and a
                // trailing null.
                s8.w_2.q(coroutineScope3, null, new VaultWorkerJob(renlaNixApp3, clipboardHelper, context3, mutableState9, coroutineScope3, mutableState10, mutableState11, str3, null), 3);
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 2: only the default branch of invoke casts extra back to FragmentActivity.
     */
    public LaunchSaveAction(CoroutineScope coroutineScope, RenlaNixApp renlaNixApp, FragmentActivity clipboardHelper, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, String str) {
        this.kind = 2;
        this.scope = coroutineScope;
        this.app = renlaNixApp;
        this.extra = clipboardHelper;
        this.context = context;
        this.textState = mutableState;
        this.busyState = mutableState2;
        this.errorState = mutableState3;
        this.targetName = str;
    }
}
