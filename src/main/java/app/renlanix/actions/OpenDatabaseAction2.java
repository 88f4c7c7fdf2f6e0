/*
 * Runs a database unlock from a stored set of inputs when invoked as a no-argument Producer. The
 * constructor keeps every value it receives. invoke() reads the current text held in value at call
 * time, not at construction, so later edits to that state are picked up. It then passes that text,
 * along with the other captured fields, to UnlockScreenKt.launchUnlock and returns Unit. The call
 * made does not depend on mode.
 */
package app.renlanix.actions;

import android.content.Context;

import app.functions.Producer;
import androidx.fragment.app.FragmentActivity;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import tech.renlanix.android.RenlaNixApp;

public final class OpenDatabaseAction2 implements app.functions.Producer{
    /**
     * Taken from the constructor's last parameter, i, and used only as the switch key in invoke().
     */
    public final int mode;
    public final FragmentActivity options;
    public final boolean isReadOnly;
    /**
     * Read again on every invoke and cast to String, so it must hold a String or null when the
     * action fires; any other type throws ClassCastException.
     */
    public final MutableState value;
    public final CoroutineScope scope;
    public final MutableState errorState;
    public final RenlaNixApp app;
    /**
     * Passed through unchanged to launchUnlock together with the other state holders; this class
     * never reads or writes it itself.
     */
    public final MutableState dbPathState;
    public final MutableState busyState;
    public final boolean allowSave;
    public final MutableState errorState2;
    public final String footer;
    public final Context context;
    public final Producer callback;
    public final MutableState valueState;
    public final String dbName;
    public final String keyFilePath;
    public final String titleText;
    public final String subtitle;

    /**
     * The parameter order differs from both the field order and launchUnlock's argument order, so
     * match arguments by name when adding or moving one.
     */
    public OpenDatabaseAction2(MutableState value, CoroutineScope scope, MutableState errorState, MutableState valueState, String dbName, RenlaNixApp app, String keyFilePath, MutableState dbPathState, Context context, Producer callback, boolean isReadOnly, boolean allowSave, MutableState errorState2, MutableState busyState, FragmentActivity options, String titleText, String subtitle, String footer, int i) {
        this.mode = i;
        this.value = value;
        this.scope = scope;
        this.errorState = errorState;
        this.valueState = valueState;
        this.dbName = dbName;
        this.app = app;
        this.keyFilePath = keyFilePath;
        this.dbPathState = dbPathState;
        this.context = context;
        this.callback = callback;
        this.isReadOnly = isReadOnly;
        this.allowSave = allowSave;
        this.errorState2 = errorState2;
        this.busyState = busyState;
        this.options = options;
        this.titleText = titleText;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override // app.functions.Producer
    public final Object invoke() {
        // Both branches build the identical launchUnlock call, so any mode value, for example 0 or
        // 5, gives the same effect.
        switch (this.mode) {
            case 0:
                String inputValue = (String) this.value.getValue();
                MutableState mutableState = this.errorState;
                MutableState mutableState2 = this.valueState;
                // The freshly read input goes second to last, followed by a fixed false.
                UnlockScreenKt.launchUnlock(this.scope, mutableState, mutableState2, this.dbName, this.app, this.keyFilePath, this.dbPathState, this.context, this.callback, this.isReadOnly, this.allowSave, this.errorState2, this.busyState, this.options, this.titleText, this.subtitle, this.footer, inputValue, false);
                return Unit.INSTANCE;
            default:
                String inputValue2 = (String) this.value.getValue();
                MutableState mutableState3 = this.errorState;
                MutableState mutableState4 = this.valueState;
                UnlockScreenKt.launchUnlock(this.scope, mutableState3, mutableState4, this.dbName, this.app, this.keyFilePath, this.dbPathState, this.context, this.callback, this.isReadOnly, this.allowSave, this.errorState2, this.busyState, this.options, this.titleText, this.subtitle, this.footer, inputValue2, false);
                return Unit.INSTANCE;
        }
    }
}
