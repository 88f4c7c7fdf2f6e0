/*
 * Draws one of two buttons for an open vault as a composable lambda; which one depends on the
 * constructor used. Kind 0 is an export button wired to ExportAuthorizeAction, and kind 1 is an
 * import button wired to ImportDatabaseAction. Both constructors fill the same fields but store
 * differently typed values in $helper, $action and $payload. invoke casts these back according to
 * kind. Each branch rebuilds its remembered action only when a tracked input changes, and it
 * computes the button's enabled flag from the current Compose state values on every recomposition.
 */
package app.renlanix.actions;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.fragment.app.FragmentActivity;
import app.content.ComponentsKt;
import app.content.DialogState;
import kotlinx.coroutines.CoroutineScope;
import app.renlanix.tasks2.OpenVault;
import app.functions.Function2;
import kotlin.jvm.functions.Function0;
import resources.StringResources;
import tech.renlanix.android.RenlaNixApp;
import tech.renlanix.android.R;
import kotlin.Unit;

public final class TransferAction implements Function2 {
    /**
     * Set by the constructor: 0 for the export form and 1 for the import form. invoke treats every
     * value other than 0 as the import form.
     */
    public final int kind;
    public final RenlaNixApp $id;
    public final OpenVault $vault;
    public final CoroutineScope $host;
    public final Context $context;
    public final MutableState $state;
    /**
     * The actual type depends on kind: a FragmentActivity for kind 0 and a DialogState for kind 1.
     * invoke casts it back on that basis.
     */
    public final Object $helper;
    /**
     * Holds an ActivityResultLauncher for kind 0 and a Function0 for kind 1.
     */
    public final Object $action;
    public final MutableState $otherState;
    /**
     * Holds a String payload in kind 0 and a MutableState holding a Boolean busy flag in kind 1.
     */
    public final Object $payload;
    /**
     * In kind 1 its value controls the import button, which stays disabled while the value is
     * null.
     */
    public final MutableState $flagState;

    public TransferAction(Context context, FragmentActivity clipboardHelper, ActivityResultLauncher activityResultLauncherWrapper, OpenVault openVault, String payload, MutableState state, MutableState otherState, MutableState flagState, CoroutineScope coroutineScope, RenlaNixApp renlaNixApp) {
        this.kind = 0;
        this.$id = renlaNixApp;
        this.$vault = openVault;
        this.$host = coroutineScope;
        this.$context = context;
        this.$state = state;
        this.$helper = clipboardHelper;
        this.$action = activityResultLauncherWrapper;
        this.$otherState = otherState;
        this.$payload = payload;
        this.$flagState = flagState;
    }

    /**
     * This is the import form. The parameter named payload is a MutableState; it is stored in
     * $payload and read as the busy flag in invoke.
     */
    public TransferAction(Context context, OpenVault openVault, Function0 producer, DialogState dialogState, MutableState state, MutableState otherState, MutableState flagState, MutableState payload, CoroutineScope coroutineScope, RenlaNixApp renlaNixApp) {
        this.kind = 1;
        this.$host = coroutineScope;
        this.$state = state;
        this.$id = renlaNixApp;
        this.$otherState = otherState;
        this.$vault = openVault;
        this.$context = context;
        this.$helper = dialogState;
        this.$action = producer;
        this.$flagState = flagState;
        this.$payload = payload;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        switch (this.kind) {
            case 0: {
                OpenVault openVault = this.$vault;
                // The vault URI is read before the skip check on every call. It is the key for the
                // biometrics lookups below.
                String uri = openVault.getUri();
                FragmentActivity clipboardHelper = (FragmentActivity) this.$helper;
                ActivityResultLauncher activityResultLauncherWrapper = (ActivityResultLauncher) this.$action;
                String payload = (String) this.$payload;
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    String label = StringResources.getString(R.string.export_action, composer);
                    MutableState state = this.$state;
                    int length = ((String) state.getValue()).length();
                    RenlaNixApp renlaNixApp = this.$id;
                    // Example: empty password text with biometrics registered for the URI gives
                    // enabled true and a symbol. Text "abc" gives enabled true and no symbol.
                    // Empty text with no biometrics disables the button.
                    boolean enabled = length > 0 || renlaNixApp.getBiometrics().has(uri);
                    // An empty password with biometrics available shows a symbol on the button
                    String symbol = ((String) state.getValue()).length() == 0 && renlaNixApp.getBiometrics().has(uri) ? "\ue90d" : null;
                    CoroutineScope coroutineScope = this.$host;
                    // Tracks every captured input except $flagState. A new $flagState by itself
                    // therefore does not rebuild the export action, although the action still
                    // receives it.
                    boolean changed = composer.changedInstance(coroutineScope) | composer.changedInstance(renlaNixApp) | composer.changedInstance(openVault);
                    Context context = this.$context;
                    changed = changed | composer.changedInstance(context) | composer.changed(state) | composer.changedInstance(clipboardHelper) | composer.changedInstance(activityResultLauncherWrapper);
                    MutableState otherState = this.$otherState;
                    changed = changed | composer.changed(otherState) | composer.changed(payload);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == m2.n_2.a) {
                        remembered = new ExportAuthorizeAction(context, clipboardHelper, activityResultLauncherWrapper, openVault, payload, state, otherState, this.$flagState, coroutineScope, renlaNixApp);
                        composer.updateRememberedValue(remembered);
                    }
                    // The button reads the password state on each recomposition, so enabled and
                    // symbol follow the current text.
                    ComponentsKt.StyledButton(label, (Function0) remembered, null, null, symbol, enabled, 0.0f, false, composer, 0, 204);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                DialogState dialogState = (DialogState) this.$helper;
                Function0 producer = (Function0) this.$action;
                // $payload is the busy flag for this form, and it is cast to MutableState here.
                MutableState busyState = (MutableState) this.$payload;
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    String label = StringResources.getString(R.string.import_action, composer);
                    CoroutineScope coroutineScope = this.$host;
                    boolean changed = composer.changedInstance(coroutineScope);
                    MutableState state = this.$state;
                    changed = changed | composer.changed(state);
                    RenlaNixApp renlaNixApp = this.$id;
                    changed = changed | composer.changedInstance(renlaNixApp);
                    MutableState otherState = this.$otherState;
                    changed = changed | composer.changed(otherState);
                    OpenVault openVault = this.$vault;
                    changed = changed | composer.changedInstance(openVault);
                    Context context = this.$context;
                    // dialogState and the producer are compared by equality with changed.
                    // flagState and busyState are passed to the action but not tracked, so a
                    // change to either alone does not rebuild it.
                    changed = changed | composer.changedInstance(context) | composer.changed(dialogState) | composer.changed(producer);
                    Object remembered = composer.rememberedValue();
                    MutableState flagState = this.$flagState;
                    if (changed || remembered == m2.n_2.a) {
                        remembered = new ImportDatabaseAction(context, openVault, producer, dialogState, flagState, busyState, state, otherState, coroutineScope, renlaNixApp);
                        composer.updateRememberedValue(remembered);
                    }
                    // Import is enabled only while flagState holds a value and busyState is false.
                    // For example, a set value with busy true disables the button.
                    boolean enabled = (DatabaseSecret) flagState.getValue() != null && !((Boolean) busyState.getValue()).booleanValue();
                    ComponentsKt.StyledButton(label, (Function0) remembered, null, null, null, enabled, 0.0f, false, composer, 0, 220);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
