/*
 * Builds the autofill screen from nested composable lambdas. Kind 0 reads the app settings as
 * state, maps the theme ordinal to a dark-theme flag, and wraps a new kind 1 instance inside
 * KmTheme.Theme. Kind 1 remembers three callbacks bound to the activity (cancel, return an entry,
 * close) and hands them to AutofillScreens.AutofillScreen. The default branch, reached through the
 * kind 2 constructor, draws a styled text label in the theme's text colour. The parsed fields and
 * flag pass unchanged from the kind 0 instance into the kind 1 instance it creates.
 */
package app.autofill.fields;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.content.ComponentsKt;

import util.AppAccessKt;

import app.renlanix.tasks2.AppSettings;
import kotlinx.coroutines.flow.Flow;

import app.theme.KmColors;
import app.theme.KmTheme;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.vault.VaultEntry;

import tech.renlanix.android.autofill.AutofillActivity;

public final class AutofillScreenLambda implements Function2 {
    /**
     * Set by the constructor: 0 for the themed root, 1 for the screen body, 2 for the text label.
     * The first and second slots hold values of different types per kind.
     */
    public final int kind;
    public final Object first;
    public final boolean flag;
    public final Object second;

    public AutofillScreenLambda(ParsedFields parsedFields, boolean z, AutofillActivity autofillActivity) {
        this.kind = 1;
        this.first = parsedFields;
        this.flag = z;
        this.second = autofillActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                AutofillActivity activity = (AutofillActivity) this.second;
                ParsedFields parsedFields = (ParsedFields) this.first;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                int stabilityFlags = AutofillActivity.STABILITY_FLAGS;
                // Skips the body when the composer reports nothing changed and it can be skipped;
                // composer.skipToGroupEnd() then skips the group.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Turns the settings flow into a state through m2.b_2.k, with a fresh
                    // AppSettings as the initial value, and reads the theme enum's ordinal from
                    // its current value.
                    int ordinal = ((AppSettings) m2.b_2.k((Flow) AppAccessKt.keeMacApp(activity).getSettings().getSettings(),
                            new AppSettings(), null, composer, 0, 2).getValue()).getTheme().ordinal();
                    boolean darkTheme = false;
                    // Ordinal 0 follows the system dark setting, 1 leaves darkTheme false, and 2
                    // forces it true. Each branch opens a replace group under its own key, so the
                    // composer keeps the branches apart when the theme changes; for example,
                    // ordinal 2 gives true without querying the system.
                    if (ordinal == 0) {
                        composer.startReplaceGroup(1542632276);
                        darkTheme = DarkThemeKt.isSystemInDarkTheme(composer, 0);
                        composer.endReplaceGroup();
                    } else if (ordinal == 1) {
                        composer.startReplaceGroup(577017585);
                        composer.endReplaceGroup();
                    } else if (ordinal == 2) {
                        composer.startReplaceGroup(577057228);
                        composer.endReplaceGroup();
                        darkTheme = true;
                    } else {
                        composer.startReplaceGroup(1542630510);
                        composer.endReplaceGroup();
                        throw new NoWhenBranchMatchedException();
                    }
                    // The themed content is a new kind 1 instance carrying the same parsed fields
                    // and flag, wrapped by u2.i_2.d under a fixed key.
                    KmTheme.Theme(darkTheme, u2.i_2.d(1845111736, new AutofillScreenLambda(parsedFields, this.flag, activity), composer), composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                ParsedFields parsedFields = (ParsedFields) this.first;
                AutofillActivity activity = (AutofillActivity) this.second;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                int stabilityFlags = AutofillActivity.STABILITY_FLAGS;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Each of the three callbacks is rebuilt only when the activity instance
                    // changed or the slot is still empty. Because rememberedValue reads the next
                    // slot in sequence, these three remember steps must keep this order on every
                    // composition.
                    boolean changed = composer.changedInstance(activity);
                    Object cancelAction = composer.rememberedValue();
                    Object empty = m2.n_2.a;
                    if (changed || cancelAction == empty) {
                        // ActivityCloseAction kind 0 sets result 0 and then finishes, so backing
                        // out reports a cancel.
                        cancelAction = new ActivityCloseAction(activity, 0);
                        composer.updateRememberedValue(cancelAction);
                    }
                    Function0 onCancel = (Function0) cancelAction;
                    boolean changed1 = composer.changedInstance(activity);
                    Object returnReference = composer.rememberedValue();
                    if (changed1 || returnReference == empty) {
                        // The reference calls AutofillActivity.returnEntry with the chosen entry.
                        Function3<VaultEntry, ParsedFields, Boolean, Unit> reference = (entry, fields, link) -> {
                            activity.returnEntry(entry, fields, link);
                            return Unit.INSTANCE;
                        };
                        composer.updateRememberedValue(reference);
                        returnReference = reference;
                    }
                    Function3 onReturn = (Function3) returnReference;
                    boolean changed2 = composer.changedInstance(activity);
                    Object closeAction = composer.rememberedValue();
                    if (changed2 || closeAction == empty) {
                        // Kind 1 finishes without setting a result, unlike the cancel action
                        // above.
                        closeAction = new ActivityCloseAction(activity, 1);
                        composer.updateRememberedValue(closeAction);
                    }
                    Function0 onClose = (Function0) closeAction;
                    AutofillScreens.AutofillScreen(parsedFields, this.flag, onCancel, onReturn, onClose, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                KmColors kmColors = (KmColors) this.second;
                String text = (String) this.first;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // In the label branch, a set flag wraps the base modifier with
                    // androidx.compose.ui.graphics.a_2.c using the shown arguments. A clear flag
                    // uses the plain modifier.
                    long fontSize = u4.a_2.l(20);
                    long color = kmColors.getTextColor();
                    Modifier modifier = y2.o_2.a;
                    ComponentsKt.StyledText(text, this.flag ? androidx.compose.ui.graphics.a_2.c(modifier, 0.0F, 0.0F, null, 524286) : modifier,
                            fontSize, color, false, composer, 384, 16);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }

    /**
     * Kind 2: the text goes into first and the colours into second.
     */
    public AutofillScreenLambda(String str, KmColors kmColors, boolean z) {
        this.kind = 2;
        this.second = kmColors;
        this.flag = z;
        this.first = str;
    }

    /**
     * Kind 0, the themed root. It takes the same three values as the kind 1 constructor in a
     * different parameter order, and the parameter types tell the two apart.
     */
    public AutofillScreenLambda(AutofillActivity autofillActivity, ParsedFields parsedFields, boolean z) {
        this.kind = 0;
        this.second = autofillActivity;
        this.first = parsedFields;
        this.flag = z;
    }
}
