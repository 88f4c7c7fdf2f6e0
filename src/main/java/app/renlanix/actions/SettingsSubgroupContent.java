/*
 * Composable lambda that draws one settings checkbox chosen by $state: 0 for showing subgroup
 * entries, 1 for locking when the screen turns off, and any other value for offering to save
 * logins. Each branch reads the current AppSettings from settingsState and keeps a
 * SettingChangeHandler in the composer's remembered slot. It then passes the value, the handler
 * and the localized label to ComponentsKt.Checkbox. The handler index is 0, 1 or 2, in the same
 * order as the branches.
 */
package app.renlanix.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import app.content.ComponentsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import app.renlanix.tasks2.AppSettings;
import tech.renlanix.android.RenlaNixApp;

public final class SettingsSubgroupContent implements app.functions.Function2 {
    public final RenlaNixApp app;
    public final CoroutineScope scope;
    public final State settingsState;
    public final int $state;

    public SettingsSubgroupContent(CoroutineScope coroutineScope, RenlaNixApp renlaNixApp, State composeState, int i) {
        this.$state = i;
        this.scope = coroutineScope;
        this.app = renlaNixApp;
        this.settingsState = composeState;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer2 = (Composer) obj;
        // This parsed value is used only by state 0; the other branches parse the same argument
        // again.
        int intValue = ((Number) obj2).intValue();
        switch (this.$state) {
            case 0:
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The value is read on every run, so the box shows the latest settings
                    // whenever settingsState changes.
                    boolean z = ((AppSettings) this.settingsState.getValue()).getShowSubgroupEntries();
                    // Only scope and app are keys because they are what the handler captures;
                    // settingsState is read directly above and never given to the handler.
                    boolean changed = composer2.changedInstance(this.scope) | composer2.changedInstance(this.app);
                    Object rememberedValue = composer2.rememberedValue();
                    // The handler is rebuilt when a key changed or the slot holds m2.n_2.a, and is
                    // reused otherwise so that Checkbox keeps the same callback.
                    if (changed || rememberedValue == m2.n_2.a) {
                        // Index 0 goes with this branch; the other branches pass 1 and 2.
                        rememberedValue = new SettingChangeHandler(this.scope, this.app, 0);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    ComponentsKt.Checkbox(z, (Function1) rememberedValue, null, a.a_2.K(tech.renlanix.android.R.string.settings_subgroups, composer2), composer2, 0, 4);
                } else {
                    composer2.skipToGroupEnd();
                }
                break;
            case 1:
                composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // Same steps as state 0, for the lock-on-screen-off setting with handler index
                    // 1.
                    boolean z2 = ((AppSettings) this.settingsState.getValue()).getLockOnScreenOff();
                    boolean changed2 = composer2.changedInstance(this.scope) | composer2.changedInstance(this.app);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == m2.n_2.a) {
                        rememberedValue2 = new SettingChangeHandler(this.scope, this.app, 1);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ComponentsKt.Checkbox(z2, (Function1) rememberedValue2, null, a.a_2.K(tech.renlanix.android.R.string.settings_lock_screen_off, composer2), composer2, 0, 4);
                } else {
                    composer2.skipToGroupEnd();
                }
                break;
            // Any state other than 0 and 1, negative ones included, draws the offer-to-save
            // checkbox with index 2.
            default:
                composer2 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if (composer2.shouldExecute((intValue3 & 3) != 2, intValue3 & 1)) {
                    boolean z3 = ((AppSettings) this.settingsState.getValue()).getOfferToSaveLogins();
                    boolean changed3 = composer2.changedInstance(this.scope) | composer2.changedInstance(this.app);
                    Object rememberedValue3 = composer2.rememberedValue();
                    if (changed3 || rememberedValue3 == m2.n_2.a) {
                        rememberedValue3 = new SettingChangeHandler(this.scope, this.app, 2);
                        composer2.updateRememberedValue(rememberedValue3);
                    }
                    ComponentsKt.Checkbox(z3, (Function1) rememberedValue3, null, a.a_2.K(tech.renlanix.android.R.string.settings_offer_save, composer2), composer2, 0, 4);
                } else {
                    composer2.skipToGroupEnd();
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
