package app.renlanix.actions;

import android.content.Context;
import android.net.Uri;

import tech.renlanix.android.RenlaNixApp;

/**
 * Handles the document chosen for import. The result is stored in resultState, and any opening
 * work is handed to OpenDatabaseAction on the given scope.
 */
public final class ImportUriCallback implements app.functions.Function1 {
    public final m2.MutableState attachments;
    public final RenlaNixApp app;
    public final m2.MutableState entries;
    public final m2.MutableState errorMessage;
    public final m2.MutableState folders;
    public final m2.MutableState groups;
    public final Context context;
    public final m2.MutableState pendingItems;
    public final m2.MutableState progress;
    public final app.functions.Function0 repository;
    public final m2.MutableState resultState;
    public final s8.CoroutineScope scope;
    public final m2.MutableState templates;

    public ImportUriCallback(Context context, s8.CoroutineScope coroutineScope, m2.MutableState mutableState, RenlaNixApp renlaNixApp, m2.MutableState mutableState2, m2.MutableState mutableState3, m2.MutableState mutableState4, m2.MutableState mutableState5, m2.MutableState mutableState6, m2.MutableState mutableState7, app.functions.Function0 producer, m2.MutableState mutableState8, m2.MutableState mutableState9) {
        this.context = context;
        this.scope = coroutineScope;
        this.resultState = mutableState;
        this.app = renlaNixApp;
        this.pendingItems = mutableState2;
        this.groups = mutableState3;
        this.templates = mutableState4;
        this.entries = mutableState5;
        this.folders = mutableState6;
        this.attachments = mutableState7;
        this.repository = producer;
        this.progress = mutableState8;
        this.errorMessage = mutableState9;
    }

    @Override // app.functions.Function1
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        m2.MutableState mutableState2 = this.resultState;
        // A null Uri means no document was chosen. resultState is set to false and nothing is
        // launched.
        if (uri == null) {
            mutableState2.setValue(Boolean.FALSE);
        } else {
            // A failure to keep the permission is only logged. The database is still opened with
            // whatever access the current grant allows.
            try {
                // 3 = read and write permission
                this.context.getContentResolver().takePersistableUriPermission(uri, 3);
            } catch (Throwable th) {
                w7.y_2.e(th);
            }
            // resultState is passed on as well, so the coroutine can report its own outcome into
            // the same state.
            s8.w_2.q(this.scope, null, new OpenDatabaseAction(this.app, uri, this.pendingItems, this.context, this.groups, this.templates, this.entries, this.folders, this.attachments, this.repository, this.progress, mutableState2, this.errorMessage, null), 3);
        }
        return v7.Unit.INSTANCE;
    }
}
