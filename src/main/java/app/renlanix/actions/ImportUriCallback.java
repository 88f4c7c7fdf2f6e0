package app.renlanix.actions;

import android.content.Context;
import android.net.Uri;

import tech.renlanix.android.RenlaNixApp;

/**
 * Handles the document chosen for import. The result is stored in resultState, and any opening
 * work is handed to OpenDatabaseAction on the given scope.
 */
public final class ImportUriCallback implements kotlin.jvm.functions.Function1 {
    public final androidx.compose.runtime.MutableState attachments;
    public final RenlaNixApp app;
    public final androidx.compose.runtime.MutableState entries;
    public final androidx.compose.runtime.MutableState errorMessage;
    public final androidx.compose.runtime.MutableState folders;
    public final androidx.compose.runtime.MutableState groups;
    public final Context context;
    public final androidx.compose.runtime.MutableState pendingItems;
    public final androidx.compose.runtime.MutableState progress;
    public final kotlin.jvm.functions.Function0 repository;
    public final androidx.compose.runtime.MutableState resultState;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState templates;

    public ImportUriCallback(Context context, kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableState, RenlaNixApp renlaNixApp, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableState mutableState4, androidx.compose.runtime.MutableState mutableState5, androidx.compose.runtime.MutableState mutableState6, androidx.compose.runtime.MutableState mutableState7, kotlin.jvm.functions.Function0 producer, androidx.compose.runtime.MutableState mutableState8, androidx.compose.runtime.MutableState mutableState9) {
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

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        androidx.compose.runtime.MutableState mutableState2 = this.resultState;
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
            s8.w_2.q(this.scope, null, new OpenDatabaseAction(this.app, uri, this.pendingItems, this.context, this.groups, this.templates, this.entries, this.folders, this.attachments, this.repository, this.progress, mutableState2, this.errorMessage), 3);
        }
        return kotlin.Unit.INSTANCE;
    }
}
