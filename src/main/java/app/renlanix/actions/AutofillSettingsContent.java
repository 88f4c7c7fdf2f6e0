/*
 * Composable content for the autofill settings section, run by the composer with a changed-flags
 * integer. It draws an option card for the autofill service whose state text and colour follow the
 * stored enabled flag. Next come a divider and an "offer save" card whose nested content is a
 * SettingsSubgroupContent built from the stored scope, app and state. The click handler for the
 * first card is kept in the composer's remembered slot, so it lasts across recompositions.
 */
package app.renlanix.actions;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import app.content.ComponentsKt;
import kotlin.jvm.functions.Function0;
import app.functions.Function2;
import f3.h0_2;
import f3.s_2;
import kotlin.Unit;
import a.a_2;
import kotlinx.coroutines.CoroutineScope;
import app.theme.KmColors;

import tech.renlanix.android.RenlaNixApp;
import tech.renlanix.android.R;

public final class AutofillSettingsContent implements Function2 {
    public final boolean enabled;
    public final KmColors settingsState;
    public final Context context;
    public final CoroutineScope navigator;
    public final RenlaNixApp app;
    public final State viewModel;

    public AutofillSettingsContent(boolean enabled, KmColors settingsState, Context context, CoroutineScope navigator, RenlaNixApp app, State viewModel) {
        this.enabled = enabled;
        this.settingsState = settingsState;
        this.context = context;
        this.navigator = navigator;
        this.app = app;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        int flags = (Integer) changed;
        // With flags 2 the first argument is false, which lets the composer skip this pass. Flags
        // 0, 1 or 3 make it true, so the body always runs.
        if (composer2.shouldExecute((flags & 3) != 2, flags & 1)) {
            String title = a_2.K(R.string.settings_autofill_service, composer2);
            long iconColor = h0_2.d(4281648985L);
            s_2 iconTint = new s_2(iconColor);
            boolean enabled = this.enabled;
            // The enabled flag picks both the state string here and the colour below, so the two
            // always agree: on pairs with the success text colour and off with the secondary one.
            String stateText = a_2.K(enabled ? R.string.state_on : R.string.state_off, composer2);
            KmColors colors = this.settingsState;
            long stateColor;
            if (enabled) {
                stateColor = colors.getSuccessText();
            } else {
                stateColor = colors.getTextSecondary();
            }

            Context context = this.context;
            boolean contextChanged = composer2.changed(context);
            Object onClick = composer2.rememberedValue();
            // A new AutofillSettingsTask of kind 0 is built on a changed context, or while the
            // remembered slot still holds m2.n_2.a. Otherwise the handler stored on an earlier
            // pass is reused, which keeps it bound to the current context.
            if (contextChanged || onClick == m2.n_2.a) {
                onClick = new AutofillSettingsTask(context, 0);
                composer2.updateRememberedValue(onClick);
            }

            // Only this card gets a click handler and true in the eighth position. The second card
            // below passes null and false there.
            ComponentsKt.OptionCard(title, null, "\uf042", iconTint, stateText, stateColor, 0L, true, (Function0) onClick, null, composer2, 12586368, 578);
            ComponentsKt.Divider(56, composer2, 6, 0);
            String offerSave = a_2.K(R.string.settings_offer_save, composer2);
            long offerSaveColor = h0_2.d(4281381063L);
            // The trailing content is SettingsSubgroupContent kind 2, wrapped by u2.i_2.d with a
            // fixed key.
            ComponentsKt.OptionCard(offerSave, null, "\ue161", new s_2(offerSaveColor), null, 0L, 0L, false, null, u2.i_2.d(-761637940, new SettingsSubgroupContent(this.navigator, this.app, this.viewModel, 2), composer2), composer2, 805309824, 498);
        } else {
            // When the composer allows skipping, nothing is drawn and the group is closed
            // unchanged.
            composer2.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }
}
