/*
 * No-argument callback that applies one custom field of a vault entry. It hands the captured app,
 * scope, dialog, context, state holder, entry, field key and source label to
 * EntryFieldRows.applyField. Both states make the same call and differ only in the final boolean:
 * true for state 0 and false for any other state.
 */
package app.renlanix.actions;

import android.content.Context;

import app.content.DialogState;
import app.vault.CustomField;
import app.vault.VaultEntry;
import tech.renlanix.android.RenlaNixApp;

public final class DatabaseActionAction implements kotlin.jvm.functions.Function0 {
    public final RenlaNixApp app;
    public final CustomField field;
    public final DialogState dialog;
    public final VaultEntry entry;
    public final Context context;
    public final String sourceLabel;
    public final androidx.compose.runtime.State stateHolder;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final int $state;

    public DatabaseActionAction(CustomField customField, String str, RenlaNixApp renlaNixApp, kotlinx.coroutines.CoroutineScope coroutineScope, DialogState dialogState, Context context, androidx.compose.runtime.State composeState, VaultEntry vaultEntry, int i) {
        this.$state = i;
        this.field = customField;
        this.sourceLabel = str;
        this.app = renlaNixApp;
        this.scope = coroutineScope;
        this.dialog = dialogState;
        this.context = context;
        this.stateHolder = composeState;
        this.entry = vaultEntry;
    }

    @Override
    public final Object invoke() {
        switch (this.$state) {
            case 0:
                // The key is fetched from the field on each invoke, not stored when the action is
                // built.
                String str = this.field.getKey();
                EntryFieldRows.applyField(this.app, this.scope, this.dialog, this.context, this.stateHolder, this.entry, str, this.sourceLabel, true);
                return kotlin.Unit.INSTANCE;
            // Every state other than 0, negative ones included, takes this branch and passes
            // false.
            default:
                String str2 = this.field.getKey();
                EntryFieldRows.applyField(this.app, this.scope, this.dialog, this.context, this.stateHolder, this.entry, str2, this.sourceLabel, false);
                return kotlin.Unit.INSTANCE;
        }
    }
}
