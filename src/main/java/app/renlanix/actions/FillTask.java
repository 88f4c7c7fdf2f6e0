/*
 * Packages everything needed to save one entry into a Producer, so the save can be started later
 * from a single call. The constructor only stores the scope, database, app, context, entry
 * strings, Compose states, callback and flags. invoke then launches SaveEntryTaskKt.SaveEntryTask
 * in the stored scope with all of them. Each call to invoke starts a new task, so calling it twice
 * runs the save twice.
 */
package app.renlanix.actions;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import app.renlanix.tasks2.RecentDatabase;
import app.functions.Producer;
import androidx.compose.ui.focus.FocusRequester;
import tech.renlanix.android.RenlaNixApp;
import kotlin.Unit;

public final class FillTask implements Producer {
    public final CoroutineScope scope;
    public final RecentDatabase database;
    public final RenlaNixApp app;
    public final Context context;
    public final FragmentActivity clipboard;
    public final String text;
    public final String detail;
    public final String value;
    public final String id;
    public final MutableState state;
    public final MutableState itemsState;
    public final MutableState selectionState;
    public final String extra;
    public final MutableState optionState;
    public final Producer onDone;
    public final boolean isNew;
    public final boolean keepOpen;
    public final MutableState errorState;
    public final MutableState busyState;
    public final String label;
    public final String tag;
    public final FocusRequester session;

    /**
     * Assigns each argument to its field as given and does no other work, so nothing runs until
     * invoke is called. The parameters clipboardHelper and progressHandle end up in the fields
     * clipboard and session.
     */
    public FillTask(CoroutineScope coroutineScope, RecentDatabase recentDatabase, RenlaNixApp renlaNixApp, Context context, FragmentActivity clipboardHelper, String text, String detail, String value, String id, MutableState state, MutableState itemsState, MutableState selectionState, String extra, MutableState optionState, Producer onDone, boolean isNew, boolean keepOpen, MutableState errorState, MutableState busyState, String label, String tag, FocusRequester progressHandle) {
        this.scope = coroutineScope;
        this.database = recentDatabase;
        this.app = renlaNixApp;
        this.context = context;
        this.clipboard = clipboardHelper;
        this.text = text;
        this.detail = detail;
        this.value = value;
        this.id = id;
        this.state = state;
        this.itemsState = itemsState;
        this.selectionState = selectionState;
        this.extra = extra;
        this.optionState = optionState;
        this.onDone = onDone;
        this.isNew = isNew;
        this.keepOpen = keepOpen;
        this.errorState = errorState;
        this.busyState = busyState;
        this.label = label;
        this.tag = tag;
        this.session = progressHandle;
    }

    @Override
    public final Object invoke() {
        // The scope is read once into a local, so the instance that launches the task is the same
        // one passed into it.
        CoroutineScope coroutineScope = this.scope;
        // The null context and the trailing 3 are passed unchanged to s8.w_2.q (launch). The
        // same scope is also handed to the task, so it can launch further work there.
        s8.w_2.q(coroutineScope, null, (scope, continuation) -> SaveEntryTaskKt.SaveEntryTask(this.context, this.clipboard, this.session, this.database, this.onDone, this.text, this.detail, this.value, this.id, this.extra, this.label, this.tag, this.state, this.itemsState, this.selectionState, this.optionState, this.errorState, this.busyState, coroutineScope, this.app, this.isNew, this.keepOpen, (Continuation) continuation), 3);
        // By the launch described above, invoke returns Unit without waiting for SaveEntryTask.
        // Its outcome is left to the launched coroutine and the states and onDone passed into it.
        return Unit.INSTANCE;
    }
}
