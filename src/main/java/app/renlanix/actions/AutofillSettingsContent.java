package app.renlanix.actions;

import android.content.Context;

import app.compose.ComposableLambdas;
import app.content.ComponentsKt;
import app.functions.Producer;
import app.functions.TwoArgFunction;
import app.graphics.ColorUtils;
import app.graphics.ColorValue;
import app.lang.NoResult;
import app.res.StringResources;
import app.runtime.ComposerEmpty;
import app.runtime.Composer2;
import app.runtime.StateCell;
import app.runtime.StateSource;
import app.tasks.TaskScope;
import app.theme.KmColors;

import tech.renlanix.android.RenlaNixApp;
import tech.renlanix.android.R;

public final class AutofillSettingsContent implements TwoArgFunction {
    public final boolean enabled;
    public final KmColors settingsState;
    public final Context context;
    public final TaskScope navigator;
    public final RenlaNixApp app;
    public final StateSource viewModel;

    public AutofillSettingsContent(boolean enabled, KmColors settingsState, Context context, TaskScope navigator, RenlaNixApp app, StateCell viewModel) {
        this.enabled = enabled;
        this.settingsState = settingsState;
        this.context = context;
        this.navigator = navigator;
        this.app = app;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer2 composer2 = (Composer2) composer;
        int flags = (Integer) changed;
        // Content is drawn only when the composer says it should; otherwise the group is skipped
        // and the previous output is kept.
        if (composer2.shouldCompose(flags & 1, (flags & 3) != 2)) {
            String title = StringResources.getString(R.string.settings_autofill_service, composer2);
            long iconColor = ColorUtils.fromArgb(4281648985L);
            ColorValue iconTint = new ColorValue(iconColor);
            boolean enabled = this.enabled;
            String stateText = StringResources.getString(enabled ? R.string.state_on : R.string.state_off, composer2);
            KmColors colors = this.settingsState;
            long stateColor;
            // The state colour follows enabled: success text when on, secondary text when off.
            if (enabled) {
                stateColor = colors.successText;
            } else {
                stateColor = colors.textSecondary;
            }

            Context context = this.context;
            // The click task is rebuilt only when the context changed or nothing is remembered
            // yet, so recomposition reuses one task per context.
            boolean contextChanged = composer2.changed(context);
            Object onClick = composer2.rememberedValue();
            if (contextChanged || onClick == ComposerEmpty.EMPTY) {
                onClick = new AutofillSettingsTask(context, 0);
                composer2.updateRememberedValue(onClick);
            }

            // The first card is clickable and shows the on or off state; the trailing integers are
            // composer flags and should stay paired with this argument list.
            ComponentsKt.OptionCard(title, null, "\uf042", iconTint, stateText, stateColor, 0L, true, (Producer) onClick, null, composer2, 12586368, 578);
            ComponentsKt.Divider(56, composer2, 6, 0);
            String offerSave = StringResources.getString(R.string.settings_offer_save, composer2);
            long offerSaveColor = ColorUtils.fromArgb(4281381063L);
            // The second card has no click action and no state text; its content comes from the
            // SettingsSubgroupContent lambda of kind 2.
            ComponentsKt.OptionCard(offerSave, null, "\ue161", new ColorValue(offerSaveColor), null, 0L, 0L, false, null, ComposableLambdas.create(-761637940, new SettingsSubgroupContent(this.navigator, this.app, this.viewModel, 2), composer2), composer2, 805309824, 498);
        } else {
            composer2.skipToGroupEnd();
        }

        return NoResult.INSTANCE;
    }
}
