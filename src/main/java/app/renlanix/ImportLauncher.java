/*
 * Runs one of two actions when invoked, chosen by the kind fixed in its constructor. The app,
 * context and dialog-state constructor sets kind 0, whose invoke launches an UndoToggleCoroutine
 * on the app's scope through w_2.q; the other sets kind 1, whose invoke calls the no-argument
 * function when dismiss is true and otherwise passes the entry's URI to the one-argument function.
 * Both shapes share the untyped first, second and third fields, so the casts in invoke hold only
 * for the kind each constructor assigns.
 */
package app.renlanix;

import android.content.Context;

import app.content.DialogState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.functions.Producer;

import app.renlanix.tasks2.RecentDatabase;

import s8.w_2;

import tech.renlanix.android.RenlaNixApp;

import v7.p_2;

public final class ImportLauncher implements Producer {
    public ImportLauncher(boolean dismiss, Function0 onDismiss, Function1 name, app.renlanix.tasks2.RecentDatabase entry) {
        this.kind = 1;
        this.dismiss = dismiss;
        this.first = onDismiss;
        this.second = name;
        this.third = entry;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                RenlaNixApp renlaNixApp = (RenlaNixApp) this.first;
                Context context = (Context) this.second;
                DialogState dialogState = (DialogState) this.third;
                boolean flag = this.dismiss;
                w_2.q(renlaNixApp.getScope(), null, new UndoToggleCoroutine(context, dialogState, flag, null), 3);
                return p_2.a;
            }
            default: {
                Function0 producer = (Function0) first;
                Function1 consumer = (Function1) second;
                RecentDatabase c = (RecentDatabase) third;
                if (dismiss) {
                    producer.invoke();
                } else {
                    consumer.invoke(c.getUri());
                }
                return p_2.a;
            }
        }
    }

    public final boolean dismiss;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Any value other than 0 takes the default branch in invoke.
     */
    public final int kind;
    public ImportLauncher(RenlaNixApp renlaNixApp, Context context, DialogState dialogState, boolean dismiss) {
        kind = 0;
        this.first = renlaNixApp;
        this.second = context;
        this.third = dialogState;
        this.dismiss = dismiss;
    }
}
