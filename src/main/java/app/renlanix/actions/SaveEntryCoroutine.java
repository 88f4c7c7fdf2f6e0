/*
 * Holds the many strings, states and callbacks that a save step needs. invoke builds a fresh copy
 * through k, which stores the receiver in result, and then runs that copy through n. n checks two
 * flags. Only when unlockRequested and associationRequested are both true does it pass every
 * captured value to SaveEntryTaskKt.SaveEntryTask through s8.w_2.q on the stored scope. Otherwise
 * it calls d3.p_2.b on progressDialog and hands any Throwable from that call to w7.y_2.e.
 */
package app.renlanix.actions;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.fragment.app.FragmentActivity;
import app.renlanix.tasks2.RecentDatabase;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tech.renlanix.android.RenlaNixApp;

public final class SaveEntryCoroutine extends b8.j_2 implements Function2<Object, Object, Object> {
    /**
     * Set by k to the receiver passed in; n casts it to CoroutineScope, so a receiver of any other
     * type throws ClassCastException there.
     */
    public Object result;
    /**
     * Both flags must be true for n to start SaveEntryTask; any other combination takes the
     * d3.p_2.b path.
     */
    public final boolean unlockRequested;
    public final boolean associationRequested;
    public final CoroutineScope scope;
    public final RecentDatabase recentDatabase;
    public final RenlaNixApp app;
    public final Context context;
    public final FragmentActivity clipboard;
    public final String vaultKey;
    public final String mode;
    public final String databasePath;
    public final String keyFilePath;
    public final MutableState usernameState;
    public final MutableState passwordState;
    public final MutableState keyFileState;
    public final String returnToEdit;
    public final MutableState rememberState;
    public final i8.a_2 onShowSnackbar;
    public final MutableState errorState;
    public final MutableState loadingState;
    public final String keyFileReturn;
    public final String recentEntryUrl;
    public final FocusRequester progressDialog;

    public SaveEntryCoroutine(Context context, FragmentActivity clipboard, FocusRequester progressDialog, RecentDatabase recentDatabase,
            i8.a_2 onShowSnackbar, String vaultKey, String mode, String databasePath, String keyFilePath,
            String returnToEdit, String keyFileReturn, String recentEntryUrl, MutableState usernameState,
            MutableState passwordState, MutableState keyFileState, MutableState rememberState, MutableState errorState,
            MutableState loadingState, CoroutineScope scope, RenlaNixApp app, Continuation completion, boolean unlockRequested,
            boolean associationRequested) {
        super(2, completion);
        this.unlockRequested = unlockRequested;
        this.associationRequested = associationRequested;
        this.scope = scope;
        this.recentDatabase = recentDatabase;
        this.app = app;
        this.context = context;
        this.clipboard = clipboard;
        this.vaultKey = vaultKey;
        this.mode = mode;
        this.databasePath = databasePath;
        this.keyFilePath = keyFilePath;
        this.usernameState = usernameState;
        this.passwordState = passwordState;
        this.keyFileState = keyFileState;
        this.returnToEdit = returnToEdit;
        this.rememberState = rememberState;
        this.onShowSnackbar = onShowSnackbar;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.keyFileReturn = keyFileReturn;
        this.recentEntryUrl = recentEntryUrl;
        this.progressDialog = progressDialog;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // k creates a new instance instead of reusing this one, so each invocation starts from the
        // captured values, with p0 as its receiver.
        SaveEntryCoroutine coroutine = (SaveEntryCoroutine) k((CoroutineScope) p0, (Continuation) p1);
        Unit unit = v7.p_2.a;
        // n runs directly with the constant as its resume value; its return is ignored and that
        // same constant is returned.
        coroutine.n(unit);
        return unit;
    }

    @Override
    public final Continuation k(Object obj, Continuation continuation) {
        // The argument order must mirror the constructor exactly; many neighbouring String and
        // MutableState parameters share a type, so a swap would compile but route values to the
        // wrong fields.
        SaveEntryCoroutine coroutine = new SaveEntryCoroutine(this.context, this.clipboard, this.progressDialog, this.recentDatabase, this.onShowSnackbar, this.vaultKey, this.mode, this.databasePath, this.keyFilePath, this.returnToEdit, this.keyFileReturn, this.recentEntryUrl, this.usernameState, this.passwordState, this.keyFileState, this.rememberState, this.errorState, this.loadingState, this.scope, this.app, continuation, this.unlockRequested, this.associationRequested);
        coroutine.result = obj;
        return coroutine;
    }

    @Override
    public final Object n(Object result) {
        CoroutineScope receiver = (CoroutineScope) this.result;
        Object suspended = a8.a_2.COROUTINE_SUSPENDED;
        w7.y_2.r(result);
        boolean unlock = this.unlockRequested;
        boolean association;
        // The && short-circuits, so associationRequested is read only when unlock is true; unlock
        // = true with association = false takes the else branch, just as unlock = false does.
        if (unlock && (association = this.associationRequested)) {
            // The lambda passes association before unlock, the reverse of the constructor order
            // here; both are true on this path, so the order cannot change the values. It uses
            // this.scope, not the receiver.
            s8.w_2.q(this.scope, null, (scope, continuation) -> SaveEntryTaskKt.SaveEntryTask(this.context, this.clipboard, this.progressDialog, this.recentDatabase, this.onShowSnackbar, this.vaultKey, this.mode, this.databasePath, this.keyFilePath, this.returnToEdit, this.keyFileReturn, this.recentEntryUrl, this.usernameState, this.passwordState, this.keyFileState, this.rememberState, this.errorState, this.loadingState, this.scope, this.app, association, unlock, (Continuation) continuation), 3);
        } else {
            // A Throwable thrown by d3.p_2.b does not leave n: it is caught and handed to
            // w7.y_2.e.
            try {
                d3.p_2.b(this.progressDialog);
            } catch (Throwable th) {
                w7.y_2.e(th);
            }
        }
        return v7.p_2.a;
    }
}
