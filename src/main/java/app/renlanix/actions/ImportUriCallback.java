package app.renlanix.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tech.renlanix.android.RenlaNixApp;

/**
 * Handles the document chosen for the new database: the create work is handed to
 * OpenDatabaseAction on the given scope, which clears loading when it ends.
 */
public final class ImportUriCallback implements kotlin.jvm.functions.Function1 {
    public final androidx.compose.runtime.MutableState cipher;
    public final RenlaNixApp app;
    public final androidx.compose.runtime.MutableState name;
    public final androidx.compose.runtime.MutableState errorMessage;
    public final androidx.compose.runtime.MutableState password;
    public final androidx.compose.runtime.MutableState preset;
    public final Context context;
    public final androidx.compose.runtime.MutableState keyFileUri;
    public final androidx.compose.runtime.MutableState keyFileName;
    public final kotlin.jvm.functions.Function0 onDone;
    public final androidx.compose.runtime.MutableState loading;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final androidx.compose.runtime.MutableState kdf;

    public ImportUriCallback(Context context, kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState loading, RenlaNixApp app, androidx.compose.runtime.MutableState keyFileUri, androidx.compose.runtime.MutableState preset, androidx.compose.runtime.MutableState kdf, androidx.compose.runtime.MutableState name, androidx.compose.runtime.MutableState password, androidx.compose.runtime.MutableState cipher, kotlin.jvm.functions.Function0 onDone, androidx.compose.runtime.MutableState keyFileName, androidx.compose.runtime.MutableState errorMessage) {
        this.context = context;
        this.scope = scope;
        this.loading = loading;
        this.app = app;
        this.keyFileUri = keyFileUri;
        this.preset = preset;
        this.kdf = kdf;
        this.name = name;
        this.password = password;
        this.cipher = cipher;
        this.onDone = onDone;
        this.keyFileName = keyFileName;
        this.errorMessage = errorMessage;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        // A null Uri means no document was chosen. loading is set to false and nothing is
        // launched.
        if (uri == null) {
            this.loading.setValue(Boolean.FALSE);
        } else {
            // A failure to keep the permission is only logged. The database is still opened with
            // whatever access the current grant allows.
            try {
                this.context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Throwable th) {
                w7.y_2.e(th);
            }
            // loading is passed on as well, so the coroutine can report its own outcome into the
            // same state.
            s8.w_2.q(this.scope, null, new OpenDatabaseAction(this.app, uri, this.keyFileUri, this.context, this.preset, this.kdf, this.name, this.password, this.cipher, this.onDone, this.keyFileName, this.loading, this.errorMessage), 3);
        }
        return kotlin.Unit.INSTANCE;
    }
}
