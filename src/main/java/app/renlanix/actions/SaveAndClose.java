/*
 * Renders one read-only field of a vault entry as a composable lambda, with the field chosen by
 * kind. Each branch picks a label and builds or reuses a remembered CopyFieldAction for the field
 * value. It passes that action to EntryLabels.LabeledField for plain text or
 * EntryLabels.SecretField for hidden values. All branches share the same captured app, state,
 * coroutine scope, entry, dialog state and context. They differ only in label, the action's kind
 * number, the field component and the test tag. The remembered action is rebuilt only when a
 * captured input changed or nothing has been stored yet.
 */
package app.renlanix.actions;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import app.content.DialogState;
import kotlinx.coroutines.CoroutineScope;
import app.functions.Function2;
import kotlin.jvm.functions.Function0;
import display.DisplayKt;
import resources.StringResources;
import tech.renlanix.android.RenlaNixApp;
import tech.renlanix.android.R;
import kotlin.Unit;
import app.vault.VaultEntry;

public final class SaveAndClose implements Function2 {
    /**
     * Selects the branch in invoke: 0 username, 1 password, 2 username tagged entry.username, 3
     * password tagged entry.password, 4 cardholder, 5 card number, 6 CVV, 7 PIN and 8 network.
     * Every other value, negative ones included, falls to the default password branch.
     */
    public final int kind;
    /**
     * The raw field text. It is what the field shows, except in the card-number branch, which
     * shows a formatted copy. It is also what every CopyFieldAction receives and what the changed
     * check compares.
     */
    public final String $fieldValue;
    public final RenlaNixApp $id;
    /**
     * Holds a Compose State despite its name. Here it is only compared with composer.changed and
     * passed to CopyFieldAction, never read.
     */
    public final State scope;
    /**
     * The coroutine scope given to each CopyFieldAction. It is checked with changedInstance, so a
     * different scope object causes the action to be rebuilt.
     */
    public final CoroutineScope host;
    public final VaultEntry $vault;
    /**
     * The dialog state given to the action. It is checked with changed rather than
     * changedInstance, so equality, not identity, decides whether it triggers a rebuild.
     */
    public final DialogState sink;
    public final Context $context;

    /**
     * The parameter order differs from the field order. The trailing int becomes kind and fixes
     * the branch for the life of the instance.
     */
    public SaveAndClose(Context context, String str, RenlaNixApp renlaNixApp, CoroutineScope coroutineScope, DialogState dialogState, State composeState, VaultEntry vaultEntry, int i) {
        this.kind = i;
        this.$fieldValue = str;
        this.$id = renlaNixApp;
        this.scope = composeState;
        this.host = coroutineScope;
        this.$vault = vaultEntry;
        this.sink = dialogState;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                // The body runs unless the low two flag bits equal 2. In that case skipToGroupEnd
                // keeps this group's previous output and nothing is rebuilt.
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    String label = StringResources.getString(R.string.field_username, composer);
                    // Uses the bitwise | rather than || so that every changed and changedInstance
                    // call runs on every pass. This keeps the composer's stored comparisons in the
                    // same order each time. Short-circuiting would skip the later checks as soon
                    // as one input changed.
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    // Example: on first composition rememberedValue returns the empty marker, so a
                    // CopyFieldAction with kind 1 is created and stored. On later passes with
                    // unchanged inputs the stored action is reused, so the click handler keeps the
                    // same identity.
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    // The username is shown as plain text with no test tag. Clicking runs the
                    // remembered copy action with the raw value.
                    EntryLabels.LabeledField(label, value, false, 0L, (Function0) remembered, null, null, composer, 0, 108);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // This is the password form: the action kind is 6 and SecretField receives no
                    // formatted text.
                    String label = StringResources.getString(R.string.field_password, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 6);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.SecretField(label, value, null, false, true, (Function0) remembered, null, composer, 24576, 76);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // This branch matches the username branch above, except that the action kind
                    // is 10 and the field is tagged entry.username.
                    String label = StringResources.getString(R.string.field_username, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 10);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.LabeledField(label, value, false, 0L, (Function0) remembered, "entry.username", null, composer, 196608, 76);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // This branch matches the password branch, except that the action kind is 11
                    // and the field is tagged entry.password.
                    String label = StringResources.getString(R.string.field_password, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 11);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.SecretField(label, value, null, false, true, (Function0) remembered, "entry.password", composer, 1597440, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // This is the cardholder field: plain text with action kind 4 and no tag.
                    String label = StringResources.getString(R.string.field_cardholder, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 4);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.LabeledField(label, value, false, 0L, (Function0) remembered, null, null, composer, 0, 108);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    String label = StringResources.getString(R.string.field_card_number, composer);
                    String value = this.$fieldValue;
                    // The card number is formatted only for display. The copy action and the
                    // changed check still use the raw value, so a copy yields the unformatted
                    // text.
                    String formatted = DisplayKt.formatCardNumber(value);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 2);
                        composer.updateRememberedValue(remembered);
                    }
                    // SecretField receives the raw value together with the formatted string as its
                    // third argument.
                    EntryLabels.SecretField(label, value, formatted, true, false, (Function0) remembered, null, composer, 3072, 80);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // The CVV and PIN branches use literal labels instead of string resources, so
                    // their labels are the same in every locale.
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        // This CopyFieldAction constructor takes the value first and the context
                        // fifth, unlike the label-resource branches. The action kind here is 9.
                        remembered = new CopyFieldAction(value, this.$id, coroutineScope, this.sink, context, this.scope, vaultEntry, 9);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.SecretField("CVV", value, null, false, false, (Function0) remembered, null, composer, 6, 92);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        // The PIN branch uses the same argument order as the CVV branch, with
                        // action kind 7.
                        remembered = new CopyFieldAction(value, this.$id, coroutineScope, this.sink, context, this.scope, vaultEntry, 7);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.SecretField("PIN", value, null, false, false, (Function0) remembered, null, composer, 6, 92);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // This is the network field: plain text with action kind 3 and no tag.
                    String label = StringResources.getString(R.string.field_network, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 3);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.LabeledField(label, value, false, 0L, (Function0) remembered, null, null, composer, 0, 108);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Reached for any kind outside 0 to 8. It draws a password field whose action kind is
            // 13.
            default: {
                Composer composer = (Composer) composerObject;
                int flags = (Integer) flagsObject;
                if (composer.shouldExecute((flags & 3) != 2, flags & 1)) {
                    String label = StringResources.getString(R.string.field_password, composer);
                    boolean changed = composer.changedInstance(this.$id) | composer.changed(this.scope);
                    CoroutineScope coroutineScope = this.host;
                    changed = changed | composer.changedInstance(coroutineScope);
                    VaultEntry vaultEntry = this.$vault;
                    changed = changed | composer.changedInstance(vaultEntry) | composer.changed(this.sink);
                    Context context = this.$context;
                    String value = this.$fieldValue;
                    changed = changed | composer.changedInstance(context) | composer.changed(value);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new CopyFieldAction(context, value, this.$id, coroutineScope, this.sink, this.scope, vaultEntry, 13);
                        composer.updateRememberedValue(remembered);
                    }
                    EntryLabels.SecretField(label, value, null, false, true, (Function0) remembered, null, composer, 24576, 76);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
