/*
 * Keeps the suspended state of UndoToaster.showUndoRedoResult: the saved context, app, notifier
 * and flag, the value it resumed with, and its label. On resumption invokeSuspend stores that
 * value, marks label, and re-enters showUndoRedoResult with null and false arguments plus itself,
 * so the method can read its state from these fields.
 */
package app.renlanix;

import android.content.Context;

import app.content.DialogState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import tech.renlanix.android.RenlaNixApp;

public final class ImportContinuation extends ContinuationImpl {
    public Context context;
    public RenlaNixApp app;
    public DialogState notifier;
    public boolean flag;
    public Object result;
    public int label;
    public final app.renlanix.UndoToaster owner;

    public ImportContinuation(app.renlanix.UndoToaster owner, Continuation $completion) {
        super($completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as resumed before re-entering the suspending method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.showUndoRedoResult(null, null, false, this);
    }
}
