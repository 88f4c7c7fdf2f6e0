/*
 * Composes the submit button of a create-database form. It chooses the busy or create label from a
 * Boolean state, remembers one CreateEntryAction built from the launcher and three states, and
 * passes both to StyledButton together with flag. The action is rebuilt only when the launcher or
 * the second state changes. The whole group is skipped when the composer reports nothing to
 * execute.
 */
package app.renlanix.actions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import app.content.ComponentsKt;
import app.renlanix.action.CreateEntryAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The create-database button (AutofillDialogLambda's kind 2): it picks where the new database goes,
 * showing the busy label while it is written.
 */
public final class CreateDatabaseSubmit implements Function2 {
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final Object third;
    public final Object fourth;

    public CreateDatabaseSubmit(ActivityResultLauncher activityResultLauncherWrapper, MutableState mutableState, boolean z, MutableState mutableState2, MutableState mutableState3) {
        this.first = activityResultLauncherWrapper;
        this.second = mutableState;
        this.flag = z;
        this.third = mutableState2;
        this.fourth = mutableState3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ActivityResultLauncher activityResultLauncherWrapper = (ActivityResultLauncher) this.first;
        MutableState mutableState = (MutableState) this.second;
        State busyState = (MutableState) this.third;
        MutableState mutableState3 = (MutableState) this.fourth;
        Composer composer3 = (Composer) obj;
        int intValue2 = ((Integer) obj2).intValue();
        // Example: changed flags of 2 have low bits equal to 2, so shouldExecute is asked with
        // false, while flags of 0 or 3 pass true. When it returns false, the else branch skips the
        // group.
        if (composer3.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
            // Shows the busy label while the busy state holds true, otherwise the create
            // label.
            String label = a.a_2.K(((Boolean) busyState.getValue()).booleanValue() ? tech.renlanix.android.R.string.create_busy : tech.renlanix.android.R.string.create_action, composer3);
            Modifier modifier = androidx.compose.ui.platform.a_2.a(y2.o_2.a, "create.submit");
            // Using | rather than || makes both checks run every time, so the composer records
            // both values.
            boolean changed2 = composer3.changedInstance(activityResultLauncherWrapper) | composer3.changed(mutableState);
            Object remembered2 = composer3.rememberedValue();
            // Remembered so the submit action keeps one instance until the launcher or the
            // state object changes.
            if (changed2 || remembered2 == m2.n_2.a) {
                // The constructor receives the launcher, the busy state, the fourth state, the
                // second state and 1, in that order.
                CreateEntryAction createEntryAction = new CreateEntryAction(activityResultLauncherWrapper, busyState, mutableState3, mutableState, 1);
                composer3.updateRememberedValue(createEntryAction);
                remembered2 = createEntryAction;
            }
            ComponentsKt.StyledButton(label, (Function0) remembered2, modifier, null, null, this.flag, 0.0f, false, composer3, 384, 216);
        } else {
            // skipToGroupEnd keeps the composer's position in step when the button is not composed
            // this time.
            composer3.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
